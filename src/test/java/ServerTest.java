/*
 * Starts jobs from menu keys that ask the server replacement AppDriver.startWithServer set up:
 * configuration, subagents, balance and exchange rate. Each is checked by its alert text and by
 * what lands in the stores, some across a restart. One test puts a relay in front of the server
 * through http.proxyPort to send the answer with no length given. Another sets each setting wrong
 * in turn and checks that the server's refusal changes nothing before the value is set back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that ask the server replacement: configuration, subagents, balance, exchange rate. */
public class ServerTest {

    @BeforeClass
    public static void startAppAndServer() throws Exception {
        AppDriver.startWithServer();
    }


    private static String title(ListCanvas list, int i) {
        // The items of these lists are TextLabels, whose text is read directly.
        return ((TextLabel) list.getItem(i)).text;
    }

    @Test
    public void firstPaymentAsksToLoadTheConfigurationAndYesLoadsIt() {
        AppDriver.mainMenu();
        // Emptying the providers makes key '1' ask to load the configuration.
        AppMain.providerStore.providers.removeAllElements();
        AppDriver.press('1');
        assertTrue(AppDriver.text(AppDriver.screen(DetailForm.class).getItem(0)).startsWith("У вас загружена не полная"));
        // Yes is pressed while this thread holds AppMain.scheduler's monitor, so any app code
        // synchronized on it waits until the press returns.
        synchronized (AppMain.scheduler) {
            AppDriver.yes();
        }
        assertEquals(" OK", AppDriver.alert());
        assertEquals(9, AppMain.providerStore.providers.size());
    }

    @Test
    public void configurationIsStoredKeptAfterRestartAndListed() {
        AppDriver.mainMenu();
        AppDriver.press('2');
        AppDriver.press('3');
        assertEquals(" OK", AppDriver.alert());
        // The values below are read back after a restart, so they come from storage.
        AppDriver.restart();
        assertEquals(9, AppMain.providerStore.providers.size());
        DataRecord beeline = (DataRecord) AppMain.providerStore.providers.elementAt(3);
        assertEquals("102 Билайн 903 10 0 5", beeline.number + " " + beeline.title + " " + beeline.firstDigits + " "
            + beeline.folder + " " + beeline.commission + " " + beeline.tariffType);
        CmsProfile tariff = CmsProfile.findByTypeAndSubtype((short) 5, (short) 1);
        // These are the tariff numbers PaymentTest's tariff cases are worked from.
        assertEquals("1.0 10.00 2.00 15.00 100.00", tariff.minSum + " " + tariff.fixedFee + " " + tariff.percent + " "
            + tariff.minFee + " " + tariff.maxFee);

        AppDriver.screen(PaymentMenu.class).keyPressed('1');
        ProviderListScreen list = AppDriver.screen(ProviderListScreen.class);
        // The 9 providers sit under 5 folders in the first list.
        assertEquals(5, list.getItemCount());
        assertEquals("Сотовая связь", title(list, 0));
        assertEquals("Агент", title(list, 4));
    }

    @Test
    public void subagentsAreStored() {
        AppDriver.mainMenu();
        AppDriver.press('2');
        AppDriver.press('4');
        assertEquals(" OK", AppDriver.alert());
        // The app's save is waited for before the store is read directly.
        AppDriver.waitSaved();
        SubagentRecord second = (SubagentRecord) new RmsSettingsStore(0x05).subagents.elementAt(1);
        assertEquals("5002 1200.50 0.00 Павильон у рынка", second.code + " " + second.number + " " + second.date + " "
            + second.description);
    }

    @Test
    public void balanceIsShownAndTrafficGrows() {
        AppDriver.mainMenu();
        int sent = Integer.parseInt(AppMain.trafficStore.sentBytes);
        int received = Integer.parseInt(AppMain.trafficStore.receivedBytes);
        AppDriver.press('3');
        AppDriver.press('4');
        assertEquals("1500.00", AppDriver.alert());
        // The traffic counters are kept as strings. A balance request must add more than 32 bytes
        // out and 100 in.
        assertTrue(Integer.parseInt(AppMain.trafficStore.sentBytes) > sent + 32);
        assertTrue(Integer.parseInt(AppMain.trafficStore.receivedBytes) > received + 100);
        AppDriver.screen(ReportsMenu.class);
        AppDriver.press('8');
        // The traffic item shows the same two counters.
        assertEquals("Входящий=" + AppMain.trafficStore.receivedBytes + "\nИсходящий=" + AppMain.trafficStore.sentBytes,
            AppDriver.alert());
    }

    @Test
    public void exchangeRateIsUpdatedSavedAndReadAtStart() throws Exception {
        AppDriver.mainMenu();
        AppDriver.press('2');
        AppDriver.press('5');
        assertEquals("Курс валют обновлен", AppDriver.alert());
        // asked again after a start that read it: the store is replaced, not added to
        AppDriver.restart();
        AppDriver.mainMenu();
        AppDriver.press('2');
        AppDriver.press('5');
        assertEquals("Курс валют обновлен", AppDriver.alert());
        // The rate is zeroed so the "30.00" after restart must come from the store.
        PaymentScreen.exchangeRate = "0";
        RecordStore route = RecordStore.openRecordStore("route", false);
        // After two updates the store still holds 2 records, so the second update replaced the
        // first instead of adding to it.
        assertEquals(2, route.getNumRecords());
        route.closeRecordStore();
        AppDriver.restart();
        assertEquals("30.00", PaymentScreen.exchangeRate);
    }

    @Test
    public void answerOfNoGivenLengthIsReadToItsEnd() throws Exception {
        // a relay that passes the server's answer on in chunks, with no Content-Length
        final String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port for the relay.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            // Goes straight to the server at the old proxy port, with NO_PROXY so the relay does
            // not call itself.
            HttpURLConnection server = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/")
                .openConnection(Proxy.NO_PROXY);
            server.setDoOutput(true);
            server.getOutputStream().write(read(exchange.getRequestBody()));
            byte[] answer = read(server.getInputStream());
            // A length of 0 makes HttpServer send the body chunked, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        relay.start();
        System.setProperty("http.proxyPort", "" + relay.getAddress().getPort());
        try {
            AppDriver.mainMenu();
            AppDriver.press('3', '4');
            assertEquals("1500.00", AppDriver.alert());
        } finally {
            // Set back in finally so later tests reach the server directly even if this one fails.
            System.setProperty("http.proxyPort", port);
            relay.stop(0);
        }
    }

    /**
     * Reads byte by byte until end of stream, so the whole body is returned.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void refusalsShowTheirMessageAndChangeNothing() {
        AppDriver.mainMenu();
        int providers = AppMain.providerStore.providers.size();
        // Each case is the setting's index, the wrong value, the expected message, and the value
        // to put back.
        String[][] cases = {
            {"2", "wrong", " Неверный пароль", "secret"},
            {"0", "1002", " Неверный терминал, переустановите программу, пожалуйста!", "1001"},
            {"1", "nobody", " Агента не существует в системе", "agent"},
        };
        for (String[] c : cases) {
            AppDriver.setting(Integer.parseInt(c[0]), c[1]);
            AppDriver.press('3');
            assertEquals(c[2], AppDriver.alert());
            assertEquals(providers, AppMain.providerStore.providers.size());
            AppDriver.setting(Integer.parseInt(c[0]), c[3]);
        }
    }

}
