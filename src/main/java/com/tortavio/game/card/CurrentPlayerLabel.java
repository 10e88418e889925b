package com.tortavio.game.card;

/**
 * The mark of the seat to act, shown while turned on.
 */
public class CurrentPlayerLabel extends ButtonLabel {

    public CurrentPlayerLabel() {
        // Same font and on/off behaviour as the dealer button; only the mark differs.
        super("<<");
    }
}
