/*
 * Runs a whole game session on a background thread: it loads the players' brains behind a wait
 * dialog, then deals hands until the shared run flag is cleared. Between hands it waits for the
 * human to continue. It saves the brains every checkpoint interval and once more at the end, but
 * only when learning from the human is enabled. It then re-enables the simulation and new-game
 * actions and reports how many hands were played.
 */
package com.tortavio.game.card.commands;

import com.tortavio.game.card.Dealer;
import com.tortavio.game.card.Main;
import com.tortavio.game.card.NoticeDialog;
import com.tortavio.game.card.Opts;
import com.tortavio.game.card.PlayerManager;
import com.tortavio.game.card.Table;
import com.tortavio.game.card.WaitDialog;
import com.tortavio.game.ui.UICommand;

import org.apache.log4j.Category;

/**
 * runs the game
 */
public class NewGameCommand implements UICommand {

  /**
   * Loop flag shared across threads; clearing it ends the game after the current hand.
   */
  public static volatile boolean run = false;

  private static Category cat = Category.getInstance(NewGameCommand.class);

  @Override
  public void fire(final Object main) {
    // A separate thread keeps fire from blocking the caller while hands are dealt.
    Thread t = new Thread(new Runnable() {

      public void run() {
        run = true;
        Dealer dealer = new Dealer((Main) main);
        WaitDialog wd =
          new WaitDialog(
            "Retrieving brains from disk, this may take a while...");
        try {
          wd.show();
          PlayerManager.getInstance().retrieveBrains();
        } catch (Exception e) {
          cat.error(e, e);
          new NoticeDialog("Error retriving brains: " + e, 5000L).show();
          // Clearing the flag after a failed load means the loop body never runs.
          run = false;
        } finally {
          // The wait dialog is closed whether loading succeeded or failed.
          wd.stop();
        }

        PlayerManager.getInstance().setHumanPlayer(Opts.getInstance().getHumanPlayer());
        int numberOfHands = 0;
        while (run) {
          dealer.dealHand(false);
          // The flag is checked again so that a stop during the hand skips the continue prompt.
          if (run) {
            Table.instance.getHumanInputContinue().getDecision();
          }
          numberOfHands++;
          // With a checkpoint of 10, brains are saved after hands 10, 20, 30 and so on.
          if (numberOfHands % Opts.getInstance().getCheckpoint() == 0) {
            cat.info("Checkpointing brains at round: " + numberOfHands);
            try {
              if (Opts.getInstance().isLearnFromHuman()) {
                PlayerManager.getInstance().saveBrains();
              }
            } catch (Exception e) {
              cat.error(e, e);
              new NoticeDialog("Error saving brains: " + e, 5000L).show();
            }
          }
        }
        // Final save runs only when hands were played, so brains that failed to load never
        // overwrite the stored ones.
        try {
          if (Opts.getInstance().isLearnFromHuman() && numberOfHands > 0) {
            PlayerManager.getInstance().saveBrains();
          }
        } catch (Exception e) {
          cat.error(e, e);
          new NoticeDialog("Error saving brains: " + e, 5000L).show();
        }
        ((Main) main).enableSim();
        ((Main) main).enableNewGame();
        Main.instance.setInfoText("Game was run for " + numberOfHands
          + " hands.", 5000L);
      }
    });
    t.start();
  }
}
