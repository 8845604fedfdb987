/*
 * Keeps a stack of shown screens and mirrors its top onto the MIDlet's Display. init must run
 * first, because every other method uses the Display it stores. show pushes, replace swaps the
 * top, back pops and reveals the screen below, and clearHistory keeps only the bottom screen.
 * Alerts go on top of whatever screen is current.
 */
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ScreenManager {

    private static Stack history = new Stack();
    public static AppMain app = null;
    private static Display display = null;

    public static void init(final AppMain app) {
        ScreenManager.app = app;
        display = Display.getDisplay(app);
    }

    public static void show(final Displayable screen) {
        history.push(screen);
        display.setCurrent(screen);
    }

    /**
     * Pops the current screen before pushing, so the history depth stays the same.
     */
    public static void replace(final Displayable screen) {
        if (!history.empty()) {
            history.pop();
        }
        history.push(screen);
        display.setCurrent(screen);
    }

    /**
     * When back pops the last screen, the display keeps showing it, because nothing is left to
     * switch to.
     */
    public static void back() {
        if (!history.empty()) {
            history.pop(); // current
            if (!history.empty()) {
                display.setCurrent((Displayable) history.peek());
            }
        }
    }

    public static Displayable current() {
        Displayable result = null;
        if (!history.empty()) {
            result = (Displayable) history.peek();
        }
        return result;
    }

    /**
     * Pops everything and re-pushes the last screen popped, which is the first one shown. With an
     * empty history, null is set and pushed.
     */
    public static void clearHistory() {
        Displayable result = null;
        while (!history.empty()) {
            result = (Displayable) history.pop();
        }
        display.setCurrent(result);
        history.push(result);
    }

    public static void showAlert(final String title, final String content, final int time, final AlertType type) {
        showAlertOn(title, content, time, type, current());
    }

    public static void showAlertOn(final String title, final String content, final int time,
            final AlertType type, final Displayable next) {

        final Alert alert = new Alert(title);
        alert.setTimeout(time);
        alert.setString(content);
        alert.setType(type);
        // after the screens already asked for: MicroEmulator shows an alert at once, other screens later
        display.callSerially(new Runnable() {
            public void run() {
                display.setCurrent(alert, next);
            }
        });
    }
}
