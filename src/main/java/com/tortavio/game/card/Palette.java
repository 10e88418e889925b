package com.tortavio.game.card;

import java.awt.Color;

/**
 * Colours of the message labels: the usual one, and the one that calls for attention (winners,
 * the widow's hand).
 */
public class Palette {

    /**
     * Color is immutable, so these shared instances cannot be altered.
     */
    public static final Color backgroundColor = new Color(255, 255, 204);
    public static final Color urgentBackgroundColor = new Color(255, 153, 51);
}
