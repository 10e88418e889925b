/*
 * Writes the game history to a file through one shared instance. Each line is appended to the file
 * named by the options, and the file is opened and closed for every line, only while the
 * preserve-history option is on.
 */
package com.tortavio.game.card;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Category;

/**
 * Appends each line to the options' history file while "Preserve History?" is set.
 */
public class History {

    private static Category cat = Category.getInstance(History.class);
    private static History instance = null;

    private History() {
    }

    public static synchronized History getInstance() {
        if (instance == null) {
            instance = new History();
        }
        return instance;
    }

    public synchronized void add(String line) {
        if (!Opts.getInstance().isPreserveHistory()) {
            return;
        }
        try (FileWriter fw = new FileWriter(Opts.getInstance().getHistoryFile(), true)) {
            fw.write(line + System.lineSeparator());
        } catch (IOException ioe) {
            // A failed write is logged and the line is lost, but the game goes on.
            cat.error(ioe, ioe);
        }
    }
}
