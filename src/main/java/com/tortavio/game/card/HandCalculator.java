package com.tortavio.game.card;

import java.util.Collections;

public class HandCalculator {
	private static org.apache.log4j.Category cat = org.apache.log4j.Category.getInstance(HandCalculator.class);
	private HandCalculator() {
    }
    
    /**
     * A hand value is a long packed in base-16 digits. Digit 8 (16^8) holds the category and the
     * lower digits hold ranks, so one compare orders two hands.
     */
    private static final int BASE = 16;
    private static final int HANDSIZE = 5;
    /**
     * Each category constant is its rank times 16^8. For example, FLUSH is 5 * 16^8 = 21474836480,
     * and every flush value falls between FLUSH and FULL_HOUSE.
     */
    private static final long NO_PAIR = 0*(long)Math.pow(BASE,8);
    private static final long ONE_PAIR = 1*(long)Math.pow(BASE,8);
    private static final long TWO_PAIR = 2*(long)Math.pow(BASE,8);
    private static final long THREE_OF_A_KIND = 3*(long)Math.pow(BASE,8);
    private static final long STRAIGHT = 4*(long)Math.pow(BASE,8);
    private static final long FLUSH = 5*(long)Math.pow(BASE,8);
    private static final long FULL_HOUSE = 6*(long)Math.pow(BASE,8);
    private static final long FOUR_OF_A_KIND = 7*(long)Math.pow(BASE,8);
    private static final long STRAIGHT_FLUSH = 8*(long)Math.pow(BASE,8);
    
    /**
     * Prints values for two seven-card samples.
     */
    public static void main(String args[]) {
        java.util.List cards = new java.util.ArrayList();
        cards.add(new Card(Card.HEART, Card.JACK));
        cards.add(new Card(Card.SPADE, Card.QUEEN));
        cards.add(new Card(Card.HEART, Card.QUEEN));
        
        cards.add(new Card(Card.HEART, Card.FOUR));
        cards.add(new Card(Card.CLUB, Card.THREE));
        cards.add(new Card(Card.HEART, Card.NINE));
        cards.add(new Card(Card.HEART, Card.TEN));
        
        System.out.println("Value = "+getPokerValue(cards));
        
        java.util.List cards2 = new java.util.ArrayList();
        cards2.add(new Card(Card.HEART, Card.TWO));
        cards2.add(new Card(Card.SPADE, Card.FIVE));
        cards2.add(new Card(Card.HEART, Card.QUEEN));
        
        cards2.add(new Card(Card.HEART, Card.FOUR));
        cards2.add(new Card(Card.CLUB, Card.THREE));
        cards2.add(new Card(Card.HEART, Card.NINE));
        cards2.add(new Card(Card.HEART, Card.TEN));
        
        System.out.println("Value = "+getPokerValue(cards2));
    }

    /**
     * Maps a packed value to 1 (high card) through 9 (straight flush) by comparing it against the
     * category bases, highest first.
     */
    public static int pokerValueToBrainValue(long pokerValue) {
        // The checks must run from the highest base down, because every value at or above a base
        // is also above all lower bases.
        if (pokerValue >= STRAIGHT_FLUSH) {
            return 9;
        } else if (pokerValue >= FOUR_OF_A_KIND) {
            return 8;
        } else if (pokerValue >= FULL_HOUSE) {
            return 7;
        } else if (pokerValue >= FLUSH) {
            return 6;
        } else if (pokerValue >= STRAIGHT) {
            return 5;
        } else if (pokerValue >= THREE_OF_A_KIND) {
            return 4;
        } else if (pokerValue >= TWO_PAIR) {
            return 3;
        } else if (pokerValue >= ONE_PAIR) {
            return 2;
        } else {
            return 1;
        }
    }
    
    /**
     * Same descending threshold chain as pokerValueToBrainValue, so the two must keep the same
     * cut-offs.
     */
    public static String pokerValueToString(long pokerValue) {
        if (pokerValue >= STRAIGHT_FLUSH) {
            return "Straight Flush";
        } else if (pokerValue >= FOUR_OF_A_KIND) {
            return "Four of a Kind";
        } else if (pokerValue >= FULL_HOUSE) {
            return "Full House";
        } else if (pokerValue >= FLUSH) {
            return "Flush";
        } else if (pokerValue >= STRAIGHT) {
            return "Straight";
        } else if (pokerValue >= THREE_OF_A_KIND) {
            return "Three of a Kind";
        } else if (pokerValue >= TWO_PAIR) {
            return "Two Pair";
        } else if (pokerValue >= ONE_PAIR) {
            return "One Pair";
        } else {
            return "High Card";
        }
    }
    
