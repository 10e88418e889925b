package com.tortavio.game.card;

import javax.swing.JLabel;

/**
 * A label whose background shows, for a player's stake and messages and for the pot.
 */
public class Counter extends JLabel {

    public Counter() {
        // A JLabel is transparent by default, so without this setBackground would show nothing.
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }
}
