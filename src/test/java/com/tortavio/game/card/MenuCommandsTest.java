/*
 * Drives the shared main window through its File and Help menus as a user does and checks the
 * results on screen, in Opts and on disk. Most commands open modal dialogs, so a test clicks them
 * with clickLater, finds the dialog with showing and presses its buttons with click, which waits
 * on the event thread. Tests that change options set them back and save them at the end, because
 * Opts and the window are static and shared with the other tests in the same JVM.
 */
package com.tortavio.game.card;

import static com.tortavio.game.card.Gui.button;
import static com.tortavio.game.card.Gui.click;
import static com.tortavio.game.card.Gui.clickLater;
import static com.tortavio.game.card.Gui.field;
import static com.tortavio.game.card.Gui.find;
import static com.tortavio.game.card.Gui.menuItem;
import static com.tortavio.game.card.Gui.onEdt;
import static com.tortavio.game.card.Gui.showing;
import static com.tortavio.game.card.Gui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The start and the File and Help menus, each used as a user uses it.
 */
public class MenuCommandsTest {

    @Test
    public void startShowsTheMainWindowOverItsBackground() throws Exception {
        Main main = Gui.main();
        assertTrue(main.isShowing());
        assertEquals("Adaptive Poker v2.0", main.getTitle());
        assertEquals("File", main.getJMenuBar().getMenu(0).getText());
        assertEquals("Help", main.getJMenuBar().getMenu(1).getText());
        assertTrue(main.getInfoLabel().isShowing());
        // 1024 is the width of the default background as loaded into Table.background; the import
        // test below expects the same width after choosing the default again.
        assertEquals(1024, Table.background.getWidth(null));
    }

    @Test
    public void exitMenuAltXAndCloseBoxEndTheProgram() throws Exception {
        final Main main = Gui.main();
        JMenuItem exit = menuItem("Exit");
        // Each of three routes to exit must ask for exit code 0 once: the menu item, Alt+X sent
        // through the key bindings, and a window closing event.
        List<Integer> codes = Gui.exits(() -> {
            ignoreExit(exit::doClick);
            ignoreExit(() -> SwingUtilities.processKeyBindings(new KeyEvent(main.getInfoLabel(),
                KeyEvent.KEY_PRESSED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_X, KeyEvent.CHAR_UNDEFINED)));
            ignoreExit(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
        });
        assertEquals(Arrays.asList(0, 0, 0), codes);
    }

    /**
     * The trapped exit's SecurityException reaches invokeAndWait wrapped in
     * InvocationTargetException, and catching it lets the next route run; a route that never calls
     * exit adds no code, which the assertion then catches.
     */
    private static void ignoreExit(Runnable r) throws Exception {
        try {
            onEdt(r);
        } catch (InvocationTargetException trapped) {
        }
    }

    @Test
    public void aboutShowsNameAndLogo() throws Exception {
        Gui.main();
        clickLater(menuItem("About"));
        AboutDialog about = showing(AboutDialog.class);
        // One label must carry the exact program name and another an icon of nonzero width, which
        // shows that the logo image loaded.
        assertNotNull(find(about, JLabel.class, l -> Main.PROGRAM_NAME.equals(l.getText())));
        assertNotNull(find(about, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() > 0));
        click(button(about, "OK"));
        // Waiting until the dialog is hidden keeps a later showing call from finding this dialog
        // again.
        waitFor(() -> !about.isShowing());
    }

    @Test
    public void helpMenuShowsGamePlayAndAiTuningPages() throws Exception {
        Gui.main();
        // Each pair is a Help menu item and a phrase its page must contain; the document is polled
        // rather than read once, since the text may fill in after the dialog appears.
        String[][] pages = {{"Game Play", "limit Texas Hold'em"}, {"AI Tuning", "Rounds per mating"}};
        for (String[] page : pages) {
            clickLater(menuItem(page[0]));
            HelpDialog help = showing(HelpDialog.class);
            JEditorPane pane = find(help, JEditorPane.class, p -> true);
            waitFor(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).contains(page[1]));
            click(button(help, "OK"));
            waitFor(() -> !help.isShowing());
        }
    }