    public static String getPokerValueAsString(java.util.List cards) {
        return pokerValueToString(getPokerValue(cards));
    }
    
    /**
     * Returns 0 for an empty list. Otherwise it sorts the caller's list in place with
     * Card.getComparator(), and every evaluator below relies on that sorted order.
     */
    public static long getPokerValue(java.util.List cards) {
        if (cards.size() == 0) {
            return 0;
        }
        long returnValue = 0;
        
        Collections.sort(cards,Card.getComparator());
        
        // Categories are tried from strongest to weakest, and the first one that clears its base
        // wins. A weaker evaluator is only reached after all stronger ones have failed.
        returnValue = getStraightFlushValue(cards);
        if (returnValue >= STRAIGHT_FLUSH) {
            return returnValue;
        }
        
        returnValue = getFourOfAKindValue(cards);
        // An evaluator must never reach the next category's base. If it does, the packed digits
        // have overflowed into the category digit, and this throws instead of ranking the hand too
        // high.
        if (returnValue >= STRAIGHT_FLUSH) {
            throw new RuntimeException("Too HIGH");
        }
        if (returnValue >= FOUR_OF_A_KIND) {
            return returnValue;
        }
        
        returnValue = getFullHouseValue(cards);
        if (returnValue >= FOUR_OF_A_KIND) {
            throw new RuntimeException("Too HIGH");
        }
        if (returnValue >= FULL_HOUSE) {
            return returnValue;
        }
        
        returnValue = getFlushValue(cards);
        if (returnValue >= FULL_HOUSE) {
            throw new RuntimeException("Too HIGH");
        }
        if (returnValue >= FLUSH) {
            return returnValue;
        }
        
        returnValue = getStraightValue(cards);
        if (returnValue >= FLUSH) {
            throw new RuntimeException("Too HIGH");
        }
        if (returnValue >= STRAIGHT) {
            return returnValue;
        }
        
        returnValue = getThreeOfAKindValue(cards);
        if (returnValue >= STRAIGHT) {
            throw new RuntimeException("Too HIGH");
        }
        if (returnValue >= THREE_OF_A_KIND) {
            return returnValue;
        }
        
        returnValue = getTwoPairValue(cards);
        if (returnValue >= THREE_OF_A_KIND) {
            throw new RuntimeException("Too HIGH");
        }
        if (returnValue >= TWO_PAIR) {
            return returnValue;
        }
        
        returnValue = getOnePairValue(cards);
        if (returnValue >= TWO_PAIR) {
            throw new RuntimeException("Too HIGH");
        }
        if (returnValue >= ONE_PAIR) {
            return returnValue;
        }
        
        // If nothing else scores, the value is the high-card encoding, with a category digit of 0.
        return getNoPairValue(cards);
    }
    
    
    /**
     * if all else fails, value the hand by its cards
     */
    private static long getNoPairValue(java.util.List cards) {
        // Card i adds rank * 16^i, so later (higher-sorted) cards weigh more. Only the top five
        // cards count, as a hand is five cards. With seven cards the top exponent is 6, which keeps
        // the sum below 16^8 while ranks stay below 16.
        long returnValue = 0;
        
        for (int loop=Math.max(0,cards.size() - HANDSIZE);loop < cards.size();loop++) {
            Card card = (Card)cards.get(loop);
            
            returnValue += (card.getPokerValue() * Math.pow(BASE,loop));
        }
        
        returnValue += NO_PAIR;
        
        return returnValue;
    }
    
    /**
     * At least 1 pair
     */
    private static long getOnePairValue(java.util.List cards) {
        long returnValue = 0;
        int pairValue = 0;
        
        // Each adjacent equal pair adds one ONE_PAIR, so two pairs add 2 * 16^8 and the result is
        // at or above TWO_PAIR. getPokerValue only reaches this method after getTwoPairValue has
        // found fewer than two pairs.
        for (int loop=1;loop < cards.size();loop++) {
            Card card = (Card)cards.get(loop);
            Card prevCard = (Card)cards.get(loop - 1);
            
            if (card.getPokerValue() == prevCard.getPokerValue()) {
                returnValue += ONE_PAIR;
                // The pair's rank goes in the 16^7 digit, above every card's digit, so the higher
                // pair always wins.
                returnValue += (card.getPokerValue() * Math.pow(BASE,7));
                pairValue = card.getPokerValue();
            }
        }
        
        // The three highest cards outside the pair follow as kickers in the 16^2 to 16^0 digits,
        // the highest first.
        returnValue += addKickers(0, cards, pairValue, 3);
        
        return returnValue;
    }

