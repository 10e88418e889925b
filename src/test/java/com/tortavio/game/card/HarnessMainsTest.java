/*
 * Runs the standalone mains of HandCalculator, Opts, HelpDialog, RegistrationDialog and
 * OptionsDialog and checks what each does. It also checks that clicking the purchase link in the
 * help page hands its address to the browser command, seen here as a file written in the working
 * directory. Dialog mains run on threads made by start, while the test thread finds their windows
 * with Gui.showing and presses their buttons with Gui.click.
 */
package com.tortavio.game.card;

import static com.tortavio.game.card.Gui.button;
import static com.tortavio.game.card.Gui.click;
import static com.tortavio.game.card.Gui.find;
import static com.tortavio.game.card.Gui.onEdt;
import static com.tortavio.game.card.Gui.showing;
import static com.tortavio.game.card.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JEditorPane;

import org.junit.Test;

/**
 * The mains the classes carry for trying them alone, and the browser command behind a clicked
 * link.
 */
public class HarnessMainsTest {

    private static final String PURCHASE = "http://www.cardgame.example/purchase";

    /**
     * Runs main on a new thread and swallows any exception, so a main that blocks in a modal
     * dialog or ends with a trapped exit cannot fail the test by itself; the thread is returned so
     * a caller can join it.
     */
    private static Thread start(Gui.Action main) {
        Thread t = new Thread(() -> {
            try {
                main.run();
            } catch (Exception ignore) {
            }
        });
        t.start();
        return t;
    }

    @Test
    public void handCalculatorAndOptsMainsRun() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture what HandCalculator.main prints, and it is restored in
        // finally even if main throws.
        System.setOut(new PrintStream(printed));
        try {
            HandCalculator.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any kind of line break; exactly two lines are expected, each of the form
        // Value = followed by digits.
        String[] lines = printed.toString().trim().split("\\R");
        assertEquals(2, lines.length);
        for (String line : lines) {
            assertTrue(line.matches("Value = \\d+"));
        }

        // After Opts.main, retrieve reloads the saved options and the multiplier is read back as
        // 5; it is then set to 1 and saved so that later tests see 1.
        Opts.main(new String[0]);
        Opts.retrieve();
        assertEquals(5, Opts.getInstance().getBetMultiplier());
        Opts.getInstance().setBetMultiplier(1);
        Opts.getInstance().save();
    }

    @Test
    public void dialogMainsOpenTheirDialogsAndALinkGoesToTheBrowser() throws Exception {
        // Deleted first so that only a file written because of this click can satisfy the wait
        // below.
        File browsed = new File("netscape-url.txt");
        browsed.delete();
        start(() -> HelpDialog.main(new String[0]));
        HelpDialog nag = showing(HelpDialog.class);
        JEditorPane page = find(nag, JEditorPane.class, p -> true);
        waitFor(() -> page.getDocument().getText(0, page.getDocument().getLength()).contains(PURCHASE));
        onEdt(() -> {
            try {
                String text = page.getDocument().getText(0, page.getDocument().getLength());
                // Offset 5 into the address lands inside the link text, and the click goes to the
                // vertical middle of that character's box.
                Rectangle at = page.modelToView2D(text.indexOf(PURCHASE) + 5).getBounds();
                page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    at.x, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        waitFor(() -> browsed.exists() && Files.readString(browsed.toPath()).trim().equals(PURCHASE));
        click(button(nag, "OK"));

        start(() -> RegistrationDialog.main(new String[0]));
        RegistrationDialog reg = showing(RegistrationDialog.class);
        click(button(reg, "Close"));

        // OptionsDialog.main is expected to call System.exit(0) exactly once after Cancel; join
        // waits for its thread so the exit is recorded before exits removes the security manager.
        assertEquals(Arrays.asList(0), Gui.exits(() -> {
            Thread options = start(() -> OptionsDialog.main(new String[0]));
            click(button(showing(OptionsDialog.class), "Cancel"));
            options.join();
        }));
    }
}
