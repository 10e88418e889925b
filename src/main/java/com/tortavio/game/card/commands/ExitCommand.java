/*
 * A user interface command that ends the program with status 0.
 */
package com.tortavio.game.card.commands;

import com.tortavio.game.ui.UICommand;

/**
 * ends the program
 */
public class ExitCommand implements UICommand {

  @Override
  public void fire(Object arg) {
    System.exit(0);
  }
}
