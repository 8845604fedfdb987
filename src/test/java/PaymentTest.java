/*
 * Drives payments key by key through AppDriver, against an app loaded with a configuration and a
 * server replacement, then checks screen text, PaymentScreen fields and the queue and sent stores.
 * The helpers open the most used mobile provider's screen, type an account and a sum, and read the
 * payout. reports opens an item of the reports menu, and last reads the newest sent payment. All
 * tests share one started app. Tests that fill the queue empty it again, and listLimit and
 * sentLimit are set back after being changed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Payments end to end against the server replacement: the payment screen, the queue, sending, the lists. */
public class PaymentTest {

    @BeforeClass
    public static void startWithConfiguration() throws Exception {
        // Runs once, so every test works on the same app and stores.
        AppDriver.startWithConfiguration();
    }

    private static PaymentScreen mts() {
        return AppDriver.openProvider("Сотовая связь", "МТС");
    }

    /** The МТС payment screen with the account's digits after its first digits and the sum in roubles typed. */
    private static PaymentScreen mts(String account, String roubles) {
        PaymentScreen screen = mts();
        // Keys typed right after opening go to the focused account field, after the first digits
        // its mask already shows.
        AppDriver.type(account);
        AppDriver.sum(screen, roubles, "00");
        return screen;
    }

    private static String payout(PaymentScreen screen) {
        // The payout is the amount put to the account, with the rouble and kopeck texts joined by
        // a point. A 100.00 sum to this provider gives "98.50".
        return screen.changeRublesText + "." + screen.changeKopecksText;
    }

    @Test
    public void paymentScreenShowsEachProvidersAccountInput() throws Exception {
        PaymentScreen phone = mts();
        // A phone account is a PatternField whose display starts with the provider's first digits
        // in brackets.
        assertTrue(phone.amountField instanceof PatternField);
        assertEquals("(916)", new String(phone.amountField.getDisplayChars(false)).substring(0, 5));
        assertEquals(14, phone.mode);
        // Yes here opens a Form whose first item is a TextField. A full international number is
        // put into it.
        AppDriver.yes();
        Form box = AppDriver.screen(Form.class);
        ((TextField) box.get(0)).setString("+79161234567");
        // okCommand is private, so it is fetched by reflection and fired as the Form's OK would
        // fire it. "+79161234567" then shows as "(916)123-45-67" in the mask.
        java.lang.reflect.Field ok = PaymentScreen.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        phone.commandAction((Command) ok.get(phone), box);
        // OK returns to the same PaymentScreen instance, not a new one.
        assertSame(phone, AppDriver.screen(PaymentScreen.class));
        assertEquals("(916)123-45-67", new String(phone.amountField.getDisplayChars(false)));

        PaymentScreen digits = AppDriver.openProvider("Интернет и ТВ", "Домашний интернет");
        assertEquals(1, digits.amountField.getFlags());
        assertEquals("77", digits.amountField.getText());
        // The item just before extraField is its label, so indexOf - 1 reads the label text.
        assertEquals("Номер договора", AppDriver.text(digits.getItem(digits.items.indexOf(digits.extraField) - 1)));

        PaymentScreen letters = AppDriver.openProvider("Электронная почта");
        assertEquals(31, letters.amountField.getFlags());
        // This provider's field keeps the typed text exactly, case and point included, and it has
        // no extra field.
        AppDriver.type("Box.1");
        assertEquals("Box.1", letters.amountField.getText());
        assertEquals(null, letters.extraField);
    }

    @Test
    public void sumToAccountFollowsTheCommissionOrTheTariff() {
        PaymentScreen commission = mts();
        AppDriver.sum(commission, "100", "00");
        assertEquals("98.50", payout(commission));

        // Worked case: 1000.00 takes 10.00 + 20.00 = 30.00, giving 970.00. For 100.00 the 12.00 is
        // raised to 15.00, giving 85.00. For 10000.00 the 210.00 is capped at 100.00, giving
        // 9900.00.
        String[][] tariff = {
            {"100", "00", "85.00"},     // 10.00 + 2 % is below the minimal fee of 15.00
            {"1000", "00", "970.00"},   // 10.00 + 2 %
            {"10000", "00", "9900.00"}, // 10.00 + 2 % is above the maximal fee of 100.00
            {"0", "50", "0.50"},        // below the tariff's minimal sum: the provider's commission, none
        };
        for (String[] c : tariff) {
            // A new screen for each case, so no sum from the previous case is left.
            PaymentScreen screen = AppDriver.openProvider("Сотовая связь", "Билайн");
            AppDriver.sum(screen, c[0], c[1]);
            assertEquals(c[0] + "." + c[1], c[2], payout(screen));
        }
    }

