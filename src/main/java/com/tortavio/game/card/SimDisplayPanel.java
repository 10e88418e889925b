/*
 * Shows a simulation's progress in one column: a bold hands-played line over ten seat labels.
 * showProgress refills them after each hand from the player manager and the options.
 */
package com.tortavio.game.card;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The progress of a simulation: the hands played so far and each seat's stake on its brain's
 * colour.
 */
public class SimDisplayPanel extends JPanel {

    private JLabel handsLabel = new JLabel();
    /**
     * All ten labels are made at once, and showProgress hides those past the configured number of
     * players.
     */
    private Counter[] seatLabels = new Counter[10];

    public SimDisplayPanel() {
        super(new GridLayout(0, 1, 4, 4));
        handsLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        add(handsLabel);
        for (int i = 0; i < seatLabels.length; i++) {
            seatLabels[i] = new Counter();
            add(seatLabels[i]);
        }
    }

    public void showProgress(int numberOfHands) {
        handsLabel.setText("Hands played: " + numberOfHands);
        for (int i = 0; i < seatLabels.length; i++) {
            Player player = PlayerManager.getInstance().getPlayer(i + 1);
            Color c = player.getBrain().getColor();
            seatLabels[i].setVisible(i < Opts.getInstance().getNumOfPlayers());
            seatLabels[i].setBackground(c);
            // The text colour follows the sum of the brain colour's red, green and blue. Below
            // 384, about half of 765, the text is white, otherwise black. For example, (200, 50,
            // 50) sums to 300 and gets white text.
            seatLabels[i].setForeground(c.getRed() + c.getGreen() + c.getBlue() < 384 ? Color.WHITE : Color.BLACK);
            seatLabels[i].setText(player.getName() + ": $" + player.getStake() * Opts.getInstance().getBetMultiplier());
        }
    }
}
