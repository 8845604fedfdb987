import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Starts AppMain headless in this JVM (MicroEmulator) and drives its screens by key codes. */
final class AppDriver {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, KEY_YES = 8;

    private static boolean started;

    /**
     * MicroEmulator starts once per JVM. RMS in memory keeps stores across restart() but not
     * across runs.
     */
    static synchronized void start() {
        if (!started) {
            started = true;
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "--propertiesjad", System.getProperty("jad", "src/main/jad/AppMain.jad"), "AppMain"});
        }
        // Waits for the first menu, so callers begin on a shown screen.
        screen(MenuScreen.class);
    }

    /**
     * Starts the server replacement of stubs/ on a free port, points this JVM's HTTP proxy at it,
     * starts the app and enters the agent's settings on its Авторизация screen.
     */
    static void startWithServer() throws Exception {
        int port;
        // Finds a free port by binding port 0 and closing the socket at once.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "stubs/OsmpServer.java", "" + port, "stubs/osmp-data.txt").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls until the server accepts connections, failing after 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; ; pause(100)) {
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        // The app's HTTP goes through this proxy, so its requests reach the stub server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        start();
        setting(0, "1001");
        setting(1, "agent");
        setting(2, "secret");
        mainMenu();
    }

    /** As startWithServer, then Настройка → 3. Получить конфигурацию and 4. Получить субагентов. */
    static void startWithConfiguration() throws Exception {
        startWithServer();
        // From the main menu, 2 opens Настройка. Each alert() waits for the server answer before
        // the next key.
        press('2');
        press('3');
        alert();
        press('4');
        alert();
    }

    /** Types a value into the n-th field of Настройка → 1. Авторизация and saves it. */
    static void setting(int field, String value) {
        mainMenu();
        press('2', '1');
        screen(SettingsForm.class);
        // Each DOWN moves the focus one field down from the first.
        for (int i = 0; i < field; i++) {
            press(DOWN);
        }
        clear();
        type(value);
        yes();
        screen(SettingsMenu.class);
    }

    /** Steps back to the main menu. */
    static PaymentMenu mainMenu() {
        screen(ListCanvas.class);
        while (!(ScreenManager.current() instanceof PaymentMenu)) {
            ScreenManager.back();
        }
        return screen(PaymentMenu.class);
    }

    /** 1. Провести платеж, then the folders and the provider of these titles: its payment screen. */
    static PaymentScreen openProvider(String... titles) {
        mainMenu();
        press('1');
        for (String title : titles) {
            selectItem(screen(ProviderListScreen.class), title);
            press(KEY_YES);
            pause(50);
        }
        return screen(PaymentScreen.class);
    }

    /** Focuses the item whose text is this title. */
    static void selectItem(ListCanvas list, String title) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (title.equals(text(list.getItem(i)))) {
                list.selectItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** Types the sum from the client: roubles, then kopecks in the field after them. */
    static void sum(PaymentScreen screen, String roubles, String kopecks) {
        screen.selectItem(screen.items.indexOf(screen.sumInput));
        type(roubles);
        // RIGHT moves to the kopecks field.
        press(RIGHT);
        type(kopecks);
    }

    /** "Записать", "Да" to "Добавить платеж ... в очередь ?", then the answer to "Провести очередь сейчас ?". */
    static void queue(boolean sendNow) {
        yes();
        assertText("Добавить платеж N", screen(DetailForm.class));
        add();
        assertText("Провести очередь сейчас ?", screen(DetailForm.class));
        if (sendNow) {
            press(KEY_YES);
            alert();
        } else {
            no();
        }
    }

    private static long lastSecond;

    /**
     * "Да" to "Добавить платеж ... в очередь ?". The transaction number is the second the payment is
     * made in, so each payment here waits for a second of its own.
     */
    static void add() {
        // Two adds within one second would share a number: after one at 12.3 s, the next waits
        // until 13.0 s.
        while (System.currentTimeMillis() / 1000 == lastSecond) {
            pause(20);
        }
        lastSecond = System.currentTimeMillis() / 1000;
        yes();
    }

    static void assertText(String start, ListCanvas form) {
        String text = text(form.getItem(0));
        if (!text.startsWith(start)) {
            throw new AssertionError(text);
        }
    }

    /** Waits for a screen of this class on top of the history. */
    static <T> T screen(Class<T> type) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; pause(20)) {
            Displayable current = ScreenManager.current();
            if (type.isInstance(current)) {
                return type.cast(current);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on top, but " + ScreenManager.current());
    }

    private static Alert lastAlert;

    /**
     * When the alerts read so far time out. MicroEmulator's timer of an alert takes down whatever
     * alert is shown when it runs out, so a key that may bring an alert waits till none is due.
     */
    private static final java.util.List<Long> alertTimeouts = new java.util.ArrayList<>();

    /**
     * Waits for an alert other than the last one read and returns its text; when another alert
     * follows within 200 ms (as two alerts of one answer do), the text of the last.
     */
    static String alert() {
        Alert seen = null;
        // Each new alert pushes the end 200 ms later, so this returns only after 200 ms with no
        // new alert.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; pause(1)) {
            Displayable current = Display.getDisplay(ScreenManager.app).getCurrent();
            if (current instanceof Alert && current != lastAlert) {
                seen = lastAlert = (Alert) current;
                // Recorded so that press() avoids keys near this alert's timeout.
                alertTimeouts.add(System.currentTimeMillis() + seen.getTimeout());
                end = System.currentTimeMillis() + 200;
            }
        }
        if (seen == null) {
            throw new AssertionError("no alert, but " + Display.getDisplay(ScreenManager.app).getCurrent()
                + " over " + ScreenManager.current());
        }
        return seen.getString();
    }

    /** Presses keys on the top screen, each once that screen (or an alert over it) is shown. */
    static void press(int... keys) {
        for (int key : keys) {
            for (Long timeout : alertTimeouts.toArray(new Long[0])) {
                // Waits out the span from 500 ms before to 50 ms after a timeout: with an alert
                // due at 3000 ms, a key at 2700 ms is held until 3050 ms.
                while (System.currentTimeMillis() > timeout - 500 && System.currentTimeMillis() < timeout + 50) {
                    pause(5);
                }
                if (System.currentTimeMillis() >= timeout) {
                    alertTimeouts.remove(timeout);
                }
            }
            // Waits up to 5 s for the top screen or an alert to be shown; the key is pressed even
            // if neither appears.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; pause(5)) {
                Displayable shown = Display.getDisplay(ScreenManager.app).getCurrent();
                if (shown == ScreenManager.current() || shown instanceof Alert) {
                    break;
                }
            }
            ((ListCanvas) ScreenManager.current()).keyPressed(key);
        }
    }

    /** The right-hand "yes" key and the left "Назад"/"Нет" key. */
    static void yes() {
        press(KEY_YES);
    }

    static void no() {
        press(ListCanvas.KEY_ALL);
    }

    /** Types text into the focused field as a keypad would: a key pressed until its char shows. */
    static void type(String text) {
        ListCanvas list = (ListCanvas) ScreenManager.current();
        BaseTextItem field = (BaseTextItem) list.getItem(list.selected);
        for (char c : text.toCharArray()) {
            int key = 0, presses = 0;
            // Row k of LAYOUT_TABLE is key k and row 10 is '#'. presses counts the allowed chars
            // up to and including c.
            for (int k = 0; k < BaseTextItem.LAYOUT_TABLE.length && key == 0; k++) {
                presses = 0;
                for (char option : BaseTextItem.LAYOUT_TABLE[k]) {
                    presses += field.isAllowed(option) ? 1 : 0;
                    if (option == c) {
                        key = k == 10 ? '#' : '0' + k;
                        break;
                    }
                }
            }
            // These fields take one press per char.
            if (field instanceof PatternField || field.getFlags() == 1) {
                presses = 1;
            }
            for (int i = 0; i < presses; i++) {
                press(key);
            }
            // An uncommitted char is closed with RIGHT before the next one.
            if (!field.committed) {
                press(RIGHT);
            }
        }
    }

    /** Empties the focused field from its end. */
    static void clear() {
        // Assumes no field holds more than 25 characters.
        for (int i = 0; i < 25; i++) {
            press('*');
        }
    }

    /**
     * Stops and starts the MIDlet once its stores are written: the stores are read anew from RMS.
     * Returns when the new start shows its first screen.
     */
    static void restart() {
        // Without this, the writer threads may still be writing and the new start would read older
        // data.
        waitSaved();
        Displayable before = ScreenManager.current();
        ScreenManager.app.destroyApp(true);
        ScreenManager.app.startApp();
        for (long end = System.currentTimeMillis() + 15000; ScreenManager.current() == before; pause(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not start again");
            }
        }
    }

    static void waitSaved() {
        RmsSettingsStore[] stores = {AppMain.settingsStore, AppMain.sentStore, AppMain.providerStore,
            AppMain.queueStore, AppMain.trafficStore, AppMain.subagentStore, AppMain.tariffStore};
        for (RmsSettingsStore store : stores) {
            // pending stays true until every requested write has finished.
            while (store.pending) {
                pause(10);
            }
        }
    }

    /** The text a label or a multi-line text shows. */
    static String text(Component item) {
        if (item instanceof TextLabel) {
            return ((TextLabel) item).text;
        }
        try {
            // The shown text sits in a private field of MultiLineText.
            java.lang.reflect.Field layout = MultiLineText.class.getDeclaredField("layout");
            layout.setAccessible(true);
            return new String(((TextWrapper) layout.get(item)).chars);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
