/*
 * Tests the simulation that File > Run Simulation starts and its wait dialog stops, and the brain
 * mating done by Table.mate and Brain.mate. The simulation test shrinks the options to four
 * players, checkpoint 5 and one round per mating, then reads progress from the labels and colours
 * of the sim display panel. The mating tests set bankrolls and brain contents by hand and compare
 * deep copies of the brain matrices before and after. tearDown puts the shared mutation rate back
 * to 200 after each test.
 */
package com.tortavio.game.card;

import static com.tortavio.game.card.Gui.button;
import static com.tortavio.game.card.Gui.click;
import static com.tortavio.game.card.Gui.clickLater;
import static com.tortavio.game.card.Gui.find;
import static com.tortavio.game.card.Gui.menuItem;
import static com.tortavio.game.card.Gui.showing;
import static com.tortavio.game.card.Gui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/**
 * File > Run Simulation and Stop Simulation, and the mating of the brains they rest on.
 */
public class SimulationTest {

    @After
    public void tearDown() {
        Opts.getInstance().setMutationRate(200);
    }

    private static Player seat(int number) {
        return PlayerManager.getInstance().getPlayer(number);
    }

    private static int handsPlayed(Main main) {
        // The count is parsed from the label text, and "" + guards against a label whose text is
        // null; 0 is returned until the label exists. For "Hands played: 12" the result is 12.
        JLabel hands = find(main.getSimDisplayPanel(), JLabel.class, l -> ("" + l.getText()).startsWith("Hands played: "));
        return hands == null ? 0 : Integer.parseInt(hands.getText().substring("Hands played: ".length()));
    }

    /**
     * The background colours of the panel's direct children, in order, serve as a fingerprint of
     * what the display shows.
     */
    private static List<Color> colours(Main main) {
        List<Color> colours = new ArrayList<Color>();
        for (java.awt.Component c : main.getSimDisplayPanel().getComponents()) {
            colours.add(c.getBackground());
        }
        return colours;
    }

    @Test
    public void runSimulationPlaysUntilTheWaitDialogStopsItAndSavesTheBrains() throws Exception {
        Main main = Gui.main();
        Opts opts = Opts.getInstance();
        opts.setNumOfPlayers(4);
        opts.setCheckpoint(5);
        opts.setRoundsPerMating(1);
        opts.setBrainSetName("delta");
        Gui.deleteBrainSet("delta");
        clickLater(menuItem("Run Simulation"));
        SimWaitDialog dialog = showing(SimWaitDialog.class);
        // Colours taken after 2 hands are compared with those after 10 to show that the display
        // changes while the simulation runs.
        waitFor(() -> handsPlayed(main) >= 2);
        List<Color> early = colours(main);
        waitFor(() -> handsPlayed(main) >= 10);
        assertTrue(main.getSimDisplayPanel().isShowing());
        assertFalse(main.getGameScrollPane().isVisible());
        assertFalse(menuItem("New Game").isEnabled());
        assertNotEquals(early, colours(main));

        click(button(dialog, "Stop Simulation"));
        waitFor(() -> main.getInfoLabel().getText().startsWith("Simulation was run for "));
        String[] words = main.getInfoLabel().getText().split(" ");
        // In "Simulation was run for N ...", the words are split on spaces, so words[4] is N; it
        // must be at least the 10 hands waited for above.
        assertTrue(Integer.parseInt(words[4]) >= 10);
        assertTrue(main.getGameScrollPane().isVisible());
        assertFalse(main.getSimDisplayPanel().isVisible());
        assertTrue(menuItem("New Game").isEnabled());
        assertFalse(menuItem("Stop Simulation").isEnabled());
        // All ten brain files of set delta must be written, although only four players were set.
        for (int i = 1; i <= 10; i++) {
            assertTrue(new File("brains/delta/brain_" + i).length() > 0);
        }
    }

    private static int[][][] copy(Brain brain) {
        return Arrays.stream(brain.matrix)
            .map(row -> Arrays.stream(row).map(int[]::clone).toArray(int[][]::new)).toArray(int[][][]::new);
    }