    @Test
    public void registrationRefusesACodeAndAnEmptyField() throws Exception {
        Gui.main();
        clickLater(menuItem("Registration"));
        RegistrationDialog reg = showing(RegistrationDialog.class);
        // The field is private and is read by reflection under this exact name, so renaming it
        // breaks the test.
        JTextField code = field(reg, "regTextField");
        // A made-up code and an empty field must both bring the failure notice and leave the
        // program unregistered; TestKey.test returns null for every code.
        for (String text : new String[] {"ABCD-1234-EFGH", ""}) {
            onEdt(() -> code.setText(text));
            // Register! opens a modal notice, so it is clicked later and the notice is then found
            // as a JOptionPane.
            clickLater(button(reg, "Register!"));
            JOptionPane notice = showing(JOptionPane.class);
            assertTrue(notice.getMessage().toString().contains("did not work"));
            click(button(notice, "OK"));
            waitFor(() -> !notice.isShowing());
            assertFalse(Opts.getInstance().isRegistered());
        }
        click(button(reg, "Close"));
    }

    private static OptionsDialog openOptions() throws Exception {
        Gui.main();
        clickLater(menuItem("Options..."));
        return showing(OptionsDialog.class);
    }

    @Test
    public void optionsAreSavedAndShownAgainAndCardsTakeTheChosenBack() throws Exception {
        OptionsDialog d = openOptions();
        // Each field is read by its private name; the values set below must exist in each combo
        // box, and setSelectedIndex throws if the list is shorter than the index.
        JComboBox<?> stakes = field(d, "minMaxBetComboBox");
        JCheckBox alwaysShow = field(d, "alwaysShowWinnerCheckBox");
        JComboBox<?> players = field(d, "numPlayersComboBox");
        JTextField rake = field(d, "rakeTextField");
        JComboBox<?> cardSet = field(d, "cardSetComboBox");
        onEdt(() -> {
            stakes.setSelectedItem("$10-$20");
            alwaysShow.setSelected(true);
            players.setSelectedIndex(5);
            rake.setText("7");
            cardSet.setSelectedIndex(2);
        });
        click(button(d, "OK"));
        // retrieve reloads what OK saved, so the asserts check the stored options and not only the
        // object in memory. $10-$20 maps to multiplier 5, player index 5 to six players, and card
        // set index 2 to "3".
        Opts.retrieve();
        Opts opts = Opts.getInstance();
        assertEquals(5, opts.getBetMultiplier());
        assertTrue(opts.isAlwaysShowWinner());
        assertEquals(6, opts.getNumOfPlayers());
        assertEquals(7, opts.getRakePercentage());
        assertEquals("3", opts.getCardSet());

        // Reopening shows the dialog filling its controls from the saved options.
        OptionsDialog again = openOptions();
        assertEquals("$10-$20", ((JComboBox<?>) field(again, "minMaxBetComboBox")).getSelectedItem());
        assertTrue(((JCheckBox) field(again, "alwaysShowWinnerCheckBox")).isSelected());
        click(button(again, "OK"));
        assertEquals(5, Opts.getInstance().getBetMultiplier());

        // a card made afterwards, face down, shows the third back
        Hand hand = new Hand(Hand.PLAYER_HAND, null, new Player(1));
        Card card = new Card(Card.SPADE, Card.NINE);
        hand.addCard(card, true);
        // Pixel (40, 50) of the painted card is compared with pixel (5, 5) of cardBack_3.png, so
        // the test assumes both points fall in the same colour of that back.
        BufferedImage drawn = new BufferedImage(Card.CARD_WIDTH, Card.CARD_HEIGHT, BufferedImage.TYPE_INT_RGB);
        card.paint(drawn.getGraphics());
        BufferedImage back = ImageIO.read(Card.class.getResource("/cardBack_3.png"));
        assertEquals(new Color(back.getRGB(5, 5)), new Color(drawn.getRGB(40, 50)));

        // Restores multiplier 1, winner hidden and card set 1 and saves them, since the saved
        // options carry over to later tests.
        opts.setBetMultiplier(1);
        opts.setAlwaysShowWinner(false);
        opts.setCardSet("1");
        opts.save();
    }