    /**
     * At least 2 pair
     */
    private static long getTwoPairValue(java.util.List cards) {
        long returnValue = 0;
        
        // curPair counts adjacent equal pairs as they appear in sorted order. A run of three equal
        // ranks counts as two pairs here.
        int curPair = 0;
        int highestKicker = 0;
        int lowPair = 0;
        int highPair = 0;
        
        for (int loop=1;loop < cards.size();loop++) {
            Card card = (Card)cards.get(loop);
            Card prevCard = (Card)cards.get(loop - 1);
            
            if (card.getPokerValue() == prevCard.getPokerValue()) { // we found a matching pair
                curPair++;
                
                // Pairs are found lowest first, so the last two found are the top two pairs.
                lowPair = highPair;
                highPair = card.getPokerValue();
            }
        }
        
        // The kicker is the highest card outside the top two pairs, which may be a third pair.
        for (int loop=0;loop < cards.size();loop++) {
            int rank = ((Card)cards.get(loop)).getPokerValue();
            if ((rank != highPair) && (rank != lowPair)) {
                highestKicker = rank;
            }
        }
        
        // The top pair goes in the 16^2 digit, the second pair in the 16^1 digit and the kicker in
        // the units digit. For example, pairs of ranks 9 and 4 with a king give 9*256 + 4*16 + 13.
        // With fewer than two pairs 0 is returned.
        if (curPair >= 2) {
            returnValue += TWO_PAIR;
            returnValue += (highPair * Math.pow(BASE,2)) + (lowPair * BASE);
            returnValue += highestKicker;
        }
        
        return returnValue;
    }

    /**
     * At least 3 of a kind
     */
    private static long getThreeOfAKindValue(java.util.List cards) {
        long returnValue = 0;
        
        // Checks each run of three adjacent equal ranks. The last match in sorted order wins,
        // which gives the highest trip.
        for (int loop=2;loop < cards.size();loop++) {
            Card card = (Card)cards.get(loop);
            Card prevCard = (Card)cards.get(loop - 1);
            Card prevPrevCard = (Card)cards.get(loop - 2);
            
            if ((card.getPokerValue() == prevCard.getPokerValue()) && (card.getPokerValue() == prevPrevCard.getPokerValue())) {
                returnValue = card.getPokerValue();
            }
        }
        
        // A result of 0 means no trip was found, so the base is not added.
        if (returnValue == 0) {
            return returnValue;
        }
        
        // The two highest other cards follow the trip rank as kickers, the higher one first.
        returnValue = addKickers(returnValue, cards, (int) returnValue, 2);
        
        returnValue += THREE_OF_A_KIND;
        
        return returnValue;
    }

    /**
     * Appends the count highest ranks other than rank to value, one base-16 digit each, the
     * highest first.
     */
    private static long addKickers(long value, java.util.List cards, int rank, int count) {
        for (int loop=cards.size() - 1;(loop >= 0) && (count > 0);loop--) {
            int kicker = ((Card)cards.get(loop)).getPokerValue();
            if (kicker != rank) {
                value = (value * BASE) + kicker;
                count--;
            }
        }
        
        return value;
    }

    /**
     * At least 4 of a kind
     */
    private static long getFourOfAKindValue(java.util.List cards) {
        long returnValue = 0;
        
        // Returns on the first run of four equal ranks. The value is the base plus that rank in the
        // 16^1 digit and the highest other card as the kicker in the units digit.
        for (int loop=3;loop < cards.size();loop++) {
            Card cardOne = (Card)cards.get(loop);
            Card cardTwo = (Card)cards.get(loop - 1);
            Card cardThree = (Card)cards.get(loop - 2);
            Card cardFour = (Card)cards.get(loop - 3);
            
            if ((cardOne.getPokerValue() == cardTwo.getPokerValue()) && (cardTwo.getPokerValue() == cardThree.getPokerValue()) && (cardThree.getPokerValue() == cardFour.getPokerValue())) {
                returnValue += FOUR_OF_A_KIND;
                returnValue += cardFour.getPokerValue() * BASE;
                returnValue += addKickers(0, cards, cardFour.getPokerValue(), 1);
                
                return returnValue;
            }
        }
        
        return 0;
    }

