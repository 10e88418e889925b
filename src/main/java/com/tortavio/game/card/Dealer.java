package com.tortavio.game.card;

import com.tortavio.game.card.commands.NewGameCommand;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Plays the hands of limit Texas Hold'em: the deal, a betting round after each deal, the
 * showdown, and the mating of the brains.
 */
public class Dealer {

    // the bet of a raise, in units: the first two rounds bet small, the last two big
    private static final long SMALL_BET = 2;
    private static final long BIG_BET = 4;
    // cards dealt before each betting round: the hole cards, the flop, the turn, the river
    private static final int[] DEAL = {2, 3, 1, 1};

    private Main main;
    private Shoe shoe = null;
    private int handsDealt = 0;
    private int button = 0;

    public Dealer(Main main) {
        this.main = main;
    }

    /**
     * Plays one hand at a new table. A simulation draws nothing and waits for no one; a HALT
     * from the human ends the hand at once.
     */
    public void dealHand(boolean simulation) {
        Opts opts = Opts.getInstance();
        int players = opts.getNumOfPlayers();
        // A fresh shoe on the first hand and every getRoundsPerShuffle hands after it; between
        // those, hands keep drawing from the same shoe. A value of 0 would divide by zero.
        if (handsDealt % opts.getRoundsPerShuffle() == 0) {
            shoe = new Shoe();
        }
        handsDealt++;
        Table table = new Table(players, shoe);
        if (!simulation) {
            main.getGameScrollPane().setViewportView(table);
        }
        PlayerManager.getInstance().unfoldPlayers();
        // The button moves to the next seat, wrapping within 1..players: with 3 seats, 3 goes to
        // 1, and the first hand gets seat 1. A frozen seat above 0 overrides it every hand.
        button = opts.getFreezeButtonAt() > 0 ? opts.getFreezeButtonAt() : button % players + 1;
        table.highLightButton(button);

        for (int round = 0; round < DEAL.length; round++) {
            table.dealCards(DEAL[round]);
            // Rounds 0 and 1 bet SMALL_BET, rounds 2 and 3 BIG_BET. A false means the human quit,
            // and the hand ends unpaid.
            if (!bettingRound(table, round < 2 ? SMALL_BET : BIG_BET, simulation)) {
                return;
            }
        }

        Pot pot = table.getPot();
        table.highLightFolders();
        // The rake is whole units, rounded toward zero: pot 25 at 10% loses 25 * 10 / 100 = 2.
        pot.addBet(-pot.getAmount() * opts.getRakePercentage() / 100);
        Collection winners = table.getWinningHands();
        // paid before they are marked, since payWinners rewrites the messages of the hands
        table.payWinners();
        table.highLightWinners();
        if (!simulation) {
            StringBuffer sb = new StringBuffer();
            for (Iterator it = winners.iterator(); it.hasNext(); ) {
                sb.append(((Hand) it.next()).getPlayer().getName()).append(" ");
            }
            // The share shown uses integer division, in dollars: pot 10, 3 winners, multiplier 5
            // gives 10 / 3 * 5 = 15.
            main.setInfoText(sb + "won $" + pot.getAmount() / winners.size() * opts.getBetMultiplier(), 5000L);
        }

        if (simulation) {
            table.rewardCorrectPlay(pot.getAmount());
        }
        // Table.mate needs two seats besides the one it leaves alone
        boolean enoughSeats = players >= (simulation ? 2 : 3);
        // Mating counts hands dealt by this dealer, not hands played since the last mating. A
        // round count of 0 would divide by zero.
        if ((simulation || opts.isLearnFromHuman()) && enoughSeats
            && handsDealt % opts.getRoundsPerMating() == 0) {
            // No seat has number 0, so in a simulation every seat can be mated.
            table.mate(simulation ? 0 : opts.getHumanPlayer());
            table.clearAccounts();
        }
    }

    /**
     * Starts at the seat after the button and goes round until each seat still in has acted since
     * the last raise and all bets are equal, or one seat is left.
     *
     * @return false when the human quit
     */
    private boolean bettingRound(Table table, long bet, boolean simulation) {
        Opts opts = Opts.getInstance();
        PlayerManager pm = PlayerManager.getInstance();
        pm.resetActivePlayers();
        // roundBet is what each seat must have put in this round to stay level, in units.
        long roundBet = 0;
        int raises = 0;
        // Seats that have acted since the last raise. It is cleared on a raise, so every other
        // seat must answer it.
        Set acted = new HashSet();
        // The first step of the loop moves on from the button, so the seat after it acts first.
        int seat = button;
        while (pm.getActivePlayerCount() > 1
            && !(acted.size() == pm.getActivePlayerCount() && pm.allBetsEqual())) {
            // Wraps within 1..players: seat 3 of 3 is followed by seat 1.
            seat = seat % opts.getNumOfPlayers() + 1;
            Player player = pm.getPlayer(seat);
            if (player.isFolded()) {
                // A folded seat is skipped and never counted in acted.
                continue;
            }
            table.highLightCurrentPlayer(seat);
            // For example, roundBet 4 with 2 already in from this seat means it owes 2.
            long owed = roundBet - player.getAmountBetThisRound();
            if (!simulation && player.getType() == Player.COMPUTER) {
                try {
                    // The pause only happens when someone is watching; a simulation runs at full
                    // speed.
                    Thread.sleep(opts.getCumputerPlayerDelay() * 1000L);
                } catch (InterruptedException ignore) {
                }
            }
            long decision = player.makeDecision(owed, table.getPot().getAmount(), seat);
            String message;
            if (decision == Player.HALT) {
                NewGameCommand.run = false;
                return false;
            } else if (decision == Player.RAISE && raises < opts.getMaxRaisesPerRound()) {
                // The raiser pays what it owes plus the raise: owing 2 at a bet of 2, it pays 4.
                player.makeBet(table.getPot(), owed + bet);
                roundBet += bet;
                raises++;
                // Clearing acted makes every other seat act again. The raiser is added back below.
                acted.clear();
                message = "Raise";
            } else if (decision == Player.FOLD && owed > 0) {
                player.setFolded(true);
                player.getHand().setMessage("Fold", Palette.backgroundColor, Color.BLACK);
                // Skips the acted set, since a folded seat need not act again.
                continue;
            } else {
                // a fold with nothing to call is a check
                player.makeBet(table.getPot(), owed);
                message = owed == 0 ? "Check" : "Call";
            }
            acted.add(Integer.valueOf(seat));
            player.getHand().setMessage(message, Palette.backgroundColor, Color.BLACK);
        }
        // Seat numbers start at 1, so 0 leaves no seat marked.
        table.highLightCurrentPlayer(0);
        return true;
    }
}
