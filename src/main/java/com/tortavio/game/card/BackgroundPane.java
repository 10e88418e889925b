/*
 * Holds one text label on layer 10, sets an orange background and asks layouts for a fixed 1000 by
 * 1000 pixel preferred size.
 */
package com.tortavio.game.card;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import org.apache.log4j.Category;

public class BackgroundPane extends JLayeredPane {
	private static Category cat = Category
			.getInstance(BackgroundPane.class);
    public BackgroundPane(Dimension d) {
        super();
        this.add(new JLabel("this is a test"), new Integer(10));
        this.validate();
        this.setBackground(Color.orange);
        this.setPreferredSize(new Dimension(1000, 1000));
    }


}
