/*
 * Tests the game both through its Swing interface and through Dealer and Table directly. setUp
 * resets the options before each test. Some tests play a hand with every seat a computer whose
 * brain is rigged to one answer, then check the pot, stakes, folds and messages. Others stack a
 * shoe, build a table by hand, or score hands written as short card text.
 */
package com.tortavio.game.card;

import static com.tortavio.game.card.Gui.button;
import static com.tortavio.game.card.Gui.click;
import static com.tortavio.game.card.Gui.clickLater;
import static com.tortavio.game.card.Gui.find;
import static com.tortavio.game.card.Gui.menuItem;
import static com.tortavio.game.card.Gui.onEdt;
import static com.tortavio.game.card.Gui.showing;
import static com.tortavio.game.card.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

/**
 * File > New Game, and the rules of the hands it plays.
 */
public class GameTest {

    private static Main main;

    @Before
    public void setUp() throws Exception {
        main = Gui.main();
        Opts opts = Opts.getInstance();
        opts.setNumOfPlayers(3);
        opts.setCumputerPlayerDelay(0);
        // With no rake and a multiplier of 1, pot amounts equal the units bet.
        opts.setRakePercentage(0);
        opts.setMaxRaisesPerRound(3);
        // Zero lets Dealer move the button. A new Dealer starts it at 0, so its first hand puts
        // the button on seat 1, which the fold test relies on.
        opts.setFreezeButtonAt(0);
        opts.setBetMultiplier(1);
        opts.setAlwaysShowWinner(false);
        opts.setLearnFromHuman(false);
        for (int i = 1; i <= 10; i++) {
            seat(i);
        }
    }

    private static Player seat(int number) {
        return PlayerManager.getInstance().getPlayer(number);
    }

    /**
     * True when Table.instance shows the human's move buttons, or the Continue button if
     * forContinue is set. False while no table exists yet.
     */
    private static boolean waiting(boolean forContinue) {
        Table table = Table.instance;
        return table != null && (forContinue ? table.getHumanInputContinue() : table.getHumanInput()).isShowing();
    }

    @Test
    public void newGamePlaysHandsThroughTheHumansButtonsUntilQuit() throws Exception {
        Opts opts = Opts.getInstance();
        opts.setHumanPlayer(1);
        opts.setLearnFromHuman(true);
        opts.setCheckpoint(1);
        opts.setBrainSetName("gamma");
        Gui.deleteBrainSet("gamma");
        clickLater(menuItem("New Game"));
        click(button(showing(HelpDialog.class), "OK"));
        while (true) {
            // Each pass waits for either set of buttons. Calling every time keeps the human in
            // until the showdown shows Continue.
            waitFor(() -> waiting(false) || waiting(true));
            if (waiting(true)) {
                break;
            }
            click(button(Table.instance.getHumanInput(), "Call"));
        }
        assertTrue(main.getInfoLabel().getText().contains(" won $"));
        assertNotNull(find(Table.instance, JLabel.class, l -> ("" + l.getText()).startsWith("WIN")));
        assertTrue(seat(1).getHand().isFaceUp());
        assertEquals(7, seat(1).getHand().getCards().size());
        click(button(Table.instance.getHumanInputContinue(), "Continue"));

        waitFor(() -> waiting(false));
        click(button(Table.instance.getHumanInput(), "Quit"));
        // Quit ends the second hand, so the message counts two hands.
        waitFor(() -> main.getInfoLabel().getText().equals("Game was run for 2 hands."));
        assertTrue(menuItem("New Game").isEnabled());
        assertTrue(menuItem("Run Simulation").isEnabled());
        // With learning from the human on and a checkpoint of 1, brains are written to the gamma
        // set; only brain_10 is checked for content.
        assertTrue(new File("brains/gamma/brain_10").length() > 0);
    }

    /** Makes a seat's brain give the same output whatever it is shown. */
    private static void always(int number, int output) {
        int[][][] matrix = seat(number).getBrain().matrix;
        for (int[][] row : matrix) {
            for (int[] cell : row) {
                cell[1] = Integer.MAX_VALUE; // tip: no cell fires
            }
        }
        // Leaving every cell silent gives FOLD, so only the other two answers need a cell that
        // fires.
        if (output != Player.FOLD) {
            // cell 0 of row 0 always fires, moving charge into the raise or the call cell
            matrix[0][0] = new int[] {0, Integer.MIN_VALUE, 1000, 0, output == Player.RAISE ? 509 : 510};
        }
    }

