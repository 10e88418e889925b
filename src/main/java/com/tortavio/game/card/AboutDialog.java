/*
 * Shows the program's name in large bold type above its logo, with an OK button below that closes
 * the dialog. The logo is loaded from the class path, and the dialog is sized to its contents and
 * centred on the parent frame.
 */
package com.tortavio.game.card;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Help > About: the program's name and logo.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("About");
        JLabel name = new JLabel(Main.PROGRAM_NAME, SwingConstants.CENTER);
        name.setFont(new Font("SansSerif", Font.BOLD, 24));
        getContentPane().add(name, BorderLayout.NORTH);
        // getResource looks up Main.LOGO_NAME relative to this class's package unless the name
        // starts with a slash.
        getContentPane().add(new JLabel(new ImageIcon(getClass().getResource(Main.LOGO_NAME))), BorderLayout.CENTER);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack comes first because setLocationRelativeTo centres the dialog using its final size.
        pack();
        setLocationRelativeTo(parent);
    }
}
