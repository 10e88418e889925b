package com.tortavio.game.card;

import java.awt.Font;

/**
 * The pot at the centre of the table. The amount is kept in units and shown in dollars, units
 * times the bet multiplier, as Player shows stakes.
 */
public class Pot extends Counter {

    private long amount = 0;

    public Pot() {
        setFont(new Font("SansSerif", Font.BOLD, 18));
        setBackground(Palette.backgroundColor);
        // Adding 0 only sets the first text, "Pot: $0".
        addBet(0);
    }

    public void addBet(long bet) {
        amount += bet;
        // For example, 7 units at multiplier 5 reads "Pot: $35". A changed multiplier shows at the
        // next addBet.
        setText("Pot: $" + amount * Opts.getInstance().getBetMultiplier());
    }

    public long getAmount() {
        return amount;
    }
}
