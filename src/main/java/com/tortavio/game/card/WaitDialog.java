/*
 * A borderless window with a message padded by 20 pixels, centred on the whole screen from its
 * packed size. It stays open from show until stop hides and releases it.
 */
package com.tortavio.game.card;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;

/**
 * A small window with a message, open from show() until stop().
 */
public class WaitDialog extends JWindow {

    public WaitDialog(String message) {
        JLabel label = new JLabel(message);
        label.setBorder(new EmptyBorder(20, 20, 20, 20));
        getContentPane().add(label, BorderLayout.CENTER);
        pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, a 200 by 60 window on a 1920 by 1080 screen goes to (860, 510).
        setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
    }

    public void stop() {
        setVisible(false);
        dispose();
    }
}
