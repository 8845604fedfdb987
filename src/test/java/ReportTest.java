/*
 * Every test reads the daily report, provider settings or subagents against a configured app with
 * a server replacement. Before any test, one 100.00 payment to (916)123-45-67 is sent. The daily
 * report is fetched three ways: as the first choice, as the second, which lists nothing, and by
 * today's date typed in. A provider's commission and first digits are edited, and the test checks
 * that they are stored and used on the payment screen.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reports against the server replacement: the daily report, the providers' settings, the subagents. */
public class ReportTest {

    @BeforeClass
    public static void startWithConfigurationAndAPayment() throws Exception {
        AppDriver.startWithConfiguration();
        PaymentScreen screen = AppDriver.openProvider("Сотовая связь", "МТС");
        AppDriver.type("1234567");
        AppDriver.sum(screen, "100", "00");
        // Sent, not only queued, so the server's daily report holds it.
        AppDriver.queue(true);
    }

    private static void reports(int key) {
        AppDriver.mainMenu();
        AppDriver.press('3', key);
    }

    /**
     * Shared by the two report paths that should list the one payment: 100.00 in, 98.50 to the
     * account.
     */
    private static void assertDailyReport() {
        assertEquals("Результат", " OK", AppDriver.alert());
        OrderListScreen list = AppDriver.screen(OrderListScreen.class);
        assertEquals("Cумма :100.00", list.header.text);
        assertEquals("(916)123-45-67", AppDriver.text(list.getItem(0)));
        AppDriver.yes();
        ListCanvas details = AppDriver.screen(ListCanvas.class);
        assertEquals("Провайдер: МТС", AppDriver.text(details.getItem(0)));
        assertEquals("На счет: 98.50", AppDriver.text(details.getItem(4)));
    }

    @Test
    public void dailyReportIsAskedFetchedByItsIdAndListed() {
        reports('3');
        AppDriver.press(AppDriver.KEY_YES);
        assertDailyReport();

        reports('3');
        AppDriver.press(AppDriver.DOWN);
        // The second choice gives a report with no payments: the alert is read and the list is
        // empty.
        AppDriver.press(AppDriver.KEY_YES);
        AppDriver.alert();
        assertEquals(0, AppDriver.screen(OrderListScreen.class).getItemCount());

        reports('3');
        AppDriver.press(AppDriver.DOWN, AppDriver.DOWN);
        String today = Utils.formatDate(System.currentTimeMillis()).trim();
        // The date is typed as digits without points. A 9-character date gets a leading '0' so 8
        // digits are typed.
        AppDriver.type((today.length() == 9 ? "0" : "") + today.replace(".", ""));
        AppDriver.press(AppDriver.KEY_YES);
        assertDailyReport();
    }

    @Test
    public void providerCommissionAndFirstDigitsAreEditedAndUsed() {
        reports('5');
        AppDriver.selectItem(AppDriver.screen(ProviderListScreen.class), "Сотовая связь");
        AppDriver.yes();
        AppDriver.pause(50);
        AppDriver.selectItem(AppDriver.screen(ProviderListScreen.class), "МТС");
        AppDriver.yes();
        ListCanvas details = AppDriver.screen(ListCanvas.class);
        assertEquals("Провайдер: 101", AppDriver.text(details.getItem(0)));
        // selectMenu holds the commission and addMenu the first digits, so the edits below go into
        // them.
        assertEquals("1", ProviderListScreen.selectMenu.getText());
        assertEquals("916", ProviderListScreen.addMenu.getText());
        AppDriver.clear();
        AppDriver.type("2");
        AppDriver.press(AppDriver.DOWN);
        AppDriver.clear();
        AppDriver.type("917");
        AppDriver.yes();
        AppDriver.screen(ProviderListScreen.class);
        AppDriver.waitSaved();
        // Read from a new RmsSettingsStore, not the app's list, so the check covers what was
        // written. The typed commission "2" is stored as 200.
        DataRecord stored = (DataRecord) new RmsSettingsStore(0x02).providers.elementAt(2);
        assertEquals("917 200", stored.firstDigits + " " + stored.commission);

        PaymentScreen screen = AppDriver.openProvider("Сотовая связь", "МТС");
        assertEquals("(917)", new String(screen.amountField.getDisplayChars(false)).substring(0, 5));
        AppDriver.sum(screen, "100", "00");
        // With the commission at 2, 100.00 pays 98.00 to the account.
        assertEquals("98.00", screen.changeRublesText + "." + screen.changeKopecksText);
    }

    @Test
    public void subagentsAreListedWithTheirDetails() {
        reports('6');
        OrderListScreen list = AppDriver.screen(OrderListScreen.class);
        assertEquals("5002-Павильон у рынка", AppDriver.text(list.getItem(0)));
        assertEquals("5001-Киоск на вокзале", AppDriver.text(list.getItem(1)));
        AppDriver.press(AppDriver.DOWN);
        AppDriver.yes();
        ListCanvas details = AppDriver.screen(ListCanvas.class);
        assertEquals("Субагент: 5001|Имя: Киоск на вокзале|Баланс: 250.00|Овердрафт: 50.00",
            AppDriver.text(details.getItem(0)) + "|" + AppDriver.text(details.getItem(1)) + "|"
            + AppDriver.text(details.getItem(2)) + "|" + AppDriver.text(details.getItem(3)));
    }
}
