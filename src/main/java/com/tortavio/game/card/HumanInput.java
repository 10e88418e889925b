/*
 * Lets the human choose a move while the game thread waits. waitForDecision shows the buttons and
 * waits on this panel's monitor. A button's listener runs on the event thread, stores its code and
 * wakes the waiter. The public constructor puts a label with the amount to call before the
 * buttons, and subclasses pass their own names and codes.
 */
package com.tortavio.game.card;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The human seat's Fold, Call, Raise and Quit buttons. getDecision shows them and blocks the game
 * thread until one is pressed.
 */
public class HumanInput extends JPanel {

    private Counter betLabel = new Counter();
    private int decision;
    private boolean decided = false;

    public HumanInput() {
        this(new String[] {"Fold", "Call", "Raise", "Quit"},
            new int[] {Player.FOLD, Player.CALL, Player.RAISE, Player.HALT});
        betLabel.setBackground(Palette.backgroundColor);
        add(betLabel, 0);
    }

    protected HumanInput(String[] names, int[] decisions) {
        setOpaque(false);
        for (int i = 0; i < names.length; i++) {
            // The loop index can't be captured by the inner listener, so each button keeps its own
            // final copy of its code.
            final int d = decisions[i];
            JButton button = new JButton(names[i]);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    decide(d);
                }
            });
            add(button);
        }
        setVisible(false);
    }

    /**
     * @return Player.FOLD, CALL, RAISE or HALT (Quit)
     */
    public long getDecision(long betToMe) {
        betLabel.setText("To call: $" + betToMe * Opts.getInstance().getBetMultiplier());
        return waitForDecision();
    }

    protected synchronized int waitForDecision() {
        // The flag is cleared before the buttons show so that an earlier press can't end this
        // wait, and the loop waits again after a wakeup that set nothing.
        decided = false;
        setVisible(true);
        try {
            while (!decided) {
                wait();
            }
        } catch (InterruptedException ie) {
            // An interrupted wait counts as Quit.
            decision = Player.HALT;
        }
        setVisible(false);
        return decision;
    }

    private synchronized void decide(int decision) {
        this.decision = decision;
        decided = true;
        setVisible(false);
        notifyAll();
    }
}
