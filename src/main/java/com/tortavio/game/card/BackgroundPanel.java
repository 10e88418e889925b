package com.tortavio.game.card;

import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Main's content pane: paints the background image behind the game area.
 */
public class BackgroundPanel extends JPanel {

    /**
     * Holds the last panel built; reset() reloads only that one.
     */
    private static BackgroundPanel instance = null;

    public BackgroundPanel() {
        instance = this;
    }

    /**
     * Loads the image at Main's background URL into Table.background, the cached image.
     */
    public void loadMainBackground() {
        URL url = Main.instance.getBackgroundURL();
        // A null URL clears the cached image, leaving only the panel's plain background.
        Table.background = url == null ? null : new ImageIcon(url).getImage();
        repaint();
    }

    /**
     * Loads the chosen background again into the open window.
     */
    public static void reset() {
        if (instance != null) {
            instance.loadMainBackground();
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (Table.background != null) {
            // The image is stretched to the panel's width and height, whatever its own
            // proportions.
            g.drawImage(Table.background, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
