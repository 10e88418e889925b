/*
 * Models one seat at the table as a Swing panel that holds the seat's money, its betting state and
 * its on-screen labels. Money leaves through makeBet, which takes the amount from both bankroll
 * and stake, adds it to the given Pot and adds it to amountBetThisRound; money comes back through
 * win, which adds to both. Each of those paths rewrites the stake label, scaled by the Opts bet
 * multiplier. makeDecision sends the choice to this seat's own Brain when the type is COMPUTER,
 * and otherwise to the table's human input. The dealer-button marker, the current-player marker,
 * the hand shown in the center panel and the folded flag are all set from outside by the game
 * flow.
 */
package com.tortavio.game.card;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 *
 * <p>Title: Player.java</p>
 * <p>Description: A single player in the game.</p>
 */
public class Player extends JPanel
{

    /**
     * Logger used by win to record each payout at debug level.
     */
    private static Category cat =
        Category.getInstance(Player.class);

    /**
     * bankroll is how much actual $ this player has (to
     *                         gamble with)
     */
    private long bankroll = 0;

    /**
     * stake is how much is gambled (goes down, comes up at the
     *                      end of the game depending on how much is won.
     */
    private long stake = 0;

    private boolean current = false;

    public static final int HALT = -1;

    public static final int FOLD = 0;

    public static final int CALL = 1;

    public static final int RAISE = 2;

    /**
     * Values for type; getName and makeDecision branch on them, and a new player starts as
     * COMPUTER.
     */
    public static final int HUMAN = 0;

    public static final int COMPUTER = 1;

    private Brain brain = null;

    private ButtonLabel buttonLabel = new ButtonLabel();

    private CurrentPlayerLabel currentPlayerLabel =
        new CurrentPlayerLabel();

    // how much this player has bet in this betting round (e.g. flop)
    private long amountBetThisRound = 0;

    // is the dealer button on this player?
    private boolean button = false;

    private JPanel centerPanel;

    private Counter messageLabel;

    private Counter stakeLabel;

    private JPanel topPanel;

    private Hand hand;

    /**
     * Holds the minimum int only until the constructor calls setNumber.
     */
    private int number = Integer.MIN_VALUE;

    private boolean folded;

    private int type = COMPUTER;

    private String message;

    public Player(int number)
    {
        // Only numbers above 10 are rejected; zero and negative numbers pass this check.
        if (number > 10)
        {
            throw new RuntimeException(
                "Player number greater than 10 not allowed! number="
                    + number);
        }

        // Must run first, because the labels and panels used in the lines below are created inside
        // initComponents.
        this.initComponents();
        this.messageLabel.setBackground(Palette.backgroundColor);
        this.stakeLabel.setBackground(Palette.backgroundColor);
        this.topPanel.add(this.currentPlayerLabel, java.awt.BorderLayout.EAST);
        this.topPanel.add(this.buttonLabel, java.awt.BorderLayout.WEST);
        this.messageLabel.setBackground(Palette.backgroundColor);
        this.setNumber(number);
        // stake is still 0 at this point, so the label starts as "$0" whatever the multiplier is.
        this.stakeLabel.setText(
            "$" + (this.stake * Opts.getInstance().getBetMultiplier()));
        this.setPreferredSize(new Dimension(128, 192));
        this.setMinimumSize(new Dimension(128, 192));
        // The Brain gets a reference to this fully built panel, so it can read the player's state
        // when it decides.
        this.brain = new Brain(this);
        this.setMessage(
            "",
            Color.black,
            Palette.backgroundColor);
    }

    /**
     * 
     * @param betToMe
     * @param potSize
     * @param playerPos
     * @return - Amount to bet or Player.HALT
     */
    public long makeDecision(
        long betToMe,
        long potSize,
        int playerPos)
    {
        if (this.getType() == Player.COMPUTER)
        {
            // The computer path uses all three arguments.
            return this.brain.makeDecision(betToMe, potSize, playerPos);
        }
        else
        {
            // The human path passes only betToMe on; potSize and playerPos are not used here.
            return Table.instance.getHumanInput().getDecision(betToMe);
        }
    }

    public Brain getBrain()
    {
        return this.brain;
    }

    public long getAmountBetThisRound()
    {
        return amountBetThisRound;
    }

    public void setAmountBetThisRound(long amount)
    {
        this.amountBetThisRound = amount;
    }

