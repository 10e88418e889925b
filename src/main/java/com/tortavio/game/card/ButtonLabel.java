package com.tortavio.game.card;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * The dealer-button mark of a seat, shown while turned on.
 */
public class ButtonLabel extends JLabel {

    private String mark;

    public ButtonLabel() {
        this("D");
    }

    /**
     * Every mark starts turned off.
     */
    protected ButtonLabel(String mark) {
        this.mark = mark;
        setFont(new Font("SansSerif", Font.BOLD, 18));
        turnOff();
    }

    public void turnOn() {
        setText(mark);
    }

    public void turnOff() {
        // A space rather than empty text keeps the label's height, so turning it on does not shift
        // the layout.
        setText(" ");
    }
}
