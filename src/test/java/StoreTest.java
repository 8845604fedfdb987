/*
 * Checks that four list stores in AppMain write their items with save() and that a new
 * RmsSettingsStore opened with the matching id reads them back: 0x02 for providers, 0x01 for sent
 * payments, 0x05 for subagents and 0x07 for tariffs. Each store gets one item and its own save()
 * call before AppDriver.waitSaved(). Only then are the four stores reopened and compared field by
 * field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each kind of stored list item is written by save() and read back by a new store of the same id. */
public class StoreTest {

    @BeforeClass
    public static void startApp() {
        AppDriver.start();
    }

    @Test
    public void listItemsAreWrittenAndReadBack() {
        // The provider is built from a single fixed-width line. The assertion below shows how it
        // splits into fields: 12, 0, 0, 10, the title, 916, account, the label, 0, 0, 150 and 3.
        DataRecord provider = DataRecord.parse(
            "12    0 0 10Мобильный оператор  916       account             Номер счета         0  0  150 3");
        AppMain.providerStore.providers.addElement(provider);
        AppMain.providerStore.save();

        FixedWidthRecord payment = new FixedWidthRecord();
        payment.state = 2;
        payment.transactionNumber = 123456789L;
        payment.account = "9161234567";
        payment.fromAmount = "100.00";
        payment.toAmount = "98.50";
        payment.comment = "комментарий";
        payment.extra = "A-1";
        payment.serviceId = 12;
        payment.resultCode = "0";
        payment.accountText = "9161234567";
        AppMain.sentStore.sentPayments.addElement(payment);
        AppMain.sentStore.save();

        SubagentRecord agent = new SubagentRecord();
        agent.code = "1001";
        agent.number = "2500.00";
        agent.date = "100.00";
        agent.description = "Субагент Первый";
        AppMain.subagentStore.subagents.addElement(agent);
        AppMain.subagentStore.save();

        CmsProfile tariff = new CmsProfile();
        tariff.typeId = 3;
        tariff.subtypeId = 1;
        tariff.fromTime = "08:00";
        tariff.toTime = "20:00";
        tariff.minSum = "10.0";
        tariff.fixedFee = "1.00";
        tariff.percent = "2.50";
        tariff.minFee = "3.00";
        tariff.maxFee = "50.00";
        AppMain.tariffStore.tariffs.addElement(tariff);
        AppMain.tariffStore.save();
        AppDriver.waitSaved();

        // elementAt(0) is the item added above only if the store held nothing before this test,
        // since addElement appends at the end.
        DataRecord p = (DataRecord) new RmsSettingsStore(0x02).providers.elementAt(0);
        assertEquals("12 0 0 10 Мобильный оператор 916 account Номер счета 0 0 150 3",
            p.number + " " + p.inputType + " " + p.labelIndex + " " + p.accountLength + " " + p.title + " " + p.firstDigits + " "
            + p.extraName + " " + p.extraLabel + " " + p.folder + " " + p.folderFlag + " " + p.commission + " " + p.tariffType);

        FixedWidthRecord s = (FixedWidthRecord) new RmsSettingsStore(0x01).sentPayments.elementAt(0);
        assertEquals(payment.toRecordString(), s.toRecordString());
        // The payment's serviceId 12 matches provider number 12. The reloaded payment must point
        // at that same provider object, not merely an equal one.
        assertSame(provider, s.provider);

        SubagentRecord a = (SubagentRecord) new RmsSettingsStore(0x05).subagents.elementAt(0);
        assertEquals("1001 2500.00 100.00 Субагент Первый", a.code + " " + a.number + " " + a.date + " " + a.description);

        CmsProfile t = (CmsProfile) new RmsSettingsStore(0x07).tariffs.elementAt(0);
        assertEquals(tariff.toRecordString(), t.toRecordString());
        // maxSum was never set on the tariff, yet the reloaded one holds 999999999.0, so this
        // assertion pins the value that saving or loading supplies.
        assertEquals("3 1 08:00 20:00 10.0 999999999.0 1.00 2.50 3.00 50.00", t.typeId + " " + t.subtypeId + " "
            + t.fromTime + " " + t.toTime + " " + t.minSum + " " + t.maxSum + " " + t.fixedFee + " " + t.percent + " "
            + t.minFee + " " + t.maxFee);
    }
}
