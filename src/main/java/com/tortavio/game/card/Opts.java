/*
 * Holds the application settings in one lazily created singleton, persisted with Java
 * serialization to a file named config in the working directory. getInstance calls retrieve on
 * first use. retrieve deserializes the file when it is non-empty; otherwise, or on any error, it
 * builds an instance with the field defaults. save writes that shared instance back. Besides plain
 * accessors, the class converts between a bet multiplier and a stakes label, keeps a
 * duplicate-free background list headed by the default key, and records registration state when a
 * valid code is supplied.
 */
package com.tortavio.game.card;

import com.tortavio.reg.TestKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

//todo:  apply log4j optioin to opts

/**
 * Application options, saved to and loaded from the config file.
 *
 */
public class Opts implements Serializable {

    //////////////////////////////////////////////////////////////////////////////////////
    //////////////GENERIC

    ///////////////// Application ///////////////////
    private static Category cat = Category.getInstance(Opts.class);
    /**
     * A relative name, so save and retrieve both resolve it against the current working directory
     * through getAbsolutePath.
     */
    private static String RESOURCE_NAME = "config";
    /**
     * Static, so it is not part of the serialized data; retrieve fills it either from the file or
     * with a new default object.
     */
    private static Opts instance = null;
    private int numOfPlayers = 10;
    private int humanPlayer = 5;
    /**
     * The default of 1 corresponds to the label $2-$4 from getGame.
     */
    private int betMultiplier = 1;

    //////////////// Simulation ///////////////
    //@todo sav opts after sims, and retrive it in dialog
    private boolean learnFromHuman = true;
    private int checkpoint = 100;
    private int roundsPerShuffle = 1;
    private int mutationRate = 200;

    //////////////////LIMIT AND NO LIMIT///////////////////////////////
    private int maxRaisesPerRound = 3;
    private String cardSet = "1";
    private int roundsPerMating = 1;

    //NN
    private String brainSetName = "alpha";
    @SuppressWarnings("unchecked")
    private List allBrainSetNames = new ArrayList();

    //GUI
    private int cumputerPlayerDelay = 1;
    private boolean alwaysShowWinner = false;
    private int rakePercentage = 4;
    private int freezeButtonAt = 0;
    private boolean allCardsFaceUp = false;
    private String regCode = "";
    private String userName;
    private boolean registered;
    /**
     * Either Main.DEFAULT_BACKGROUND_KEY, which Main maps to the bundled image, or a file path.
     */
    private String background = Main.DEFAULT_BACKGROUND_KEY;
    private List backgroundList = new ArrayList();

    private boolean preserveHistory = false;
    private String historyFile = "history.txt";

    /**
     * Runs only when no saved file could be read. A deserialized instance takes both lists from
     * the file instead, and this class's field initializers do not run for it, so any field absent
     * from the stored data keeps Java's default value.
     */
    private Opts() {
        allBrainSetNames.add("alpha");
        allBrainSetNames.add("beta");
        allBrainSetNames.add("gamma");
        allBrainSetNames.add("delta");
        allBrainSetNames.add("epsilon");
        allBrainSetNames.add("zeta");
        allBrainSetNames.add("eta");
        allBrainSetNames.add("theta");
        allBrainSetNames.add("iota");
        allBrainSetNames.add("kappa");

        // Guarantees a first entry, which addBackground depends on because it inserts at index 1.
        if (this.backgroundList.isEmpty())
            this.backgroundList.add(Main.DEFAULT_BACKGROUND_KEY);
    }

    /**
     * main for testing
     *
     */
    public static void main(String[] argz) throws Exception {
        // Logs the loaded multiplier and then stores 5, so a later run reads 5 back from the
        // config file.
        cat.debug("Testing Opts");
        cat.debug("betMult = " + Opts.getInstance().getBetMultiplier());
        Opts.getInstance().setBetMultiplier(5);
        Opts.getInstance().save();
    }

    public static Opts getInstance() {
        // The first call triggers retrieve; later calls return the same object.
        if (instance == null) {
            retrieve();
        }
        return instance;
    }

    /**
     * Builds a stakes label whose low stake is twice the multiplier and high stake four times it,
     * the inverse of betMult. For example, 1 gives "$2-$4", and 5 gives "$10-$20".
     */
    public static String getGame(int betMult) {
        int min = betMult * 2;
        int max = betMult * 4;
        return "$" + min + "-$" + max;
    }

    /**
     * Skips index 0 (the dollar sign) and collects characters up to the first '-', then halves
     * that number with integer division: "$10-$20" gives 10/2 = 5, "$2-$4" gives 1, and "$3-$6"
     * gives 1. An empty string or a label with no digits before '-' fails in parseInt and is
     * rethrown as a RuntimeException naming the label.
     */
    public static int betMult(String game) {
        StringBuffer sb = new StringBuffer();
        char ca[] = game.toCharArray();

        for (int i = 1; i < ca.length; i++) {
            if (ca[i] == '-')
                break;
            sb.append(ca[i]);
        }

        try {
            return Integer.parseInt(sb.toString()) / 2;
        } catch (NumberFormatException nfe) {
            throw new RuntimeException("Unable to get bet multiplyer for: " + game);
        }
    }

    /**
     * Writes the static instance, which is the same object any caller reaches through getInstance.
     * try-with-resources closes both streams. Any failure, including an unwritable file, is logged
     * and swallowed, so callers cannot tell whether the save succeeded.
     */
    public void save() {
        try {
            String fileName = (new File(RESOURCE_NAME)).getAbsolutePath();

            try (FileOutputStream fos = new FileOutputStream(fileName);
                ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(instance);
            }
        } catch (Exception e) {
            cat.error("Unable to save Options!", e);
        }
    }

