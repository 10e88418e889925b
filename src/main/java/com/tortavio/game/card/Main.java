/*
 * Builds and runs the main game window. main registers the four named UI commands with the
 * UIService singleton, then constructs the frame. While a splash window is up, the frame lays out
 * a scroll pane, an info label and a hidden simulation panel on a background panel. Menu handlers
 * do no game work themselves: they fire the registered command names through UIService and then
 * switch the New Game, Run Simulation and Stop Simulation items on or off to match the current
 * state. The background image comes from the options singleton, where the default key selects a
 * bundled resource and any other value is read as a file path.
 */
package com.tortavio.game.card;

import com.tortavio.game.card.commands.ExitCommand;
import com.tortavio.game.card.commands.NewGameCommand;
import com.tortavio.game.card.commands.RunSimCommand;
import com.tortavio.game.card.commands.StopSimCommand;
import com.tortavio.game.ui.UIService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Category;

public class Main extends JFrame {

    /**
     * Assigned at the start of the constructor, before the splash window is created, so the static
     * field points at this frame while the rest of construction runs; it stays null until a Main
     * has been built.
     */
    public static Main instance = null;
    //////////////////////////////////////////////////////////////////////////
    //// application  
    public static final String PROGRAM_NAME = "Adaptive Poker v2.0";
    /**
     * Classpath resource that getBackgroundURL returns when the background option equals
     * DEFAULT_BACKGROUND_KEY.
     */
    public static final String DEFAULT_BACKGROUND_NAME = "/background.jpg";
    /**
     * Stored in Opts in place of a file path to mean the bundled background; Opts also uses it as
     * its default background and as the first entry of its background list.
     */
    public static final String DEFAULT_BACKGROUND_KEY = "DEFAULT";

    /**
     * Classpath resource used for the window icon; the constructor passes the getResource result
     * straight into ImageIcon, so this resource has to be on the classpath.
     */
    public static final String LOGO_NAME = "/logo.png";
 
    /**
     * Shared logger for debug traces of the background choice and for errors raised while loading
     * help pages or the background.
     */
    private static Category cat = Category.getInstance(Main.class);
    /**
     * Created with the frame and added to the content pane hidden, with the same fill and weights
     * as the game scroll pane; other code reaches it through getSimDisplayPanel.
     */
    private SimDisplayPanel simDisplayPanel = new SimDisplayPanel();
    
    /**
     * Order matters here: the background panel becomes the content pane before initComponents, so
     * the grid layout and all components land on it, and setSize runs after the pack inside
     * initComponents, so the fixed size replaces the packed size before center reads it.
     */
    public Main() {
        URL url = getClass().getResource(LOGO_NAME);
        this.setIconImage(new ImageIcon(url).getImage());

        instance = this;
        SplashWindow sd = new SplashWindow(this);
        sd.go();

        BackgroundPanel bgp = new BackgroundPanel();
        setContentPane(bgp);
        initComponents();

        // initComponents already makes the scroll pane non-opaque, but its viewport must be
        // non-opaque too, or it would paint over the background panel.
        gameScrollPane.getViewport().setOpaque(false);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Stays hidden until other code shows it; once visible, fill BOTH with weight 1.0 lets it
        // share the spare grid space, and its gridx and gridy are left at the layout's relative
        // defaults.
        simDisplayPanel.setVisible(false);
        this.getContentPane().add(simDisplayPanel, gridBagConstraints);

        // This fixed 1024x768 size overrides the packed size, and center must come after it so the
        // position is computed from this size.
        this.setSize(1024, 768);
        center();
        this.setTitle(PROGRAM_NAME);

        //load background
        bgp.loadMainBackground();

        // The splash is stopped only after layout, sizing and background loading are done, so it
        // covers the whole startup.
        sd.stop();
    }

    public SimDisplayPanel getSimDisplayPanel() {
        return simDisplayPanel;
    }

    /** Shows the text in the info label. */
    public void setInfoText(String text, long displayTime) {
        //@todo implement info delay
        infoLabel.setText(text);
    }

    public JLabel getInfoLabel() {
        return infoLabel;
    }

    /**
     * The default key maps to the bundled classpath image; any other value is treated as a file
     * path and converted through File.toURI, so a relative path resolves against the working
     * directory. If the URL cannot be formed, the error is logged, a notice shows the failing
     * path, and null is returned. getResource also yields null when the bundled image is absent.
     */
    public URL getBackgroundURL() {

        URL url = null;
        try {
            if (Opts.getInstance().getBackground().equals(DEFAULT_BACKGROUND_KEY)) {
                cat.debug("background is default");
                url = this.getClass().getResource(DEFAULT_BACKGROUND_NAME);
            } else {
                cat.debug("background is NOT default: " + Opts.getInstance().getBackground());
                url = new File(Opts.getInstance().getBackground()).toURI().toURL();
            }
        } catch (MalformedURLException mue) {
            cat.error(mue, mue);
            new NoticeDialog("Error getting background image: " + Opts.getInstance().getBackground() + "  Error is:" + mue, 5000L).show();
        }

        return url;
    }