    @Test
    public void kopecksAloneAreASumOnceTheRoublesAreDeleted() {
        PaymentScreen screen = mts();
        AppDriver.type("1313131");
        screen.selectItem(screen.items.indexOf(screen.sumInput));
        // '*' empties the roubles part, as the display "руб.50коп." below shows. RIGHT then moves
        // on to the kopecks.
        AppDriver.press('*', AppDriver.RIGHT);
        AppDriver.type("50");
        assertEquals("руб.50коп.", new String(screen.sumInput.getDisplayChars(false)));
        assertEquals("0.50", payout(screen));
        // Yes reaches the add-payment question, so 0.50 alone counts as a sum. No backs out.
        AppDriver.yes();
        AppDriver.assertText("Добавить платеж N", AppDriver.screen(DetailForm.class));
        AppDriver.no();
    }

    @Test
    public void typingWithPausesLongerThanTheTimeoutFillsEachPlaceOnce() {
        PaymentScreen screen = AppDriver.openProvider("Сотовая связь", "Билайн");
        typeSlowly(screen, "1234567");
        assertEquals("(903)123-45-67", new String(screen.amountField.getDisplayChars(false)));
        screen.selectItem(screen.items.indexOf(screen.sumInput));
        typeSlowly(screen, "500");
        assertEquals("500руб.00коп.", new String(screen.sumInput.getDisplayChars(false)));
        // 500.00 on this tariff takes 10.00 + 10.00 = 20.00, which is above the 15.00 minimum, so
        // 480.00 goes to the account.
        assertEquals("480.00", payout(screen));

        // keys with several letters allowed: after each pause the next letter goes after the last
        PaymentScreen letters = AppDriver.openProvider("Электронная почта");
        typeSlowly(letters, "234");
        // Each pause ends the key's letter cycle, so '2', '3' and '4' give their first letters,
        // each placed after the last.
        assertEquals("ADG", letters.amountField.getText());
    }

    /** Presses each key, then waits longer than the focused field's multi-tap timeout. */
    private static void typeSlowly(PaymentScreen screen, String keys) {
        // The focused item is read once. Every key of the call goes to it, and its own
        // timeoutMillis sets the wait.
        BaseTextItem field = (BaseTextItem) screen.getItem(screen.selected);
        for (char key : keys.toCharArray()) {
            AppDriver.press(key);
            // The 300 ms margin keeps each pause above the timeout even with scheduling delay.
            AppDriver.pause(field.timeoutMillis + 300);
        }
    }

    @Test
    public void currencyUnitsTurnTheSumsIntoRoublesAndBack() {
        PaymentScreen screen = mts();
        AppDriver.sum(screen, "100", "00");
        // 100 roubles at 30 roubles a unit give 3.33 units.
        assertEquals("3.33 у.е.", AppDriver.text(screen.getItem(screen.items.indexOf(screen.sumInput) + 1)));

        screen = mts();
        // DOWN then '*' switch the sum input to units.
        AppDriver.press(AppDriver.DOWN, '*');
        AppDriver.sum(screen, "10", "00");
        // Items are read by their offset from sumInput. +1 is the sum in roubles, +3 the payout in
        // units, +4 the payout in roubles.
        int sum = screen.items.indexOf(screen.sumInput);
        assertEquals("300руб.00коп.", AppDriver.text(screen.getItem(sum + 1)));
        // 10.00 units at 30 give 300.00 roubles. Less the provider's 4.50, that leaves 295.50,
        // which is 9.85 units.
        assertEquals("295руб.50коп.", AppDriver.text(screen.getItem(sum + 4)));
        assertEquals("9.85 у.е.", new String(((MaskedTextField) screen.getItem(sum + 3)).getDisplayChars(false)));
        assertEquals("300.00", screen.rublesText + "." + screen.kopecksText);
        assertEquals("295.50", payout(screen));
    }

    @Test
    public void zeroSumQueuesNothingElseThePaymentIsQueuedAndSent() {
        PaymentScreen screen = mts();
        AppDriver.type("1111111");
        AppDriver.press(AppDriver.DOWN);
        AppDriver.yes();
        // With no sum typed, Yes does nothing, and after a short wait the same screen is still on
        // top.
        AppDriver.pause(100);
        assertSame(screen, ScreenManager.current());

        AppDriver.sum(screen, "20", "00");
        // queue(true) both queues and sends. 20.00 less 0.30 gives 19.70, and the queue is empty
        // once the payment is sent.
        AppDriver.queue(true);
        FixedWidthRecord sent = last();
        assertEquals("(916)111-11-11 20.00 19.70 2 0", sent.account + " " + sent.fromAmount + " " + sent.toAmount + " " + sent.state
            + " " + sent.resultCode);
        assertEquals(0, AppMain.queueStore.queue.size());
    }