    /**
     * Makes no seat human, rigs seats 1 to n in order with the given answers, and returns a Dealer
     * whose hands are drawn but wait for no one.
     */
    private static Dealer computersOnly(int... outputs) {
        PlayerManager.getInstance().setHumanPlayer(0);
        for (int i = 0; i < outputs.length; i++) {
            always(i + 1, outputs[i]);
        }
        return new Dealer(main);
    }

    @Test
    public void aFoldWithNothingToCallIsACheck() {
        // No one raises, so owed is 0 at every turn. Dealer's fold branch needs owed above 0, so
        // each fold becomes a check: all three seats stay in and the pot stays at 0 through all
        // four rounds.
        computersOnly(Player.FOLD, Player.FOLD, Player.FOLD).dealHand(false);
        assertEquals(3, PlayerManager.getInstance().getActivePlayerCount());
        assertEquals(0, Table.instance.getPot().getAmount());
    }

    @Test
    public void raisesStopAtTheCapAndBetTwoThenFourUnits() {
        // The cap is 3 raises per round, as set in setUp. After that a RAISE falls through to a
        // call, and the round ends once all bets match.
        computersOnly(Player.RAISE, Player.RAISE, Player.RAISE).dealHand(false);
        // each seat puts in 3 raises of 2 units in each of the first two rounds, of 4 in the last two
        assertEquals(3 * (6 + 6 + 12 + 12), Table.instance.getPot().getAmount());
    }

    @Test
    public void aFoldLeavingOneSeatWinsByDefaultLessTheRake() {
        // Seat 2 bets 2 units. The rake takes 2 × 50 / 100 = 1, and the 1 unit left comes back to
        // seat 2, so its stake ends at 0 − 2 + 1 = −1.
        Opts.getInstance().setRakePercentage(50);
        // the button starts at seat 1, so seat 2 acts first: it bets 2 and the others fold
        computersOnly(Player.FOLD, Player.RAISE, Player.FOLD).dealHand(false);
        assertTrue(seat(1).isFolded());
        assertTrue(seat(3).isFolded());
        assertEquals(-1, seat(2).getStake());
        assertNotNull(find(seat(2), JLabel.class, l -> "WIN by default".equals(l.getText())));
    }

    /**
     * Parses cards such as "Th". The first character's place in "A23456789TJQK", plus one, gives
     * the value from 1 to 13, so T is 10. The second character's place in "hcsd" gives the suit
     * number.
     */
    private static List<Card> cards(String hand) {
        List<Card> cards = new ArrayList<Card>();
        for (String c : hand.split(" ")) {
            cards.add(new Card("hcsd".indexOf(c.charAt(1)), "A23456789TJQK".indexOf(c.charAt(0)) + 1));
        }
        return cards;
    }

    @Test
    public void tiedHandsSplitThePot() {
        // The shoe hands out these cards in order, so both seats hold the same best hand. The
        // expected 50 each is 101 / 2 rounded down.
        final List<Card> deck = cards("2c 3d 4c 5d Th Jh Qh Kh Ah");
        Shoe stacked = new Shoe() {
            public Card getNextCard() {
                return deck.remove(0);
            }
        };
        Opts.getInstance().setNumOfPlayers(2);
        PlayerManager.getInstance().setHumanPlayer(0);
        PlayerManager.getInstance().unfoldPlayers();
        Table table = new Table(2, stacked);
        table.dealCards(7);
        table.getPot().addBet(101);
        table.payWinners();
        assertEquals(50, seat(1).getStake());
        assertEquals(50, seat(2).getStake());
    }

