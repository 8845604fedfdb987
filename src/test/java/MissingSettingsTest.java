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

        AppDriver.setting(2, "pass");
        AppDriver.request('3');
        assertEquals("Введите ваше имя", AppDriver.alert());

        AppDriver.setting(1, "agent");
        AppDriver.request('3');
        assertEquals("Введите номер терминала", AppDriver.alert());
    }
}