    @Test
    public void sameAccountAndSumWarnWhenQueuedOrSentToday() {
        AppDriver.sum(mts(), "11", "00");
        AppDriver.queue(false);
        AppDriver.sum(mts(), "11", "00");
        // This is the same empty account and the same 11.00 sum as the payment still queued, so
        // adding it warns.
        AppDriver.yes();
        AppDriver.add();
        assertEquals("Такой платеж уже в очереди!!! Добавить его?", AppDriver.text(AppDriver.screen(DetailForm.class).getItem(0)));
        AppDriver.no();

        // the first went to the queue; sent, it warns as sent today
        AppMain.queueStore.queue.removeAllElements();
        mts("2222222", "12");
        AppDriver.queue(true);
        mts("2222222", "12");
        AppDriver.yes();
        AppDriver.add();
        assertEquals("Такой платеж уже был отправлен сегодня!!! Добавить его?",
            AppDriver.text(AppDriver.screen(DetailForm.class).getItem(0)));
        AppDriver.yes();
        AppDriver.assertText("Провести очередь сейчас ?", AppDriver.screen(DetailForm.class));
        assertEquals(1, AppMain.queueStore.queue.size());
        // Yes adds the duplicate and asks to run the queue. One payment waits, and it is removed
        // so later tests start with an empty queue.
        AppMain.queueStore.queue.removeAllElements();
    }

    @Test
    public void agentProviderPicksASubagentCode() {
        PaymentScreen screen = AppDriver.openProvider("Агент");
        assertEquals(25, screen.mode);
        AppDriver.yes();
        OrderListScreen agents = AppDriver.screen(OrderListScreen.class);
        assertEquals("5002-Павильон у рынка", AppDriver.text(agents.getItem(0)));
        AppDriver.yes();
        assertSame(screen, AppDriver.screen(PaymentScreen.class));
        // Choosing the first subagent puts its code into the account field.
        assertEquals("5002", screen.amountField.getText());

        // no subagents loaded: "Выбрать" on the empty list goes back and keeps the code
        java.util.Vector loaded = AppMain.subagentStore.subagents;
        // Swapped for an empty list and set back in finally, so later tests see the loaded
        // subagents even if this part fails.
        AppMain.subagentStore.subagents = new java.util.Vector();
        try {
            AppDriver.yes();
            assertEquals(0, AppDriver.screen(OrderListScreen.class).getItemCount());
            AppDriver.yes();
            assertSame(screen, AppDriver.screen(PaymentScreen.class));
            assertEquals("5002", screen.amountField.getText());
        } finally {
            AppMain.subagentStore.subagents = loaded;
        }
    }

    @Test
    public void deferredListSendsShowsAndDeletes() {
        mts("3333333", "30");
        AppDriver.queue(false);
        mts("4444444", "40");
        AppDriver.queue(false);

        OrderListScreen list = reports('2');
        // The header sums both queued payments, 30.00 + 40.00. Item 0 is the "Провести" action,
        // and the newest payment comes first after it.
        assertEquals("Cумма :70.00", list.header.text);
        assertEquals("Провести", AppDriver.text(list.getItem(0)));
        assertEquals("(916)444-44-44", AppDriver.text(list.getItem(1)));
        AppDriver.press(AppDriver.DOWN);
        AppDriver.yes();
        ListCanvas details = AppDriver.screen(ListCanvas.class);
        assertEquals("Номер: (916)444-44-44", AppDriver.text(details.getItem(2)));
        assertEquals("Статус: Не отправлен", AppDriver.text(details.getItem(6)));
        AppDriver.yes();
        AppDriver.assertText("Вы действительно хотиие удалить ?", AppDriver.screen(DetailForm.class));
        AppDriver.yes();
        assertSame(list, AppDriver.screen(OrderListScreen.class));
        // After the delete, the action and one payment are left, and one payment is in the queue.
        assertEquals(2, list.getItemCount());
        assertEquals(1, AppMain.queueStore.queue.size());

        list.selectItem(0);
        // KEY_YES on the action sends the queue. The remaining 30.00 payment becomes the newest
        // sent one.
        AppDriver.press(AppDriver.KEY_YES);
        assertEquals(" OK", AppDriver.alert());
        assertEquals(0, AppMain.queueStore.queue.size());
        assertEquals("(916)333-33-33", last().account);
    }

