package com.tortavio.game.card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deals from a shuffled deck of 52 cards, and from a fresh shuffled deck when that runs out.
 */
public class Shoe {

    private List cards = new ArrayList();

    public Card getNextCard() {
        if (cards.isEmpty()) {
            // Refills only when empty, with 4 suits times 13 values. This relies on HEART..DIAMOND
            // and ACE..KING being runs of consecutive ints.
            for (int suit = Card.HEART; suit <= Card.DIAMOND; suit++) {
                for (int value = Card.ACE; value <= Card.KING; value++) {
                    cards.add(new Card(suit, value));
                }
            }
            Collections.shuffle(cards);
        }
        // Taking from the end of an ArrayList moves no other elements.
        return (Card) cards.remove(cards.size() - 1);
    }
}