    public void setBackground() {
        //@todo use singleton here to set background for all windows
    }

    public JScrollPane getGameScrollPane() {
        return gameScrollPane;
    }

    /**
     * Centers a frame on the screen.
     *
     */
    public void center() {
        // Puts the frame's current size in the middle of the screen: with a 1920x1080 screen and a
        // 1024x768 frame the location is ((1920-1024)/2, (1080-768)/2) = (448, 156). A frame
        // larger than the screen gets a negative offset, and integer division drops an odd pixel.
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        int screenHeight = d.height;
        int screenWidth = d.width;
        Dimension size = this.getSize();
        setLocation((screenWidth - size.width) / 2, (screenHeight - size.height) / 2);
    }

    /**
     * Turns on only Run Simulation; the other menu items keep whatever state they have.
     */
    public void enableSim() {
        runSimMenuItem.setEnabled(true);
    }

    /**
     * Turns on only New Game; Run Simulation and Stop Simulation are left as they are.
     */
    public void enableNewGame() {
        newGameMenuItem.setEnabled(true);
    }

    /**
     * Does the same as choosing Stop Simulation: fires StopSim with a null argument and restores
     * the idle menu state, with Stop off and Run and New Game on.
     */
    public void stopSim() {
        UIService.getInstance().fire("StopSim", null);
        stopSimMenuItem.setEnabled(false);
        runSimMenuItem.setEnabled(true);
        newGameMenuItem.setEnabled(true);

    }
    ////////////////////////////////////////////////

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every component is created before any is configured, because the menu assembly below
        // adds items and separators that must already exist.
        gameScrollPane = new JScrollPane();
        infoLabel = new JLabel();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        newGameMenuItem = new JMenuItem();
        jSeparator1 = new JSeparator();
        runSimMenuItem = new JMenuItem();
        stopSimMenuItem = new JMenuItem();
        jSeparator2 = new JSeparator();
        optionsMenuItem = new JMenuItem();
        jSeparator3 = new JSeparator();
        exitMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        gameplayMenuItem = new JMenuItem();
        aiHelpMenuItem = new JMenuItem();
        jSeparator4 = new JSeparator();
        regMenuItem = new JMenuItem();
        jSeparator5 = new JSeparator();
        aboutMenuItem = new JMenuItem();

        // The content pane at this point is the BackgroundPanel set by the constructor, so this
        // grid layout applies to it.
        getContentPane().setLayout(new GridBagLayout());

        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // Closing the window fires the same Exit command as the Exit menu item.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        // The red background is not painted, because the pane is non-opaque and the background
        // panel shows through instead.
        gameScrollPane.setBackground(new Color(255, 0, 0));
        gameScrollPane.setOpaque(false);
        // Fill BOTH with weight 1.0 on both axes hands the scroll pane all spare space in the
        // grid.
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.fill = GridBagConstraints.BOTH;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.weighty = 1.0;
        getContentPane().add(gameScrollPane, gridBagConstraints9);

        infoLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        infoLabel.setText("Welcome to Adaptive Poker...");
        infoLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        infoLabel.setOpaque(true);
        // Row 1 places the label under the scroll pane; HORIZONTAL fill stretches it across the
        // width, and zero weight keeps its height at the preferred size.
        gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(infoLabel, gridBagConstraints9);

