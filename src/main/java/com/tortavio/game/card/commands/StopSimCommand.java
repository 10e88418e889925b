package com.tortavio.game.card.commands;

import com.tortavio.game.ui.UICommand;

/**
 * stops the simulation after the current hand
 */
public class StopSimCommand implements UICommand {

  @Override
  public void fire(Object arg) {
    // run is volatile, so the simulation thread sees the change at its next check between hands.
    RunSimCommand.run = false;
  }
}