    @Test
    public void mateReplacesThePoorestTwoWithChildrenOfTheRichestTwoAndLeavesTheIgnoredSeat() throws Exception {
        Gui.main();
        Opts.getInstance().setMutationRate(1);
        // Seats 1 to 5 get bankrolls 10, 100, -5, 30 and 0, and seats 6 to 10 get 0. Seat 2 is
        // passed to mate as the ignored seat, so among the rest seats 4 (30) and 1 (10) are the
        // richest two, and seats 3 (-5) and 5 (0) are the poorest two.
        long[] bankrolls = {10, 100, -5, 30, 0};
        for (int i = 1; i <= 10; i++) {
            seat(i).setBankroll(i <= 5 ? bankrolls[i - 1] : 0);
            seat(i).getBrain().scramble();
        }
        Table table = new Table(5, new Shoe());
        int[][][] ignored = copy(seat(2).getBrain());
        int[][][] richest = copy(seat(4).getBrain());
        int[][][] second = copy(seat(1).getBrain());
        int[][][] poorest = copy(seat(3).getBrain());
        table.mate(2);
        assertArrayEquals(ignored, seat(2).getBrain().matrix);
        assertArrayEquals(richest, seat(4).getBrain().matrix);
        assertArrayEquals(second, seat(1).getBrain().matrix);
        // Every gene of each child must equal the gene at the same place in one of the two
        // parents, and seat 3 must differ from its scrambled old brain.
        for (int child : new int[] {3, 5}) {
            int[][][] m = seat(child).getBrain().matrix;
            for (int h = 0; h < m.length; h++) {
                for (int j = 0; j < m[h].length; j++) {
                    for (int i = 0; i < m[h][j].length; i++) {
                        assertTrue(m[h][j][i] == richest[h][j][i] || m[h][j][i] == second[h][j][i]);
                    }
                }
            }
        }
        assertFalse(Arrays.deepEquals(poorest, seat(3).getBrain().matrix));

        // with all bankrolls tied, two seats become children and the parents stay as they were
        int unchanged = 0;
        for (int i = 1; i <= 5; i++) {
            seat(i).setBankroll(0);
            fill(seat(i).getBrain(), i);
        }
        table.mate(0);
        for (int i = 1; i <= 5; i++) {
            final int value = i;
            if (Arrays.stream(seat(i).getBrain().matrix).flatMap(Arrays::stream).flatMapToInt(Arrays::stream)
                .allMatch(v -> v == value)) {
                unchanged++;
            }
        }
        assertEquals(3, unchanged);
    }

    private static void fill(Brain brain, int value) {
        for (int[][] row : brain.matrix) {
            for (int[] cell : row) {
                Arrays.fill(cell, value);
            }
        }
    }

    @Test
    public void brainMateCrossesOverAtOnePointAndMutatesAtTheRate() throws Exception {
        Gui.main();
        Brain mate1 = seat(1).getBrain();
        Brain mate2 = seat(2).getBrain();
        Brain doner = seat(3).getBrain();
        Brain doner2 = seat(4).getBrain();
        fill(mate1, 7);
        fill(mate2, 9);
        Opts.getInstance().setMutationRate(1);
        // The test expects rate 1 to mutate nothing, so every row of the first child holds 7s up
        // to one breakpoint and 9s after it, and the second child holds the reverse.
        Brain.mate(mate1, mate2, doner, doner2);
        int breakpoint = 0;
        // The breakpoint is the first j at which row 0 of the child stops being 7, and the loops
        // below check that every row h breaks at that same j.
        while (breakpoint < doner.matrix[0].length && doner.matrix[0][breakpoint][0] == 7) {
            breakpoint++;
        }
        for (int h = 0; h < doner.matrix.length; h++) {
            for (int j = 0; j < doner.matrix[h].length; j++) {
                for (int i = 0; i < doner.matrix[h][j].length; i++) {
                    assertEquals(j < breakpoint ? 7 : 9, doner.matrix[h][j][i]);
                    assertEquals(j < breakpoint ? 9 : 7, doner2.matrix[h][j][i]);
                }
            }
        }

        Opts.getInstance().setMutationRate(2);
        Brain.mate(mate1, mate2, doner, doner2);
        int mutated = 0;
        int all = 0;
        for (int[][] row : doner.matrix) {
            for (int[] cell : row) {
                for (int gene : cell) {
                    all++;
                    mutated += gene == 7 || gene == 9 ? 0 : 1;
                }
            }
        }
        // At rate 2 about half of all genes are expected to be neither 7 nor 9, within 0.02 of
        // 0.5.
        assertEquals(0.5, mutated / (double) all, 0.02);
    }
}
