package com.tortavio.game.ui;

/**
 * A user interface command, registered with UIService under a name and fired by that name.
 */
public interface UICommand {

    /**
     * arg is whatever the caller passes to UIService.fire; RunSimCommand casts it to Main.
     */
    void fire(Object arg);
}