    @Test
    public void sentListRefreshesTheStatusShowsDetailsAndRepeats() {
        mts("5555555", "50");
        AppDriver.queue(true);

        // the newest up to the "Отображать Х" count
        AppMain.sentStore.listLimit = "1";
        OrderListScreen list = reports('1');
        AppMain.sentStore.listLimit = "10";
        assertEquals(2, list.getItemCount());
        assertEquals("Обновить", AppDriver.text(list.getItem(0)));
        assertEquals("(916)555-55-55", AppDriver.text(list.getItem(1)));
        assertTrue(((MenuItem) list.getItem(1)).icon2 != null);
        // KEY_YES on "Обновить" asks the server for the status, after which the payment's state
        // reads 0.
        AppDriver.press(AppDriver.KEY_YES);
        assertEquals(" OK", AppDriver.alert());
        assertEquals(0, last().state);

        AppDriver.screen(OrderListScreen.class);
        AppDriver.press(AppDriver.DOWN);
        AppDriver.yes();
        ListCanvas details = AppDriver.screen(ListCanvas.class);
        assertEquals("Провайдер: МТС", AppDriver.text(details.getItem(0)));
        // 50.00 less 0.75 gives 49.25.
        assertEquals("На счет: 49.25", AppDriver.text(details.getItem(4)));
        assertEquals("Статус: Проведен", AppDriver.text(details.getItem(6)));
        AppDriver.yes();
        // The second Yes repeats the payment: a new screen with the account as plain digits and
        // the same 50.00 sum.
        AppDriver.yes();
        PaymentScreen repeat = AppDriver.screen(PaymentScreen.class);
        assertEquals("9165555555", repeat.amountField.getText());
        assertEquals("50руб.00коп.", new String(repeat.sumInput.getDisplayChars(false)));
    }

    @Test
    public void refusedPaymentsAreNotDoneWithTheMessageAndCode() {
        PaymentScreen screen = mts();
        // clear removes the first digits, so the account is typed in full.
        AppDriver.clear();
        AppDriver.type("9031234567");
        AppDriver.sum(screen, "10", "00");
        AppDriver.queue(true);
        // This account is refused, with state 1 and result code 4.
        assertEquals("1 4", last().state + " " + last().resultCode);

        mts("6666666", "2000");
        AppDriver.queue(true);
        reports('1');
        AppDriver.press(AppDriver.DOWN);
        AppDriver.yes();
        ListCanvas details = AppDriver.screen(ListCanvas.class);
        assertEquals("Статус: Не проведен", AppDriver.text(details.getItem(6)));
        // A 2000.00 sum is refused as short of funds. The details show the message at item 8 and
        // the code 220 at item 9.
        assertEquals("Состояние: Недостаток средств", AppDriver.text(details.getItem(8)));
        assertEquals("Код ошибки: 220", AppDriver.text(details.getItem(9)));
    }

    @Test
    public void sentListKeepsTheNewestStoreCount() {
        // With a store limit of 1, sending keeps only the newest sent payment. The limit goes back
        // to 50 right after.
        AppMain.sentStore.sentLimit = "1";
        mts("8888888", "16");
        AppDriver.queue(true);
        AppMain.sentStore.sentLimit = "50";
        assertEquals(1, AppMain.sentStore.sentPayments.size());
        assertEquals("(916)888-88-88", last().account);
    }

    @Test
    public void queuedPaymentsAreOfferedAtStartAndSent() {
        mts("7777777", "15");
        AppDriver.queue(false);
        // The queued payment outlives the restart, and the start asks to send it.
        AppDriver.restart();
        AppDriver.assertText("У вас осталось  1 не проведенных платежей. Провести их сейчас ?", AppDriver.screen(DetailForm.class));
        AppDriver.press(AppDriver.KEY_YES);
        assertEquals(" OK", AppDriver.alert());
        assertEquals(0, AppMain.queueStore.queue.size());
        assertEquals("(916)777-77-77", last().account);
    }

    private static OrderListScreen reports(int key) {
        AppDriver.mainMenu();
        // '3' opens the reports menu from the main menu, and key picks its item.
        AppDriver.press('3', key);
        return AppDriver.screen(OrderListScreen.class);
    }

    private static FixedWidthRecord last() {
        // Each sent payment is added at the end, so lastElement is the newest.
        return (FixedWidthRecord) AppMain.sentStore.sentPayments.lastElement();
    }
}
