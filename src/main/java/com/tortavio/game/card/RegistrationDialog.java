/*
 * Shows whether the program is registered and lets the user enter a registration code, which is
 * stored through Opts. The constructor builds the widgets, fills them through setup, then centers
 * the window. setup loads a bundled HTML page into the editor pane. When Opts reports the program
 * as registered, it shows the thank-you page, hides the code field and the button, and names the
 * registered user. Pressing Register stores the trimmed code; setup runs again if Opts then
 * accepts it, and a message dialog appears if not. The Close button and the window's close box
 * both hide and dispose the dialog.
 */
package com.tortavio.game.card;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RegistrationDialog extends javax.swing.JDialog
{

    /** Creates new form RegistrationDialog */
    public RegistrationDialog(java.awt.Frame parent,
        boolean modal)
    {
        super(parent, modal);
        this.initComponents();
        // Order matters: setup needs the widgets made by initComponents, and center needs the size
        // fixed by pack.
        this.setup();
        this.center();
    }

    private void setup()
    {
        try
        {
            // The stored code is put in the field even when the program is registered, though the
            // field is then hidden.
            this.regTextField.setText(Opts.getInstance().getRegCode());
            if (Opts.getInstance().isRegistered())
            {
                this.regEditorPane.setEditable(false);
                this.regEditorPane.setPage(
                    Main.class.getResource("/Thanks.html"));
            
                // Links clicked in the loaded page are passed to a HelpDialog used as the
                // listener.
                this.regEditorPane.addHyperlinkListener(
                    new HelpDialog(null, false, null));
                this.regTextField.setVisible(false);
                this.regButton.setVisible(false);
                this.regLabel.setText(
                    "This program is now registered to: \n" +
                    Opts.getInstance().getUserName() + " ");
                // Packs again so the dialog shrinks after the field and the button are hidden.
                this.pack();
            }
            else
            {
                this.regEditorPane.setEditable(false);
                this.regEditorPane.setPage(
                    Main.class.getResource("/Registration.html"));
            
                this.regEditorPane.addHyperlinkListener(
                    new HelpDialog(null, false, null));
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a page that cannot be loaded, is shown in a NoticeDialog given
            // 5000L instead of being thrown out of the constructor.
            new NoticeDialog("Error: " + e, 5000L);
        }
    }

    public void center()
    {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        int screenHeight = d.height;
        int screenWidth = d.width;
        // Centers the dialog using its current size; a 400x300 dialog on a 1280x1024 screen is
        // placed at (440, 362).
        Dimension size = this.getSize();
        this.setLocation(
            (screenWidth - size.width) / 2,
            (screenHeight - size.height) / 2);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jPanel1 = new javax.swing.JPanel();
        regLabel = new javax.swing.JLabel();
        regButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        regTextField = new javax.swing.JTextField();
        regScrollPane = new javax.swing.JScrollPane();
        regEditorPane = new javax.swing.JEditorPane();

        // Closing the window goes through the same closeDialog path as the Close button.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Grid: row 1 holds the label and the code field, which spans columns 1 and 2; row 2 holds
        // Close in column 1 and Register in column 2.
        regLabel.setText("Registration code: ");
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTH;
        jPanel1.add(regLabel, gridBagConstraints1);

        regButton.setText("Register!");
        regButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                regButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTH;
        jPanel1.add(regButton, gridBagConstraints1);

        cancelButton.setText("Close");
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        jPanel1.add(cancelButton, gridBagConstraints1);

        regTextField.setPreferredSize(new java.awt.Dimension(300, 19));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel1.add(regTextField, gridBagConstraints1);

        regEditorPane.setEditable(false);
        // Placeholder text that setup replaces by loading one of the HTML pages.
        regEditorPane.setText("Registering this program will:\n" +
            "\n" +
            "\t-remove all nag screens.\n" +
            "\n" +
            "In addition it will help pay for continued development.\n" +
            "\n" +
            "You can obtain a key at http://www.cardgame.example/purchase\n" +
            "\n" +
            "Thanks,\n" +
            "\n" +
            "\t<BR>Sam Porter \n");
        regScrollPane.setViewportView(regEditorPane);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // Weighted in both directions, so the scroll pane takes any extra space when the dialog
        // grows.
        jPanel1.add(regScrollPane, gridBagConstraints1);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void regButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Trimming removes whitespace copied along with a pasted code; Opts alone decides whether
        // the stored code counts as registered.
        Opts.getInstance().setRegCode(this.regTextField.getText().trim());
        if (Opts.getInstance().isRegistered())
        {
            // On success setup reloads the thank-you page and hides the entry controls.
            this.setup();
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                "Unfortunatly this registration code did not work." +
                "  Please cut and paste it again." +
                "  If you continue to have difficulties please email me" +
                " at: support@cardgame.example");
        }
        this.repaint();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.closeDialog(null);
    }

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt)
    {
        // The event argument is never read, which is why the Close button can pass null.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws Exception
    {
        // Runs the dialog by itself, modal over a new frame that is never shown.
        new RegistrationDialog(new JFrame(), true).show();
    }

    private javax.swing.JButton cancelButton;

    private javax.swing.JPanel jPanel1;

    private javax.swing.JButton regButton;

    private javax.swing.JEditorPane regEditorPane;

    private javax.swing.JLabel regLabel;

    private javax.swing.JScrollPane regScrollPane;

    private javax.swing.JTextField regTextField;
}