    @Test
    public void everyStakesEntryMapsToItsMultiplierAndBack() throws Exception {
        // A dialog that is built but never shown is enough to read the combo box items.
        JComboBox<?> stakes = field(new OptionsDialog(Gui.main(), true), "minMaxBetComboBox");
        assertEquals("$2-$4", Opts.getGame(1));
        for (int i = 0; i < stakes.getItemCount(); i++) {
            String label = stakes.getItemAt(i).toString();
            // getGame(1) is $2-$4, and every label must come back unchanged through betMult and
            // then getGame, so no two labels may share a multiplier.
            assertEquals(label, Opts.getGame(Opts.betMult(label)));
        }
    }

    @Test
    public void importedBackgroundIsShownAtOnceAndDefaultComesBack() throws Exception {
        // The name holds a space and a hash so the import handles such characters in a path; its
        // width of 64 tells it apart from the 1024-wide default.
        File image = new File("imported #2.png").getAbsoluteFile();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", image);
        OptionsDialog d = openOptions();
        clickLater(button(d, "Import Background"));
        JFileChooser chooser = showing(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(image);
            chooser.approveSelection();
        });
        JComboBox<?> backgrounds = field(d, "backgroundComboBox");
        // The imported path becomes the selected item of the background combo box, and OK then
        // applies it to Table.background.
        waitFor(() -> image.getPath().equals(backgrounds.getSelectedItem()));
        click(button(d, "OK"));
        assertEquals(64, Table.background.getWidth(null));

        JComboBox<?> backgroundsAgain = field(openOptions(), "backgroundComboBox");
        onEdt(() -> backgroundsAgain.setSelectedItem(Main.DEFAULT_BACKGROUND_KEY));
        // The OK button is found from the combo box's root pane, because the reopened dialog was
        // not kept in a variable.
        click(button(SwingUtilities.getRootPane(backgroundsAgain), "OK"));
        assertEquals(1024, Table.background.getWidth(null));
    }

    @Test
    public void initializeWritesTenBrainsThatAreReadBack() throws Exception {
        // The beta folder is removed first, so the files checked below can only have been written
        // by Initialize.
        Gui.deleteBrainSet("beta");
        OptionsDialog d = openOptions();
        JComboBox<?> sets = field(d, "currentBrainSetNameComboBox");
        onEdt(() -> sets.setSelectedItem("beta"));
        clickLater(button(d, "Initialize"));
        JOptionPane confirm = showing(JOptionPane.class);
        click(button(confirm, "Yes"));
        // An empty task run with invokeAndWait returns only after the events already queued ahead
        // of it, so any work the Yes click queued has finished before the files are checked.
        onEdt(() -> { });
        for (int i = 1; i <= 10; i++) {
            assertTrue(new File("brains/beta/brain_" + i).length() > 0);
        }
        Brain brain = PlayerManager.getInstance().getPlayer(3).getBrain();
        // A deep copy of seat 3's matrix, so the saved values cannot change with later writes to
        // the matrix's inner arrays.
        int[][][] saved = Arrays.stream(brain.matrix)
            .map(row -> Arrays.stream(row).map(int[]::clone).toArray(int[][]::new)).toArray(int[][][]::new);
        brain.scramble();
        PlayerManager.getInstance().retrieveBrains();
        // retrieveBrains must load back the values written to disk, so the scrambled matrix ends
        // up equal to the saved copy.
        assertArrayEquals(saved, brain.matrix);
        click(button(d, "Cancel"));
    }
}