    /**
     * File.length is 0 for a missing file, so a first run skips the read and falls through to
     * defaults. Any read or cast error is logged as a warning and leaves instance unchanged; if it
     * is still null, a new default Opts is created.
     */
    public static void retrieve() {
        try {
            String fileName = (new File(RESOURCE_NAME)).getAbsolutePath();
            if ((new File(fileName)).length() > 0) {
                try (FileInputStream fis = new FileInputStream(fileName);
                    ObjectInputStream ois = new ObjectInputStream(fis)) {
                    instance = (Opts) ois.readObject();
                }
            }
        } catch (Exception e) {
            cat.warn("Unable to retrieve options.  This may be becouse of first use. Error=" + e, e);
        }

        if (instance == null) {
            instance = new Opts();
        }
    }

    public int getNumOfPlayers() {
        return numOfPlayers;
    }

    public void setNumOfPlayers(int numOfPlayers) {
        this.numOfPlayers = numOfPlayers;
    }

    public int getHumanPlayer() {
        return humanPlayer;
    }

    public void setHumanPlayer(int humanPlayer) {
        this.humanPlayer = humanPlayer;
    }

    public int getBetMultiplier() {
        return betMultiplier;
    }

    public void setBetMultiplier(int betMultiplier) {
        this.betMultiplier = betMultiplier;
    }

    public boolean isLearnFromHuman() {
        return learnFromHuman;
    }

    public void setLearnFromHuman(boolean learnFromHuman) {
        this.learnFromHuman = learnFromHuman;
    }

    public int getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(int checkpoint) {
        this.checkpoint = checkpoint;
    }

    public int getRoundsPerShuffle() {
        return roundsPerShuffle;
    }

    public void setRoundsPerShuffle(int roundsPerShuffle) {
        this.roundsPerShuffle = roundsPerShuffle;
    }

    public int getMutationRate() {
        return mutationRate;
    }

    public void setMutationRate(int mutationRate) {
        this.mutationRate = mutationRate;
    }

    public int getMaxRaisesPerRound() {
        return maxRaisesPerRound;
    }

    public void setMaxRaisesPerRound(int maxRaisesPerRound) {
        this.maxRaisesPerRound = maxRaisesPerRound;
    }

    public String getCardSet() {
        return cardSet;
    }

    public void setCardSet(String cardSet) {
        this.cardSet = cardSet;
    }

    public int getRoundsPerMating() {
        return roundsPerMating;
    }

    public void setRoundsPerMating(int roundsPerMating) {
        this.roundsPerMating = roundsPerMating;
    }

    public String getBrainSetName() {
        return brainSetName;
    }

    public void setBrainSetName(String brainSetName) {
        this.brainSetName = brainSetName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter the options directly.
     */
    public List getAllBrainSetNames() {
        return allBrainSetNames;
    }

    public void setAllBrainSetNames(List allBrainSetNames) {
        this.allBrainSetNames = allBrainSetNames;
    }

    public int getCumputerPlayerDelay() {
        return cumputerPlayerDelay;
    }

    public void setCumputerPlayerDelay(int cumputerPlayerDelay) {
        this.cumputerPlayerDelay = cumputerPlayerDelay;
    }

    public boolean isAlwaysShowWinner() {
        return alwaysShowWinner;
    }

    public void setAlwaysShowWinner(boolean alwaysShowWinner) {
        this.alwaysShowWinner = alwaysShowWinner;
    }

    public int getRakePercentage() {
        return rakePercentage;
    }

    public void setRakePercentage(int rakePercentage) {
        this.rakePercentage = rakePercentage;
    }

    public int getFreezeButtonAt() {
        return freezeButtonAt;
    }

    public void setFreezeButtonAt(int freezeButtonAt) {
        this.freezeButtonAt = freezeButtonAt;
    }

    public boolean isAllCardsFaceUp() {
        return allCardsFaceUp;
    }

    public void setAllCardsFaceUp(boolean allCardsFaceUp) {
        this.allCardsFaceUp = allCardsFaceUp;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        // A non-null result from TestKey.test is taken as the user name; a null result or any
        // exception counts as an invalid code. Only a valid code updates the user name, the
        // registered flag and the stored code, but the options are saved either way.
        String user = null;
        try {
            user = TestKey.test(regCode);
        } catch (Exception ignore) {
        }

        if (user != null) {
            this.setUserName(user);
            this.setRegistered(true);
            this.regCode = regCode;
        }

        save();

    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Ignores a path already in the list and inserts a new one at index 1, just after the first
     * entry. For example, adding b.jpg to [DEFAULT, a.jpg] gives [DEFAULT, b.jpg, a.jpg]. The list
     * must hold at least one entry, or the insert at index 1 throws IndexOutOfBoundsException.
     */
    public void addBackground(String path) {
        if ((this.backgroundList.contains(path))) {
            return;
        }
        else {
            this.backgroundList.add(1, path);
        }
    }

    /**
     * Returns the stored list itself; callers that edit it change the saved options once save
     * runs.
     */
    public List getBackgroundList() {
        return backgroundList;
    }

    public void setBackgroundList(List backgroundList) {
        this.backgroundList = backgroundList;
    }

    public boolean isPreserveHistory() {
        return preserveHistory;
    }

    public void setPreserveHistory(boolean preserveHistory) {
        this.preserveHistory = preserveHistory;
    }

    public String getHistoryFile() {
        return historyFile;
    }

    public void setHistoryFile(String historyFile) {
        this.historyFile = historyFile;
    }
}