    /**
     * At least 1 Full House
     */
    private static long getFullHouseValue(java.util.List cards) {
        long returnValue = 0;
        
        // The trip search works the same way as in getThreeOfAKindValue, keeping the highest trip
        // rank.
        for (int loop=2;loop < cards.size();loop++) {
            Card card = (Card)cards.get(loop);
            Card prevCard = (Card)cards.get(loop - 1);
            Card prevPrevCard = (Card)cards.get(loop - 2);
            
            if ((card.getPokerValue() == prevCard.getPokerValue()) && (card.getPokerValue() == prevPrevCard.getPokerValue())) {
                returnValue = card.getPokerValue();
            }
        }
        
        if (returnValue == 0) {
            return returnValue;
        }
        
        int pairValue = 0;
        
        // The pair must have a rank other than the trip's. Another trip of a different rank also
        // qualifies, and the highest such rank is kept.
        for (int loop=1;loop < cards.size();loop++) {
            Card card = (Card)cards.get(loop);
            Card prevCard = (Card)cards.get(loop - 1);
            
            if ((card.getPokerValue() == prevCard.getPokerValue()) && (card.getPokerValue() != returnValue)) { // we found a matching pair
                pairValue = card.getPokerValue();
            }
        }
        
        // No separate pair means no full house, so 0 is returned and the partial trip rank is
        // dropped.
        if (pairValue == 0) {
            return pairValue;
        }
        
        // The trip rank sits in the 16^1 digit and the pair rank in the units digit.
        returnValue = (returnValue * BASE) + pairValue;
        returnValue += FULL_HOUSE;
        
        return returnValue;
    }
    
    /**
     * Get a straight value
     */
    private static long getStraightValue(java.util.List cards) {
        long returnValue = 0;
        
        // Cards repeating a rank are left out, so a pair inside a run does not break it.
        java.util.List distinct = new java.util.ArrayList();
        for (int loop=0;loop < cards.size();loop++) {
            Card card = (Card)cards.get(loop);
            if (distinct.isEmpty() || ((Card)distinct.get(distinct.size() - 1)).getPokerValue() != card.getPokerValue()) {
                distinct.add(card);
            }
        }
        cards = distinct;
        
        // After sorting, the last card is taken as the ace candidate for the low straight. It
        // counts only when its rank value is 1.
        Card ace = (Card)cards.get(cards.size() - 1);
        
        //iff we did have 5 cards....
        for (int loop=4;loop < cards.size();loop++) {
            Card cardOne = (Card)cards.get(loop - 4);
            Card cardTwo = (Card)cards.get(loop - 3);
            Card cardThree = (Card)cards.get(loop - 2);
            Card cardFour = (Card)cards.get(loop - 1);
            Card cardFive = (Card)cards.get(loop);
            
            if (((cardOne.getPokerValue() + 1) == cardTwo.getPokerValue()) && ((cardTwo.getPokerValue() + 1) == cardThree.getPokerValue()) && ((cardThree.getPokerValue() + 1) == cardFour.getPokerValue())) {
                // we could still have the Ace low case
                if ((cardOne.getPokerValue() == Card.TWO) && (ace.getValue() == Card.ACE)) {
                    returnValue = cardFour.getPokerValue();
                }
                
                // A full five-card run overwrites the value with its top rank. Later windows
                // overwrite earlier ones, so the highest run wins.
                if ((cardFour.getPokerValue() + 1) == cardFive.getPokerValue()) {
                    returnValue = cardFive.getPokerValue();
                }
            }
        }
        
        // no straight :-(
        if (returnValue == 0) {
            return returnValue;
        }
        
        returnValue += STRAIGHT;
        
        return returnValue;
    }

    /**
     * Get a flush value
     */

