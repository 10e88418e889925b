/*
 * Helpers that let tests act on the running program through Swing, the way a user would. main
 * starts the program's window once and returns it. menuItem, showing, find and button locate
 * menus, windows and buttons, and click, clickLater and onEdt act on them on the event dispatch
 * thread. waitFor polls a condition every 50 ms for up to 600 tries, about 30 seconds, and showing
 * builds on it to wait for a component to appear in a window. field reads private fields by
 * reflection, deleteBrainSet clears a brains folder on disk, and exits runs code with each
 * System.exit turned into a recorded exit code and a SecurityException.
 */
package com.tortavio.game.card;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the program as its user does: the window Main.main opens, its menus, buttons and dialogs.
 */
final class Gui {

    private Gui() {
    }

    /** The program's window, started once by Main.main. */
    static synchronized Main main() throws Exception {
        // Main.instance is read after Main.main returns, so this relies on Main.main having set it
        // by then; synchronized keeps two callers from starting the program twice.
        if (Main.instance == null) {
            Main.main(new String[0]);
        }
        return Main.instance;
    }

    static JMenuItem menuItem(String text) throws Exception {
        // Menus are searched left to right and their items top to bottom, and the first item whose
        // text equals text exactly is returned; JMenu.getItem gives null for separators, hence the
        // null check.
        for (int m = 0; m < main().getJMenuBar().getMenuCount(); m++) {
            JMenu menu = main().getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Clicks without waiting, for a button that opens a modal dialog. */
    static void clickLater(final AbstractButton button) {
        // invokeLater returns at once, so the test thread can go on to look for the modal dialog
        // while the click is still blocked inside it.
        SwingUtilities.invokeLater(button::doClick);
    }

    static void click(AbstractButton button) throws Exception {
        // invokeAndWait returns only after doClick and the listeners it fires have run, so the
        // click's effects are in place on return; an exception from them comes back wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 600 polls 50 ms apart give a condition about 30 seconds before the test fails; an
        // exception thrown by the condition propagates at once rather than being retried.
        for (int i = 0; i < 600; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Waits for a component of the type in a showing window. */
    static <T extends Component> T showing(Class<T> type, Predicate<T> p) throws Exception {
        List<T> found = new ArrayList<T>();
        // The lambda can only return a boolean, so it stores its hit in found; waitFor returns
        // only after the lambda returned true, so found.get(0) then holds the component. The check
        // on t.isShowing skips hidden components inside a showing window.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                T t = w.isShowing() ? find(w, type, p) : null;
                if (t != null && t.isShowing()) {
                    found.add(t);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    static <T extends Component> T showing(Class<T> type) throws Exception {
        return showing(type, t -> true);
    }

    static <T extends Component> T find(Component c, Class<T> type, Predicate<T> p) {
        // Depth first, parent before children, so the first match in component order wins; the
        // starting component itself counts, which is how showing(HelpDialog.class) matches the
        // dialog window.
        if (type.isInstance(c) && p.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, p);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String text) {
        // Any AbstractButton with exactly this text matches, check boxes and menu items included,
        // and the first one in component order is taken.
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        return b;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and the
        // cast to T is unchecked, so a wrong type shows up as a ClassCastException where the
        // result is used.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Removes a brain set's folder, so that its brains are written afresh. */
    static void deleteBrainSet(String set) {
        // The path is relative to the working directory; delete results are ignored, subfolders
        // are not entered, and the folder itself is removed only if it is empty by then.
        File folder = new File("brains", set);
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        folder.delete();
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action with System.exit trapped; returns the exit codes asked for. */
    static List<Integer> exits(Action action) throws Exception {
        final List<Integer> codes = new ArrayList<Integer>();
        // This manager allows every permission but exit: checkExit records the status and then
        // throws, so System.exit does not end the test JVM and its caller sees a SecurityException
        // instead.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                codes.add(status);
                throw new SecurityException("exit trapped");
            }
        });
        try {
            action.run();
        } finally {
            // Cleared in finally so that a failing action leaves no manager in place for later
            // tests.
            System.setSecurityManager(null);
        }
        return codes;
    }
}
