/*
 * Lays out a poker table as a Swing panel on a GridBagLayout, with up to ten seats around a center
 * panel that holds the pot and two human-input components, and a shared widow hand above the
 * center. The first two dealCard calls give every seated hand a private card each. Each later call
 * puts one shared card on the widow and adds it to every hand as well. At showdown getWinningHands
 * finds the best unfolded value, which highLightWinners and payWinners then use; rewardCorrectPlay
 * and mate adjust bankrolls and brains. While RunSimCommand.run is set, add calls are ignored, so
 * nothing is placed on screen.
 */
package com.tortavio.game.card;

import com.tortavio.game.card.commands.RunSimCommand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Category;

public class Table extends JPanel {
    /**
     * Logger, written to only by the debug line in mate.
     */
    private static Category cat = Category.getInstance(Table.class);
    // number of hands at the table
    private int numberOfHands = 0;
    /**
     * Source of every dealt card; set by the constructor before any dealing.
     */
    private Shoe shoe = null;
    private Pot pot = new Pot();
    private HumanInput humanInput = new HumanInput();
    private HumanInputContinue humanInputContinue = new HumanInputContinue();
    /**
     * One Hand per seat, created in player-number order; mate shuffles this list in place, so
     * later loops and deals visit hands in that shuffled order.
     */
    private List hands = new ArrayList();
    /**
     * Holds the shared cards; it has no player and is added to the panel at slot -1, but
     * createHands never puts it in hands.
     */
    private Hand widow = new Hand(Hand.PLAYER_HAND, this, null);
    public static Image background = null;
    /**
     * Set to the most recently constructed Table as the constructor's first step.
     */
    public static Table instance = null;
    static int x = 1;
    static int y = 1;
    static Dimension backgroundSize = new Dimension(0, 0);
    /**
     * Counts dealCard calls; values 0 and 1 deal private cards and every later call deals a shared
     * card. Nothing in this class resets it.
     */
    private int cardsDelt = 0;

    /**
     * initComponents must run first so that the seats added by createHands land in a
     * GridBagLayout, and shoe and numberOfHands must be set before createHands reads them. The
     * center panel spans columns 3-4 of row 2, below the widow and between seat 9 on the left and
     * seat 2 on the right.
     */
    public Table(int numberOfHands, Shoe shoe) {
        instance = this;
        initComponents();
        this.shoe = shoe;
        this.numberOfHands = numberOfHands;
        createHands();
        // center panel with the pot and the human input
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(makeCenterPanel(), gbc);
        revalidate();
        repaint();
    }

    /**
     * These adds go to the inner panel, so the simulation check in Table.add does not apply to
     * them. Both input components use the same cell at row 2 anchored south, below the pot, which
     * is anchored north in row 1.
     */
    private JPanel makeCenterPanel() {
        JPanel jp = new JPanel(new GridBagLayout());
        jp.setOpaque(false);
        //pot section
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTH;
        jp.add(pot, gbc);
        //human input section
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 1;
        gbc1.gridy = 2;
        gbc1.gridwidth = 1;
        gbc1.gridheight = 1;
        gbc1.weighty = 1;
        gbc1.anchor = GridBagConstraints.SOUTH;
        jp.add(humanInput, gbc1);
        //human input continue
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 1;
        gbc2.gridy = 2;
        gbc2.gridwidth = 1;
        gbc2.gridheight = 1;
        gbc2.weighty = 1;
        gbc2.anchor = GridBagConstraints.SOUTH;
        jp.add(humanInputContinue, gbc2);
        return jp;
    }

    /**
     * While a simulation runs, components are dropped silently, which keeps the run from building
     * or laying out any UI.
     */
    public void add(Component comp, Object constraints) {
        if (!RunSimCommand.run) {
            super.add(comp, constraints);
        }
    }

    /**
     * During a simulation this returns null instead of the component, so callers must not rely on
     * the result.
     */
    public Component add(Component comp) {
        if (!RunSimCommand.run) {
            return super.add(comp);
        } else {
            return null;
        }
    }