        fileMenu.setMnemonic('f');
        fileMenu.setText("File");
        fileMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        fileMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileMenuActionPerformed(evt);
            }
        });

        newGameMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        newGameMenuItem.setMnemonic('n');
        newGameMenuItem.setText("New Game");
        newGameMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newGameMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(newGameMenuItem);

        fileMenu.add(jSeparator1);

        runSimMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        runSimMenuItem.setText("Run Simulation");
        runSimMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runSimMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(runSimMenuItem);

        stopSimMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        stopSimMenuItem.setText("Stop Simulation");
        // Starts disabled because no simulation runs at startup; runSimMenuItemActionPerformed
        // turns it on.
        stopSimMenuItem.setEnabled(false);
        stopSimMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopSimMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(stopSimMenuItem);

        fileMenu.add(jSeparator2);

        optionsMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        optionsMenuItem.setText("Options...");
        optionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optionsMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(optionsMenuItem);

        fileMenu.add(jSeparator3);

        // Alt+X triggers Exit even while the File menu is closed.
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
        exitMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setMnemonic('h');
        helpMenu.setText("Help");
        helpMenu.setFont(new Font("SansSerif", Font.PLAIN, 12));
        gameplayMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        gameplayMenuItem.setText("Game Play");
        gameplayMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gameplayMenuItemActionPerformed(evt);
            }
        });

        helpMenu.add(gameplayMenuItem);

        aiHelpMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        aiHelpMenuItem.setText("AI Tuning");
        aiHelpMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aiHelpMenuItemActionPerformed(evt);
            }
        });

        helpMenu.add(aiHelpMenuItem);

        helpMenu.add(jSeparator4);

        regMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        regMenuItem.setText("Registration");
        regMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                regMenuItemActionPerformed(evt);
            }
        });

        helpMenu.add(regMenuItem);

        helpMenu.add(jSeparator5);

        aboutMenuItem.setFont(new Font("SansSerif", Font.PLAIN, 12));
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });

        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // Sizes the frame to the preferred layout; the constructor then replaces this with its
        // fixed size.
        pack();
    }//GEN-END:initComponents

    private void regMenuItemActionPerformed(ActionEvent evt) {
        new RegistrationDialog(this, true).show();
    }

    private void aiHelpMenuItemActionPerformed(ActionEvent evt) {
        try {
            // The page is looked up at the classpath root; an IOException from the dialog is
            // logged and shown in a notice instead of propagating out of the event handler.
            new HelpDialog(this, true, Main.class.getResource("/AI_Howto.html")).show();
        } catch (IOException ioe) {
            cat.error(ioe, ioe);
            new NoticeDialog("Error displaying help: " + ioe, 5000L).show();
        }
    }

    private void gameplayMenuItemActionPerformed(ActionEvent evt) {
        try {
            // Same handling as the AI help item, with the game play page.
            new HelpDialog(this, true, Main.class.getResource("/Gameplay_Howto.html")).show();
        } catch (IOException ioe) {
            cat.error(ioe, ioe);
            new NoticeDialog("Error displaying help: " + ioe, 5000L).show();
        }
    }

    private void optionsMenuItemActionPerformed(ActionEvent evt) {
        new OptionsDialog(this, true).show();
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        new AboutDialog(this, true).show();
    }

    /**
     * The nag page appears only for unregistered users. The NewGame command fires afterwards
     * whether or not the page opened, because the fire call is outside the try. Run Simulation and
     * New Game then stay disabled until enableSim, enableNewGame or stopSim turns them back on.
     */
    private void newGameMenuItemActionPerformed(ActionEvent evt) {
        try {
            if (!Opts.getInstance().isRegistered()) {
                new HelpDialog(this, true, Main.class.getResource("/Nag.html")).show();
            }
        } catch (IOException ioe) {
            cat.error(ioe, ioe);
            new NoticeDialog("Error displaying registration dialog: " + ioe, 5000L).show();
        }

        UIService.getInstance().fire("NewGame", this);
        runSimMenuItem.setEnabled(false);
        newGameMenuItem.setEnabled(false);
    }

    /**
     * Same steps as stopSim, so the menu and the menu item return to the same idle state.
     */
    private void stopSimMenuItemActionPerformed(ActionEvent evt) {
        UIService.getInstance().fire("StopSim", null);
        stopSimMenuItem.setEnabled(false);
        runSimMenuItem.setEnabled(true);
        newGameMenuItem.setEnabled(true);
    }

    private void runSimMenuItemActionPerformed(ActionEvent evt) {
        // RunSim receives the frame as its argument and the menu switches to the running state
        // before the wait dialog is shown, so the menu is already correct while the dialog is
        // open.
        UIService.getInstance().fire("RunSim", this);
        stopSimMenuItem.setEnabled(true);
        runSimMenuItem.setEnabled(false);
        newGameMenuItem.setEnabled(false);
        new SimWaitDialog(this, true).show();
    }

    private void fileMenuActionPerformed(ActionEvent evt) {
    }
    /** Exit the Application */
    private void exitMenuItemActionPerformed(ActionEvent evt) {
        UIService.getInstance().fire("Exit", null);
    }

    /** Exits the application when the window is closed */
    final void exitForm(WindowEvent evt) {
        UIService.getInstance().fire("Exit", null);
    }

    /** Application entry point */
    public static void main(String args[]) throws Exception {
        cat.info("Starting Game");
        // Commands are registered by name before the frame is built, so every fire call the frame
        // makes finds a handler; these strings must match the ones passed to fire.
        UIService.getInstance().register("NewGame", new NewGameCommand());
        UIService.getInstance().register("RunSim", new RunSimCommand());
        UIService.getInstance().register("StopSim", new StopSimCommand());
        UIService.getInstance().register("Exit", new ExitCommand());
        Main main = new Main();
        // The frame becomes visible only after construction, including the splash, has finished.
        main.show();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane gameScrollPane;
    private JLabel infoLabel;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenuItem newGameMenuItem;
    private JSeparator jSeparator1;
    private JMenuItem runSimMenuItem;
    private JMenuItem stopSimMenuItem;
    private JSeparator jSeparator2;
    private JMenuItem optionsMenuItem;
    private JSeparator jSeparator3;
    private JMenuItem exitMenuItem;
    private JMenu helpMenu;
    private JMenuItem gameplayMenuItem;
    private JMenuItem aiHelpMenuItem;
    private JSeparator jSeparator4;
    private JMenuItem regMenuItem;
    private JSeparator jSeparator5;
    private JMenuItem aboutMenuItem;
    // End of variables declaration//GEN-END:variables
}
