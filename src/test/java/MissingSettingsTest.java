import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A request asked before its settings are entered names the one that is missing, then leaves the
 * Настройка menu on top (not the splash), where key 1 opens Авторизация.
 */
public class MissingSettingsTest {

    @Test
    public void requestNamesTheMissingPasswordNameAndTerminal() {
        AppDriver.start();
        // Key 2 opens the Настройка menu, and every request below starts from there.
        AppDriver.press('2');
        // The password prompt is closed both ways, with yes and with the list's all key. Either
        // way must lead back to the settings menu.
        for (int key : new int[] {AppDriver.KEY_YES, ListCanvas.KEY_ALL}) {
            AppDriver.press('3');
            assertEquals("Введите пароль", AppDriver.text(AppDriver.screen(DetailForm.class).getItem(0)));
            AppDriver.press(key);
            settingsMenuOnTop();
        }

        // The settings are filled in the order password, name, terminal, so each request names the
        // next one missing.
        AppDriver.setting(2, "pass");
        AppDriver.press('3');
        assertEquals("Введите ваше имя", AppDriver.alert());
        settingsMenuOnTop();

        AppDriver.setting(1, "agent");
        AppDriver.press('3');
        assertEquals("Введите номер терминала", AppDriver.alert());
        settingsMenuOnTop();
    }

    private static void settingsMenuOnTop() {
        AppDriver.screen(SettingsMenu.class);
        AppDriver.press('1');
        AppDriver.screen(SettingsForm.class);
        // Closes Авторизация so the next check starts from the menu again.
        AppDriver.no();
    }
}