    public Pot getPot() {
        return pot;
    }
     public HumanInput getHumanInput() {
        return humanInput;
    }
    public HumanInputContinue getHumanInputContinue() {
        return humanInputContinue;
    }

    /**
     * Seats players 1 to numberOfHands. The panel receives the player's component, not the Hand. A
     * count above 10 makes getConstraints throw.
     */
    public void createHands() {
        for (int i = 1; i <= numberOfHands; i++) {
            Hand hand = new Hand(Hand.PLAYER_HAND, this, PlayerManager.getInstance().getPlayer(i));
            add(PlayerManager.getInstance().getPlayer(i), getConstraints(i));
            hands.add(hand);
        }
        add(widow, getConstraints(-1));
    }

    /**
     * Returns the winners at this table. There might be multiple
     * ones in the event of a tie.
     */
    public Collection getWinningHands() {
        // Comes back empty when every player has folded.
        Collection winners = new HashSet();
        // A hand with no cards and no player, whose value is the starting floor. Because of >=, a
        // tie moves winner to the later hand, and the second loop then collects every hand at that
        // value. For example, values 5, 7 and 7 give both hands with 7.
        Hand winner = new Hand(Hand.PLAYER_HAND, this, null);
        // find the winning value
        for (Iterator it = hands.iterator(); it.hasNext(); ) {

            Hand hand = (Hand) it.next();
            if (!hand.getPlayer().isFolded()) {
                //flip all the cards over
                hand.setFaceUp(true);
                hand.setMessage(HandCalculator.getPokerValueAsString(hand.getCards()), Palette.backgroundColor, Color.BLACK);
            }
            if (!hand.getPlayer().isFolded() && hand.getPokerValue() >= winner.getPokerValue()) {
                winner = hand;
            }
        }
        // collect all non-folded hands that reach the winning value
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            if (!hand.getPlayer().isFolded() && hand.getPokerValue() >= winner.getPokerValue() && hand != widow) {
                winners.add(hand);
            }
        }
        return winners;
    }

    /**
     * Highlights the winning hand(s).
     */
    public void highLightWinners() {
        // With one active player left the winners are only labelled "WIN by default"; their value
        // text is shown only if the option is set or more than one player is still in.
        // getWinningHands has already turned every unfolded hand face up either way.
        int showdown = PlayerManager.getInstance().getActivePlayerCount();
        Collection winners = getWinningHands();
        //only show hand if declared OR players in showdown
        if (Opts.getInstance().isAlwaysShowWinner() || showdown > 1) {
            for (Iterator it = winners.iterator(); it.hasNext(); ) {
                Hand hand = (Hand) it.next();
                hand.setFaceUp(true);
                hand.setMessage("WIN with " + HandCalculator.getPokerValueAsString(hand.getCards()), Palette.urgentBackgroundColor, Color.BLACK);
            }
        } else {
            for (Iterator it = winners.iterator(); it.hasNext(); ) {
                Hand hand = (Hand) it.next();
                hand.setMessage("WIN by default", Palette.urgentBackgroundColor, Color.BLACK);
            }
        }
        repaint();
    }

    /**
     * Unlike getWinningHands, this finds the best value across all hands, folded ones included.
     * Group A is the unfolded hands at that value and group B is the folded hands below it. Each
     * group splits the full amount by integer division; for example, 100 among three B players
     * pays 33 each. An empty group is never divided by zero, because no hand reaches its branch.
     */
    public void rewardCorrectPlay(long amount) {
        int correctPlayersA = 0; //players that correctly played non-folded hand
        int correctPlayersB = 0; //players that correctly played hand and is folded (Out)
        Hand winner = new Hand(Hand.PLAYER_HAND, this, null);
        // find the winning value
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            if (hand.getPokerValue() >= winner.getPokerValue()) {
                winner = hand;
            }
        }
        // count the players that played correctly
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            if (hand.getPokerValue() >= winner.getPokerValue()) {
                if (hand != widow && !hand.getPlayer().isFolded()) {
                    correctPlayersA++;
                }
            } else if (hand.getPlayer().isFolded()) {
                correctPlayersB++;
            }
        }
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            if (hand.getPokerValue() >= winner.getPokerValue()) {
                if (hand != widow && !hand.getPlayer().isFolded()) {
                    hand.getPlayer().win(amount / correctPlayersA);
                }
            } else if (hand.getPlayer().isFolded()) {
                hand.getPlayer().win(amount / correctPlayersB);
            }
        }
    }

    /**
     * Sets every seated player's bankroll to zero and repaints each hand so the change shows.
     */
    public void clearAccounts() {
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            hand.getPlayer().setBankroll(0);
            hand.repaint();
        }
    }

    /**
     * Flags the player at the button position.
     */
    public void highLightButton(int button) {
        // Walks players 1 to 10 whatever numberOfHands is, so PlayerManager must supply all ten. A
        // button outside 1..10 turns every flag off.
        for (int i = 1; i <= 10; i++) {
            Player player = PlayerManager.getInstance().getPlayer(i);
            if (button == i) {
                player.setOnButton();
            } else {
                player.setOffButton();
            }
        }
    }

    /**
     * Flags the player that has the current turn to bet
     *
     * @param currentPlayer
     */
    public void highLightCurrentPlayer(int currentPlayer) {
        // Same 1 to 10 walk as highLightButton, so at most one player is marked current.
        for (int i = 1; i <= 10; i++) {
            Player player = PlayerManager.getInstance().getPlayer(i);
            if (currentPlayer == i) {
                player.setCurrentPlayer(true);
            } else {
                player.setCurrentPlayer(false);
            }
        }
    }

    /**
     * Flags folded players.
     */
    public void highLightFolders() {
        // Folded hands get the "Out" label; labels on other hands are left as they are.
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            if (hand.getPlayer().isFolded()) {
                hand.setMessage("Out", Palette.backgroundColor, Color.BLACK);
            }
        }
        repaint();
    }

    /**
     * getWinningHands runs twice here, and each call resets the hands' face-up state and messages.
     * The slice uses integer division; for example, a pot of 101 split between two winners pays 50
     * each and leaves 1 unpaid here. The pot amount is not changed by this method.
     */
    public void payWinners() {
        long slice = pot.getAmount() / getWinningHands().size();
        for (Iterator it = getWinningHands().iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            hand.getPlayer().win(slice);
            History.getInstance().add(hand.getPlayer().getName() + " won " + slice);
        }
        repaint();
    }

    /**
     * Picks the two hands with the highest bankrolls as parents and the two with the lowest as
     * losers, skipping player number ignorePlayer, and passes their four brains to Brain.mate.
     * With fewer than two eligible hands a parent or loser stays null, and the debug line throws a
     * NullPointerException.
     */
    public void mate(int ignorePlayer) {
        Hand highHand = null;
        Hand highHand2 = null;
        long highWinner = Long.MIN_VALUE;
        // The shuffle breaks bankroll ties at random. With >= the last tied hand in shuffled order
        // is picked as a parent and with < the first as a loser, so with four or more eligible
        // hands no loser is also a parent.
        Collections.shuffle(hands);
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            // Starting from Long.MIN_VALUE makes sure the first eligible hand is always taken.
            if (hand.getPlayer().getBankroll() >= highWinner && hand.getPlayer().getNumber() != ignorePlayer) {
                highHand = hand;
                highWinner = hand.getPlayer().getBankroll();
            }
        }
        highWinner = Long.MIN_VALUE;
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            if (hand.getPlayer().getBankroll() >= highWinner && hand != highHand && hand.getPlayer().getNumber() != ignorePlayer) {
                highHand2 = hand;
                highWinner = hand.getPlayer().getBankroll();
            }
        }
        Hand loser = null;
        Hand loser2 = null;
        long lowWinner = Long.MAX_VALUE;
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            // The strict < keeps the first hand with the lowest bankroll, and Long.MAX_VALUE lets
            // the first eligible hand in.
            if (hand.getPlayer().getBankroll() < lowWinner && hand.getPlayer().getNumber() != ignorePlayer) {
                loser = hand;
                lowWinner = hand.getPlayer().getBankroll();
            }
        }
        lowWinner = Long.MAX_VALUE;
        for (Iterator it = hands.iterator(); it.hasNext(); ) {
            Hand hand = (Hand) it.next();
            if (hand.getPlayer().getBankroll() < lowWinner && hand != loser && hand.getPlayer().getNumber() != ignorePlayer) {
                loser2 = hand;
                lowWinner = hand.getPlayer().getBankroll();
            }
        }
        cat.debug(highHand.getPlayer().getBankroll() + "/" + highHand2.getPlayer().getBankroll() + " : " + loser.getPlayer().getBankroll() + "/" + loser2.getPlayer().getBankroll());

        Brain.mate(highHand.getPlayer().getBrain(), highHand2.getPlayer().getBrain(), loser.getPlayer().getBrain(), loser2.getPlayer().getBrain());
        // In a simulation both losers' stakes are set to zero after their brains are used.
        if (RunSimCommand.run) {
            loser.getPlayer().setStake(0);
            loser2.getPlayer().setStake(0);
        }
    }

    /**
     * Slot -1 is the widow, at columns 3-4 of row 1 with no stretch. Seats 1-3 run down the right
     * column, 4-8 run right to left along row 3, and 9-10 go up the left column, so seats run
     * clockwise from the top right. Every seat stretches with weight 1. Any other number throws.
     */
    private static GridBagConstraints getConstraints(int player) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        switch (player) {
            case -1:
                gbc.gridx = 3;
                gbc.gridy = 1;
                gbc.gridwidth = 2;
                gbc.gridheight = 1;
                gbc.weightx = 0;
                gbc.weighty = 0;
                gbc.fill = GridBagConstraints.NONE;
                break;
            case 1:
                gbc.gridx = 6;  //top right
                gbc.gridy = 1;
                break;
            case 2:
                gbc.gridx = 6;
                gbc.gridy = 2;
                break;
            case 3:
                gbc.gridx = 6;
                gbc.gridy = 3;
                break;
            case 4:
                gbc.gridx = 5;
                gbc.gridy = 3;
                break;
            case 5:
                gbc.gridx = 4;
                gbc.gridy = 3;
                break;
            case 6:
                gbc.gridx = 3;
                gbc.gridy = 3;
                break;
            case 7:
                gbc.gridx = 2;
                gbc.gridy = 3;
                break;

            case 8:
                gbc.gridx = 1;
                gbc.gridy = 3;
                break;
            case 9:
                gbc.gridx = 1;
                gbc.gridy = 2;
                break;
            case 10:
                gbc.gridx = 1; //top left
                gbc.gridy = 1;
                break;

            default:
                throw new RuntimeException("don't know how to handle hand: " + player);
        }
        return gbc;
    }

    /**
     * Deals the specified number of rounds, one dealCard() call each.
     */
    public void dealCards(int numCards) {
        for (int i = 0; i < numCards; i++) {
            dealCard();
        }
    }

    /**
     * With three hands, calls 1 and 2 each draw one card per hand, six cards in all. Call 3 draws
     * one card, puts it on the widow, relabels the widow with its value, and adds that same card
     * to every hand with flag false, so each hand's value includes the shared cards.
     */
    public void dealCard() {
        if (cardsDelt < 2) {
            for (Iterator it = hands.iterator(); it.hasNext(); ) {
                Hand hand = (Hand) it.next();
                if (hand != widow) {
                    hand.addCard(shoe.getNextCard(), true);
                }
            }
        } else {
            Card card = shoe.getNextCard();
            widow.addCard(card, true);
            widow.setMessage(HandCalculator.getPokerValueAsString(widow.getCards()), Palette.urgentBackgroundColor, Color.BLACK);
            for (Iterator it = hands.iterator(); it.hasNext(); ) {
                Hand hand = (Hand) it.next();
                hand.addCard(card, false);
            }
        }
        cardsDelt++;
        repaint();
    }

    /**
     * Every add in this class uses GridBagConstraints, so this layout must be set. Because the
     * panel is not opaque, Swing does not fill the green background behind it.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        setLayout(new GridBagLayout());
        setBackground(new Color(0, 204, 0));
        setOpaque(false);
    }//GEN-END:initComponents

}