    private static long getFlushValue(java.util.List cards) {
        long returnValue = 0;
        
        // Each counter starts at 5 and counts down to the next power of 16. The first card of a
        // suit seen from the top end gets 16^4, and the fifth gets 16^0.
        int numberOfSpades = 5;
        int numberOfHearts = 5;
        int numberOfClubs = 5;
        int numberOfDiamonds = 5;
        
        long spadeFlushValue = 0;
        long heartFlushValue = 0;
        long clubFlushValue = 0;
        long diamondFlushValue = 0;
        
        //flush
        for (int loop = cards.size() - 1;loop >= 0;loop--) {
            Card card = (Card)cards.get(loop);
            
            switch (card.getSuit()) {
                case Card.HEART:
                    numberOfHearts--;
                    heartFlushValue += (card.getPokerValue() * Math.pow(BASE,numberOfHearts));
                    break;
                case Card.CLUB:
                    numberOfClubs--;
                    clubFlushValue += (card.getPokerValue() * Math.pow(BASE,numberOfClubs));
                    break;
                case Card.SPADE:
                    numberOfSpades--;
                    spadeFlushValue += (card.getPokerValue() * Math.pow(BASE,numberOfSpades));
                    break;
                case Card.DIAMOND:
                    numberOfDiamonds--;
                    diamondFlushValue += (card.getPokerValue() * Math.pow(BASE,numberOfDiamonds));
                    break;
            }
            
            // Returns as soon as any suit reaches five cards, so the value encodes exactly those
            // five cards and nothing lower.
            if (numberOfSpades <= 0) {
                returnValue += FLUSH;
                returnValue += spadeFlushValue;
                return returnValue;
            } else if (numberOfHearts <= 0) {
                returnValue += FLUSH;
                returnValue += heartFlushValue;
                return returnValue;
            } else if (numberOfClubs <= 0) {
                returnValue += FLUSH;
                returnValue += clubFlushValue;
                return returnValue;
            } else if (numberOfDiamonds <= 0) {
                returnValue += FLUSH;
                returnValue += diamondFlushValue;
                return returnValue;
            }
        }
        
        return 0;
    }

    /**
     * Get a straight flush value
     */
    private static long getStraightFlushValue(java.util.List cards) {
        long returnValue = 0;
        
        // Only the cards of a suit holding five or more can make a straight flush, so the run is
        // looked for among them alone, and a card of another suit sharing a rank cannot break it.
        int[] suitCounts = new int[4];
        for (int loop=0;loop < cards.size();loop++) {
            suitCounts[((Card)cards.get(loop)).getSuit()]++;
        }
        java.util.List suited = new java.util.ArrayList();
        for (int loop=0;loop < cards.size();loop++) {
            if (suitCounts[((Card)cards.get(loop)).getSuit()] >= HANDSIZE) {
                suited.add(cards.get(loop));
            }
        }
        if (suited.isEmpty()) {
            return 0;
        }
        cards = suited;
        
        // This uses the same window and ace candidate as getStraightValue, and it also requires
        // every card compared to share one suit.
        Card ace = (Card)cards.get(cards.size() - 1);
        
        //iff we did have 5 cards....
        for (int loop=4;loop < cards.size();loop++) {
            Card cardOne = (Card)cards.get(loop - 4);
            Card cardTwo = (Card)cards.get(loop - 3);
            Card cardThree = (Card)cards.get(loop - 2);
            Card cardFour = (Card)cards.get(loop - 1);
            Card cardFive = (Card)cards.get(loop);
            
            if (((cardOne.getPokerValue() + 1) == cardTwo.getPokerValue()) && ((cardTwo.getPokerValue() + 1) == cardThree.getPokerValue()) && ((cardThree.getPokerValue() + 1) == cardFour.getPokerValue())) {
                // we could still have the Ace low case
                if ((cardOne.getPokerValue() == Card.TWO) && (ace.getValue() == Card.ACE)) {
                    // The low straight flush needs the four run cards and the ace candidate all in
                    // one suit.
                    if ((cardOne.getSuit() == cardTwo.getSuit()) && (cardTwo.getSuit() == cardThree.getSuit()) && (cardThree.getSuit() == cardFour.getSuit()) && (cardFour.getSuit() == ace.getSuit())) {
                        returnValue = cardFour.getPokerValue();
                    }
                }
                
                // Both the rank run and the suit match are required within this window.
                if (((cardFour.getPokerValue() + 1) == cardFive.getPokerValue()) && ((cardOne.getSuit() == cardTwo.getSuit()) && (cardTwo.getSuit() == cardThree.getSuit()) && (cardThree.getSuit() == cardFour.getSuit()) && (cardFour.getSuit() == cardFive.getSuit()))) {
                    returnValue = cardFive.getPokerValue();
                }
            }
        }
        
        // no straight flush :-(
        if (returnValue == 0) {
            return returnValue;
        }
        
        returnValue += STRAIGHT_FLUSH;
        
        return returnValue;
    }
}