    public void makeBet(Pot pot, long amount)
    {
        // The history entry is written before the sign check, so an amount that is then refused is
        // still recorded.
        History.getInstance().add(this.getName() + " added " + amount + " into pot");
        if (amount < 0)
        {
            throw new RuntimeException(
                "Tried to make a negative bet! : amount=" + amount);
        }
        // Both totals drop by the same amount, and the amount is not compared with the stake
        // before it is taken.
        this.bankroll -= amount;
        this.stake -= amount;
        pot.addBet(amount);
        // The label shows the stored stake times the multiplier: a stake of 50 with a multiplier
        // of 10 shows "$500", while the stored value stays unscaled.
        this.stakeLabel.setText("$" + this.stake * Opts.getInstance().getBetMultiplier());
        // This adds up over the betting round; PlayerManager.resetActivePlayers sets it back to 0,
        // and allBetsEqual compares it across the seats still in play.
        this.setAmountBetThisRound(
            this.getAmountBetThisRound() + amount);
        this.repaint();
    }

    public void win(long amount)
    {
        Player.cat.debug(
            "Player: " + this.getNumber() + " wins: " + amount);
        // Adds to both bankroll and stake, mirroring makeBet; the sign of the amount is not
        // checked.
        this.bankroll += amount;
        this.stake += amount;
        this.stakeLabel.setText("$" + (this.stake * Opts.getInstance().getBetMultiplier()));
        this.repaint();
    }

    public long getBankroll()
    {
        return this.bankroll;
    }

    public void setBankroll(long bankroll)
    {
        // Unlike setStake, this does not refresh any label.
        this.bankroll = bankroll;
    }

    public void setStake(long stake)
    {
        // Changes only the stake, not the bankroll, and shows it scaled by the multiplier.
        this.stake = stake;
        this.stakeLabel.setText("$"+ (this.stake * Opts.getInstance().getBetMultiplier()));
    }

    public long getStake()
    {
        return this.stake;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        centerPanel = new javax.swing.JPanel();
        stakeLabel = new Counter();
        topPanel = new javax.swing.JPanel();
        messageLabel = new Counter();
        // Lays the panel out in a single column: the message label in row 1, the hand area in row
        // 2 and the stake label in row 3, with the top panel holding the two markers.
        setLayout(new java.awt.GridBagLayout());

        setBackground(new java.awt.Color(9, 136, 51));
        setOpaque(false);
        centerPanel.setLayout(new java.awt.GridBagLayout());

        centerPanel.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        add(centerPanel, gridBagConstraints1);

        // Placeholder text; the constructor replaces it for both labels through setText and
        // setMessage.
        stakeLabel.setText("counter1");
        stakeLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 18));
        stakeLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        add(stakeLabel, gridBagConstraints1);

        topPanel.setLayout(new java.awt.BorderLayout());

        topPanel.setOpaque(false);
        add(topPanel, new java.awt.GridBagConstraints());

        messageLabel.setText("counter1");
        messageLabel.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 18));

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 1.0;
        add(messageLabel, gridBagConstraints1);

    }

    public Hand getHand()
    {
        return hand;
    }

    public void setHand(Hand hand)
    {
        java.awt.GridBagConstraints gbc =
            new java.awt.GridBagConstraints();
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // Removes the hand shown before, so the center panel never shows more than one hand; on
        // the first call there is none to remove.
        if (this.hand != null)
        {
            centerPanel.remove(this.hand);
        }
        this.hand = hand;
        this.centerPanel.add(hand, gbc);
        // revalidate makes the layout take in the new child before the repaint.
        this.revalidate();
        this.repaint();
    }

    public int getNumber()
    {
        return this.number;
    }

    /**
     * Overrides Component.getName; for example a human seat 3 is named "HUMAN(3)". History entries
     * and toString use this name.
     */
    public String getName()
    {
        if (this.getType() == Player.HUMAN)
        {
            return "HUMAN(" + this.getNumber() + ")";
        }
        else
        {
            return "COMPUTER(" + this.getNumber() + ")";
        }
    }

    public String toString()
    {
        return this.getName();
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    public void setOnButton()
    {
        // The flag and the on-screen marker are always changed together.
        this.button = true;
        this.buttonLabel.turnOn();
    }

    public void setOffButton()
    {
        this.button = false;
        this.buttonLabel.turnOff();
    }

    public void setCurrentPlayer(boolean current)
    {
        this.current = current;
        if (current)
        {
            // this is the player to act
            this.currentPlayerLabel.turnOn();
        }
        else
        {
            this.currentPlayerLabel.turnOff();
        }
    }

    public boolean isFolded()
    {
        return folded;
    }

    /**
     * Repaints so the folded state is shown right away.
     */
    public void setFolded(boolean folded)
    {
        this.folded = folded;
        this.repaint();
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * The constructor passes the palette background as the text color.
     */
    public void setMessage(String message, Color backgroundColor, Color textColor)
    {
        // Argument order is message, background, foreground.
        this.messageLabel.setBackground(backgroundColor);
        this.messageLabel.setForeground(textColor);
        this.messageLabel.setText(message);
    }
}
