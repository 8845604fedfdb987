/*
 * Checks a started app with no configuration loaded: the main menu and its digit keys, the about
 * text, the settings that survive a restart, the serial number and the traffic counters. All tests
 * share the one app started here and return to the main menu first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The app's start, its menus, the settings it keeps, the PIN, and the local report items. */
public class StartTest {

    @BeforeClass
    public static void startApp() {
        AppDriver.start();
    }


    @Test
    public void startsToTheMainMenuWhoseDigitsOpenItsItems() {
        PaymentMenu menu = AppDriver.mainMenu();
        assertEquals(4, menu.getItemCount());
        assertEquals("2. Настройка", ((TextLabel) menu.getItem(1)).text);
        menu.refreshStatus();
        // With no payments, the status header counts 0 of 0.
        assertEquals("Всего платежей 0/0", menu.header.text);

        AppDriver.press('2');
        AppDriver.screen(SettingsMenu.class);
        AppDriver.no();
        AppDriver.press('3');
        assertEquals(8, AppDriver.screen(ReportsMenu.class).getItemCount());
        AppDriver.no();
        AppDriver.press('1');
        // Without a full configuration, '1' asks to load one instead of opening the providers.
        assertTrue(AppDriver.text(AppDriver.screen(DetailForm.class).getItem(0)).startsWith("У вас загружена не полная конфигурация"));
    }

    @Test
    public void aboutShowsTheDescriptionAndVersion() {
        AppDriver.mainMenu();
        AppDriver.press('4');
        assertEquals("Терминал приема платежей ОСМП  Версия J2ME v1.0.0", AppDriver.text(AppDriver.screen(DetailForm.class).getItem(0)));
    }

    @Test
    public void authorizationIsSavedAndKeptAfterRestart() {
        AppDriver.mainMenu();
        // '2' then '1' open Авторизация. The terminal, name and password are typed in turn.
        AppDriver.press('2', '1');
        AppDriver.screen(SettingsForm.class);
        AppDriver.type("4321");
        AppDriver.press(AppDriver.DOWN);
        AppDriver.type("agent7");
        AppDriver.press(AppDriver.DOWN);
        // clear empties the password field before the new one is typed.
        AppDriver.clear();
        AppDriver.type("secret");
        AppDriver.yes();
        AppDriver.screen(SettingsMenu.class);
        AppDriver.restart();

        AppDriver.screen(PaymentMenu.class).keyPressed('2');
        AppDriver.press('1');
        AppDriver.screen(SettingsForm.class);
        assertEquals("4321", SettingsForm.terminalField.getText());
        assertEquals("agent7", SettingsForm.nameField.getText());
        // The password is kept as its hashPin MD5 hex, not as typed.
        assertEquals(PinScreen.hashPin("secret"), AppMain.settingsStore.password);
        assertEquals("0", AppMain.settingsStore.pinEnabled);

        // "****" left as it is keeps the password
        AppDriver.yes();
        AppDriver.restart();
        assertEquals(PinScreen.hashPin("secret"), AppMain.settingsStore.password);
    }

    @Test
    public void paymentStorageCountsAreSavedAndShownAgain() {
        AppDriver.mainMenu();
        AppDriver.press('2', '2');
        AppDriver.screen(SettingsForm.class);
        // The display count is set to 5 and the store count to 120, then both are read back after
        // a restart.
        AppDriver.clear();
        AppDriver.type("5");
        AppDriver.press(AppDriver.DOWN);
        AppDriver.clear();
        AppDriver.type("120");
        AppDriver.yes();
        AppDriver.screen(SettingsMenu.class);
        AppDriver.restart();

        AppDriver.screen(PaymentMenu.class).keyPressed('2');
        AppDriver.press('2');
        AppDriver.screen(SettingsForm.class);
        assertEquals("5", SettingsForm.displayField.getText());
        assertEquals("120", SettingsForm.storeField.getText());
    }

    @Test
    public void serialNumberIsMadeOnceAndTrafficShowsTheCounters() {
        AppDriver.mainMenu();
        AppDriver.press('3', '7');
        String serial = AppDriver.alert();
        // The serial starts with "GEN" and must match after a restart, so it is made once and
        // kept.
        assertTrue(serial, serial.startsWith("GEN"));
        AppDriver.restart();
        AppDriver.screen(PaymentMenu.class).keyPressed('3');
        AppDriver.press('7');
        assertEquals(serial, AppDriver.alert());

        AppDriver.screen(ReportsMenu.class);
        AppDriver.press('8');
        // No request has been sent in this app, so both counters read 0.
        assertEquals("Входящий=0\nИсходящий=0", AppDriver.alert());
    }
}
