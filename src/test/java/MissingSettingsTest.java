import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A request asked before its settings are entered names the one that is missing. */
public class MissingSettingsTest {

    @Test
    public void requestNamesTheMissingPasswordNameAndTerminal() {
        AppDriver.start();
        AppDriver.press('2');
        AppDriver.request('3');
        assertEquals("Введите пароль", AppDriver.text(AppDriver.screen(DetailForm.class).getItem(0)));
        AppDriver.yes();

        enter(2, "pass");
        AppDriver.request('3');
        assertEquals("Введите ваше имя", AppDriver.alert());

        enter(1, "agent");
        AppDriver.request('3');
        assertEquals("Введите номер терминала", AppDriver.alert());
    }

    /** Types a value into the n-th field of the Авторизация screen and saves it. */
    private static void enter(int field, String value) {
        AppDriver.screen(MainMenu.class).keyPressed('1');
        AppDriver.screen(SettingsForm.class);
        AppDriver.press(AppDriver.DOWN, AppDriver.DOWN);
        AppDriver.press(AppDriver.UP, AppDriver.UP);
        for (int i = 0; i < field; i++) {
            AppDriver.press(AppDriver.DOWN);
        }
        AppDriver.clear();
        AppDriver.type(value);
        AppDriver.yes();
    }
}