    @Test
    public void handCategoriesFromHighCardToStraightFlush() {
        // Each case pairs the expected category with five to seven cards. The ace plays low in
        // A-2-3-4-5, and a seven-card hand is named by its best five.
        String[][] cases = {
            {"High Card", "2c 5d 9h Js Kc 3h 7d"},
            {"One Pair", "2c 2d 9h Js Kc"},
            {"Two Pair", "2c 2d 9h 9s Kc"},
            {"Three of a Kind", "2c 2d 2h Js Kc"},
            {"Straight", "5c 6d 7h 8s 9c"},
            {"Straight", "Ac 2d 3h 4s 5c Kd"},
            {"Flush", "2h 5h 9h Jh Kh"},
            {"Full House", "2c 2d 2h Ks Kc"},
            {"Four of a Kind", "2c 2d 2h 2s Kc"},
            {"Straight Flush", "5h 6h 7h 8h 9h"},
            {"Straight Flush", "Ah 2h 3h 4h 5h"},
            {"Straight", "5c 6d 7h 7s 8c 9d 2h"},
            {"Straight Flush", "5h 6h 7h 7s 8h 9h 2c"},
        };
        for (String[] c : cases) {
            assertEquals(c[1], c[0], HandCalculator.getPokerValueAsString(cards(c[1])));
        }
        // each first hand beats the second
        String[][] beats = {
            {"2c 3d 4h 5s 6c", "Ac 2d 3h 4s 5c"},
            {"Kc Kd 2h 4s 5c 7d 8h", "3c 3d Ah Ks Qc Jd 9h"},
            {"Kc Kd 9h 9s Qc 3d 2h", "Kh Ks 9c 9d 5c 3h 2d"},
            {"Ac Ad 3h 3s 2c 2d 7h", "Kc Kd Qh Qs 2h 3c 4d"},
            {"7c 7d 7h As 2c 3d 4h", "7s 7c 7d Ks 2h 3c 4d"},
            {"Kc Kd Kh 9s 9c 2d 3h", "Ks Kh Kc 5s 5c 2h 3d"},
            {"9c 9d 9h 9s Ac 2d 3h", "9c 9d 9h 9s Kc 2d 3h"},
        };
        // These cases cover a six-high straight over the low one, kickers beside a pair, a second
        // pair, trips and four of a kind, and the pair in a full house.
        for (String[] b : beats) {
            assertTrue(b[0], HandCalculator.getPokerValue(cards(b[0])) > HandCalculator.getPokerValue(cards(b[1])));
        }
        // only the best five cards count, so these tie
        String[][] ties = {
            {"Ac Kd Qh 9s 7c 3d 2h", "Ac Kd Qh 9s 7c 4d 2h"},
            {"3c 3d Ah Ks Qc 2d 4h", "3c 3d Ah Ks Qc 9d 8h"},
        };
        for (String[] t : ties) {
            assertEquals(t[0], HandCalculator.getPokerValue(cards(t[0])), HandCalculator.getPokerValue(cards(t[1])));
        }
    }

    @Test
    public void aBrainThatFailsToLoadEndsTheGameAndIsNotSavedOver() throws Exception {
        Opts.getInstance().setLearnFromHuman(true);
        Opts.getInstance().setBrainSetName("kappa");
        Gui.deleteBrainSet("kappa");
        new File("brains/kappa").mkdirs();
        java.nio.file.Files.writeString(new File("brains/kappa/brain_5").toPath(), "not a brain");
        clickLater(menuItem("New Game"));
        click(button(showing(HelpDialog.class), "OK"));
        waitFor(() -> main.getInfoLabel().getText().equals("Game was run for 0 hands."));
        assertEquals("not a brain", new String(java.nio.file.Files.readAllBytes(new File("brains/kappa/brain_5").toPath())));
        assertFalse(new File("brains/kappa/brain_1").exists());
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertFalse(w instanceof WaitDialog && w.isShowing());
        }
    }

    @Test
    public void clickingACardDealsTheNextCard() throws Exception {
        Table table = new Table(2, new Shoe());
        table.dealCards(3);
        Card shared = find(table, Card.class, c -> c.getHand().getPlayer() == null);
        // The click is sent on the event thread. Afterwards the clicked playerless hand holds two
        // cards, and some hand on the table holds four.
        onEdt(() -> shared.dispatchEvent(new MouseEvent(shared, MouseEvent.MOUSE_CLICKED, 0,
            InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
        assertEquals(2, shared.getHand().getCards().size());
        assertFalse(find(table, Card.class, c -> c.getHand().getCards().size() == 4) == null);
    }
}
