package com.tortavio.game.card;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The cards of a seat, of the widow or of a scratch hand. Every card counts in the hand's value;
 * the shown ones are drawn, each Card.getOverlay() to the right of the one before and over it, so
 * the corners of the earlier ones stay readable.
 */
public class Hand extends JPanel {

    public static final int PLAYER_HAND = 0;

    private static final int MESSAGE_HEIGHT = 20;

    private Table table;
    private Player player;
    private List cards = new ArrayList();
    private boolean faceUp = false;
    // the widow shows its message itself; a seat shows it in its player's message label
    private Counter messageLabel = new Counter();
    private int drawn = 0;
    /**
     * The right edge of the drawn cards. It starts at one card's width, so an empty hand still
     * takes a card's room.
     */
    private int right = Card.CARD_WIDTH;

    /**
     * A hand with a player becomes that player's shown hand: face up for the human, face down for
     * the computers unless all cards are dealt face up.
     */
    public Hand(int type, Table table, Player player) {
        this.table = table;
        this.player = player;
        // With no layout manager, cards are placed by setBounds and may overlap.
        setLayout(null);
        setOpaque(false);
        if (player != null) {
            // Only a seat's hand sets this; a widow or scratch hand starts face down.
            faceUp = player.getType() == Player.HUMAN || Opts.getInstance().isAllCardsFaceUp();
            player.setHand(this);
        } else {
            // Only a hand without a player shows its own label; a seat's messages go to its
            // player.
            add(messageLabel);
        }
        resize();
    }

    public void addCard(Card card, boolean shown) {
        cards.add(card);
        if (shown) {
            card.setHand(this);
            // The nth shown card sits at n * overlay: with an overlay of 15, the third is at x =
            // 30. Unshown cards take no room.
            card.setBounds(drawn++ * card.getOverlay(), 0, Card.CARD_WIDTH, Card.CARD_HEIGHT);
            right = card.getX() + Card.CARD_WIDTH;
            // Index 0 is painted last in Swing, so the newest card lies on top of the earlier
            // ones.
            add(card, 0);
            resize();
        }
    }

    private void resize() {
        // Only a hand without a player reserves room below the cards for its message.
        Dimension d = new Dimension(right, Card.CARD_HEIGHT + (player == null ? MESSAGE_HEIGHT : 0));
        messageLabel.setBounds(0, Card.CARD_HEIGHT, right, MESSAGE_HEIGHT);
        setPreferredSize(d);
        setMinimumSize(d);
        // Revalidating lets the parent lay out again with the new preferred size.
        revalidate();
        repaint();
    }

    public long getPokerValue() {
        return HandCalculator.getPokerValue(cards);
    }

    public void setMessage(String message, Color backgroundColor, Color textColor) {
        if (player != null) {
            player.setMessage(message, backgroundColor, textColor);
        } else {
            messageLabel.setBackground(backgroundColor);
            messageLabel.setForeground(textColor);
            messageLabel.setText(message);
        }
    }

    public List getCards() {
        // This is the hand's own list, not a copy.
        return cards;
    }

    public Player getPlayer() {
        return player;
    }

    public Table getTable() {
        return table;
    }

    public boolean isFaceUp() {
        return faceUp;
    }

    public void setFaceUp(boolean faceUp) {
        this.faceUp = faceUp;
        repaint();
    }
}
