/*
 * Keeps the single registry of seats 1 to 10. Each Player is created the first time getPlayer asks
 * for it and is stored under its number's decimal string. The save, retrieve and scramble loops go
 * through getPlayer, so they create any missing seat. The other loops read the table directly, so
 * getPlayer must already have been called for all ten seats. Seats above the Opts player count are
 * folded by resetActivePlayers and unfoldPlayers, which keeps them out of getFirstActivePlayer,
 * allBetsEqual and getActivePlayerCount.
 */
package com.tortavio.game.card;

import com.tortavio.game.card.commands.NewGameCommand;

import java.awt.Color;
import java.io.IOException;
import java.util.Hashtable;

/**
 *
 * <p>Title: PlayerManager.java</p>
 * <p>Description: Keeps track of 10 concurrent players.  Currently does not support more</p>
 */
public class PlayerManager
{

    /**
     * Keys are String.valueOf of the seat number, for example "7", and values are Player objects.
     */
    private Hashtable players = new Hashtable();

    private static PlayerManager instance = null;

    private PlayerManager()
    {
    }

    public static PlayerManager getInstance()
    {
        // Created on the first call; every later call returns the same instance.
        if (PlayerManager.instance == null)
        {
            PlayerManager.instance = new PlayerManager();
        }
        return PlayerManager.instance;
    }

    public Player getPlayer(int num)
    {
        // Asking for a number above 10 makes the Player constructor throw, so nothing is stored
        // for it.
        Player player = (Player) this.players.get(String.valueOf(num));
        if (player == null)
        {
            player = new Player(num);
            this.players.put(String.valueOf(num), player);
        }
        return player;
    }

    public void saveBrains()
        throws IOException
    {
        for (int i = 1; i <= 10; i++)
        {
            Player player = this.getPlayer(i);
            // Each brain is saved under its own name: seat 4 uses "brain_4".
            player.getBrain().save("brain_" + i);
        }
    }

    public void retrieveBrains()
        throws IOException
    {
        for (int i = 1; i <= 10; i++)
        {           
            Player player = this.getPlayer(i);
            player.getBrain().retrieve("brain_" + i);
        }
    }

    public void scrambleBrains()
        throws IOException
    {
        for (int i = 1; i <= 10; i++)
        {
            Player player = this.getPlayer(i);
            player.getBrain().scramble();
        }
        // Saves right after scrambling, so the new random brains replace the ones stored before.
        this.saveBrains();
    }

    public void setHumanPlayer(int number)
    {
        // Every seat except number becomes COMPUTER, and every stake goes back to 0; a number
        // outside 1 to 10 turns all ten seats into computers.
        for (int i = 1; i <= 10; i++)
        {
            Player player = (Player) this.players.get(String.valueOf(i));
            if (i == number)
            {
                player.setType(Player.HUMAN);
            }
            else
            {
                player.setType(Player.COMPUTER);
            }
            player.setStake(0);
        }
    }

    public void resetActivePlayers()
    {
        for (int i = 1; i <= 10; i++)
        {
            Player player = (Player) this.players.get(String.valueOf(i));
            // The round bet is cleared for every seat, folded or not.
            player.setAmountBetThisRound(0);
            if (!player.isFolded())
            {
                // While NewGameCommand.run is true, only the human's hand shows its evaluated
                // value and the computer hands show "Waiting"; otherwise every unfolded hand shows
                // its value.
                if (NewGameCommand.run)
                {
                    // waiting MSG
                    if (player.getNumber()
                        == Opts.getInstance().getHumanPlayer())
                    {
                        // human
                        player.getHand()
                            .setMessage(
                                HandCalculator.getPokerValueAsString(
                                    player.getHand().getCards()),
                                Palette.backgroundColor,
                                Color.black);
                    }
                    else
                    {
                        // computer
                        player.getHand().setMessage(
                            "Waiting",
                            Palette.backgroundColor,
                            Color.black);
                    }
                }
                else
                {
                    player.getHand()
                        .setMessage(
                            HandCalculator.getPokerValueAsString(
                                player.getHand().getCards()),
                            Palette.backgroundColor,
                            Color.black);
                }
            }
            // Extra seats are folded after the message step, so a seat unfolded on entry still
            // gets a message in this call.
            if (i > Opts.getInstance().getNumOfPlayers())
            {
                player.setFolded(true);
            }
        }
    }

    public void unfoldPlayers()
    {
        for (int i = 1; i <= 10; i++)
        {
            Player player = (Player) this.players.get(String.valueOf(i));

            // With four players set in Opts, seats 1 to 4 are unfolded and seats 5 to 10 are
            // folded.
            if (i > Opts.getInstance().getNumOfPlayers())
            {
                player.setFolded(true);
            }
            else
            {
                player.setFolded(false);
            }
        }
    }

    public Player getFirstActivePlayer()
    {
        // Returns the lowest-numbered unfolded seat, or null when all ten have folded.
        for (int i = 1; i <= 10; i++)
        {
            Player player = (Player) this.players.get(String.valueOf(i));
            if (!player.isFolded())
            {
                return player;
            }
        }
        return null;
    }

    public boolean allBetsEqual()
    {
        // Needs at least one unfolded seat, because the first active player's bet is read
        // directly; for example, active bets of 20, 20 and 20 give true, while 20 and 0 give
        // false.
        long bet = this.getFirstActivePlayer().getAmountBetThisRound();
        for (int i = 1; i <= 10; i++)
        {
            Player player = (Player) this.players.get(String.valueOf(i));
            if (!player.isFolded())
            {
                if (player.getAmountBetThisRound() != bet)
                {
                    return false;
                }
            }
        }
        return true;
    }

    public int getActivePlayerCount()
    {
        int count = 0;
        // Counts unfolded seats, from 0 to 10.
        for (int i = 1; i <= 10; i++)
        {
            Player player = (Player) this.players.get(String.valueOf(i));
            if (!player.isFolded())
            {
                count++;
            }
        }
        return count;
    }
}
