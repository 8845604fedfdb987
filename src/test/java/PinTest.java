/*
 * Turns on "Использовать PIN" with the PIN 1234, restarts, and checks that a wrong PIN is refused
 * with the field emptied and the right one opens the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** With "Использовать PIN" on, the app asks for the PIN before its main menu. */
public class PinTest {

    @Test
    public void pinIsAskedAtStartAndAWrongOneIsRefused() {
        AppDriver.start();
        AppDriver.press('2', '1');
        AppDriver.screen(SettingsForm.class);
        // Three DOWNs reach the PIN checkbox, '*' ticks it, and DOWN moves to the PIN field.
        AppDriver.press(AppDriver.DOWN, AppDriver.DOWN, AppDriver.DOWN, '*', AppDriver.DOWN);
        AppDriver.type("1234");
        AppDriver.yes();
        AppDriver.screen(SettingsMenu.class);
        AppDriver.restart();

        PinScreen pin = AppDriver.screen(PinScreen.class);
        AppDriver.type("1111");
        AppDriver.yes();
        assertEquals("Неправильно введен PIN !", AppDriver.alert());
        assertEquals("", pin.pinField.getText());

        AppDriver.type("1234");
        AppDriver.yes();
        AppDriver.screen(PaymentMenu.class);
    }
}
