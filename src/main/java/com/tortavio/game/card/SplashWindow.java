/*
 * Shows an undecorated window with a logo image above a bold title label, sized to fit its
 * contents and centered on the screen. Calling go starts a new thread that displays the window and
 * polls the shared volatile stopped flag. Once stop has set that flag, the same thread hides and
 * disposes the window.
 */
package com.tortavio.game.card;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

import org.apache.log4j.Category;

/**
 * Splash window used when starting up.
 */
public class SplashWindow extends JWindow {

    private static Category cat = Category.getInstance(SplashWindow.class);
    /**
     * Written by stop on the caller's thread and read by the display thread; volatile makes that
     * write visible to the polling loop.
     */
    private volatile boolean stopped = false;

    /**
     * Creates a new instance of SpashWindow
     *
     * @param parent
     */
    public SplashWindow(Frame parent) {
        super(parent);

        // The leading slash makes the lookup start at the classpath root rather than this class's
        // package.
        URL url = this.getClass().getResource("/logo.png");

        ImageIcon ii = new ImageIcon(url);
        this.setBackground(Color.white);
        JLabel jl = new JLabel(ii);
        jl.setBorder(new LineBorder(Color.black));
        JLabel name = new JLabel("Adaptive Poker v1.0");
        name.setBorder(new LineBorder(Color.black));
        jl.setOpaque(false);
        name.setOpaque(true);
        name.setBackground(Color.white);
        name.setFont(new Font("SansSerif", Font.BOLD, 24));
        getContentPane().add(jl, BorderLayout.CENTER);
        getContentPane().add(name, BorderLayout.SOUTH);

        validate();
        // pack must run before center, because center reads the packed size.
        pack();
        center();
    }

    /**
     * Stops the splash screen from displaying.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Start the splash window.  Off the EventQueue thread.
     */
    public void go() {
        Thread t = new Thread(new Runnable() {

            public void run() {
                SplashWindow.this.show();
                try {
                    // The flag is checked only every 2000 ms, so the window can stay up to about
                    // two seconds after stop is called.
                    while (!stopped) {
                        Thread.sleep(2000);
                    }
                    SplashWindow.this.setVisible(false);
                    SplashWindow.this.dispose();
                } catch (Exception ignore) {
                }
            }
        });
        t.start();
    }

    /**
     * Center the splash window.
     */
    public void center() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        int screenHeight = d.height;
        int screenWidth = d.width;
        Dimension size = getSize();
        // Example: a 1920x1080 screen and a 400x300 window give the location (760, 390).
        setLocation((screenWidth - size.width) / 2,
                    (screenHeight - size.height) / 2);
    }
}
