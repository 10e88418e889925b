package com.tortavio.game.ui;

import java.util.Hashtable;

/**
 * Keeps the user interface commands by name, so a menu item fires a command without knowing its
 * class.
 */
public class UIService {

    private static UIService instance = null;

    /**
     * Hashtable synchronizes each call, and it rejects null names and null commands.
     */
    private Hashtable commands = new Hashtable();

    private UIService() {
    }

    public static synchronized UIService getInstance() {
        if (instance == null) {
            instance = new UIService();
        }
        return instance;
    }

    public void register(String name, UICommand command) {
        // Registering a name again replaces the earlier command.
        commands.put(name, command);
    }

    /**
     * An unregistered name yields null and a NullPointerException.
     */
    public void fire(String name, Object arg) {
        ((UICommand) commands.get(name)).fire(arg);
    }
}
