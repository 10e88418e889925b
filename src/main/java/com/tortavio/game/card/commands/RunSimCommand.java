package com.tortavio.game.card.commands;

import com.tortavio.game.card.Dealer;
import com.tortavio.game.card.Main;
import com.tortavio.game.card.NoticeDialog;
import com.tortavio.game.card.Opts;
import com.tortavio.game.card.PlayerManager;
import com.tortavio.game.ui.UICommand;

import org.apache.log4j.Category;

/**
 * runs computer-only hands, mating the brains, until stopped
 */
public class RunSimCommand implements UICommand {

  /**
   * Loop flag; while set, Table draws nothing. StopSimCommand clears it from another thread.
   */
  public static volatile boolean run = false;

  private static Category cat = Category.getInstance(RunSimCommand.class);

  @Override
  public void fire(final Object main) {
    // Hands run on their own thread, so the event thread stays free for the Stop button.
    Thread t = new Thread(new Runnable() {

      public void run() {
        run = true;
        Main m = (Main) main;
        Dealer dealer = new Dealer(m);
        try {
          PlayerManager.getInstance().retrieveBrains();
        } catch (Exception e) {
          cat.error(e, e);
          new NoticeDialog("Error retriving brains: " + e, 5000L).show();
          // no hand is played and nothing is saved over the stored brains
          run = false;
        }
        // no seat has number 0, so every seat is a computer
        PlayerManager.getInstance().setHumanPlayer(0);
        m.getGameScrollPane().setVisible(false);
        m.getSimDisplayPanel().setVisible(true);
        int numberOfHands = 0;
        // run is checked only between hands, so a stop takes effect after the current hand.
        while (run) {
          dealer.dealHand(true);
          numberOfHands++;
          m.getSimDisplayPanel().showProgress(numberOfHands);
          // With a checkpoint of 100, brains are saved at hands 100, 200 and so on. A checkpoint
          // of 0 would divide by zero.
          if (numberOfHands % Opts.getInstance().getCheckpoint() == 0) {
            cat.info("Checkpointing brains at round: " + numberOfHands);
            saveBrains();
          }
        }
        // A final save, skipped when no hand was played, as after a failed load.
        if (numberOfHands > 0) {
          saveBrains();
        }
        m.getSimDisplayPanel().setVisible(false);
        m.getGameScrollPane().setVisible(true);
        m.setInfoText("Simulation was run for " + numberOfHands + " hands.", 5000L);
      }
    });
    t.start();
  }

  private static void saveBrains() {
    try {
      PlayerManager.getInstance().saveBrains();
    } catch (Exception e) {
      cat.error(e, e);
      // A failed save is reported, and the simulation carries on.
      new NoticeDialog("Error saving brains: " + e, 5000L).show();
    }
  }
}
