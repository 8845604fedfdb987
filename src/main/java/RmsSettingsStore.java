/*
 * Keeps one group of settings or one list in RMS, chosen by id, in a primary store and a spare
 * one. The constructor reads whichever exists: the first records fill the id's fixed fields, and
 * any further records are parsed into list items. save only sets flags and wakes this thread; run
 * then writes a full copy into the other store and deletes the older copy only after the new one
 * is closed. If a write fails, the last complete copy is still the one read next time.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Хранилище настроек и списков в RMS, одно хранилище на номер (и запасное, пока пишется
 * новая запись): читается при создании, пишется своим потоком после save()
 */
public final class RmsSettingsStore extends Thread {

    public static String version = "J2ME";

    /** true, пока запрошенная запись не закончена */
    public volatile boolean pending = false;

    /**
     * Set by save and cleared by run before writing; a save during a write sets it again and
     * causes one more pass.
     */
    private boolean requested = false;

    /**
     * Selects the fields, the list, the record parser and the store name.
     */
    private final int id;

    /** true, когда последняя полная запись лежит в запасном хранилище */
    private boolean spare = false;

    // 0x00: логин, MD5 пароля, MD5 PIN, "1" если PIN спрашивается при старте, номер терминала, серийный номер
    public String userName, password, pin, pinEnabled = "0", terminalId, serialNumber;

    // 0x01: сколько платежей показывать и хранить, отправленные платежи; дневной отчет не хранится
    public String listLimit = "10", sentLimit = "50";
    public Vector sentPayments = new Vector();
    /**
     * Not returned by items, so it is never written or read.
     */
    public Vector dailyReport = new Vector();

    // 0x02: провайдеры
    public Vector providers = new Vector();

    // 0x03: очередь платежей
    public Vector queue = new Vector();

    // 0x04: счетчики трафика
    public String sentBytes = "0", receivedBytes = "0";

    // 0x05: субагенты
    public Vector subagents = new Vector();

    // 0x07: тарифы
    public Vector tariffs = new Vector();

    public RmsSettingsStore(int id) {
        this.id = id;
        try {
            RecordStore rs;
            try {
                // Opened without create; when the primary is missing, the spare is opened or
                // created and marked current.
                rs = RecordStore.openRecordStore(storeName(false), false);
            } catch (RecordStoreNotFoundException e) {
                spare = true;
                rs = RecordStore.openRecordStore(storeName(true), true);
            }
            String[] fields = fields();
            // Records are read by id from 1: for id 1, records 1 and 2 are the limits and record 3
            // onward are sent payments.
            int next = rs.getNextRecordID();
            for (int i = 1; i < next; i++) {
                byte[] data = rs.getRecord(i);
                // An empty record reads back as null, matching how write stores a null field.
                String line = data == null || data.length == 0 ? null : new String(data, "UTF-8");
                if (i <= fields.length) {
                    fields[i - 1] = line;
                } else {
                    items().addElement(parse(line));
                }
            }
            rs.closeRecordStore();
            if (next > 1) {
                // Skipped for an empty store so defaults stay; fields missing from a short store
                // keep their current values, since the array came from them.
                setFields(fields);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Основное хранилище или запасное: запись идет в то, что не хранит последнюю полную */
    private String storeName(boolean spare) {
        // For id 3 the names are "osmpstore3" and "osmpstore3b".
        return "osmpstore" + id + (spare ? "b" : "");
    }

    /**
     * A snapshot of the current field values in record order; ids without fields store only items.
     */
    private String[] fields() {
        switch (id) {
            case 0x00:
                return new String[] {userName, password, pin, pinEnabled, terminalId, serialNumber};
            case 0x01:
                return new String[] {listLimit, sentLimit};
            case 0x04:
                return new String[] {sentBytes, receivedBytes};
            default:
                return new String[0];
        }
    }

    private void setFields(String[] f) {
        switch (id) {
            case 0x00:
                userName = f[0]; password = f[1]; pin = f[2]; pinEnabled = f[3]; terminalId = f[4]; serialNumber = f[5];
                break;
            case 0x01:
                listLimit = f[0]; sentLimit = f[1];
                break;
            case 0x04:
                sentBytes = f[0]; receivedBytes = f[1];
                break;
        }
    }

    /**
     * Ids without a list get a fresh Vector, so items read for them are dropped and none are
     * written.
     */
    private Vector items() {
        switch (id) {
            case 0x01: return sentPayments;
            case 0x02: return providers;
            case 0x03: return queue;
            case 0x05: return subagents;
            case 0x07: return tariffs;
            default: return new Vector();
        }
    }

    private Object parse(String line) {
        switch (id) {
            case 0x02: return DataRecord.parse(line);
            case 0x05: return SubagentRecord.parse(line);
            case 0x07: return CmsProfile.parse(line);
            // Ids 0x01 and 0x03 hold fixed-width payment records.
            default: return FixedWidthRecord.parse(line);
        }
    }

    /**
     * Each layout pads every field to a fixed width, which must match the offsets the matching
     * parse reads.
     */
    private static String format(Object item) {
        if (item instanceof FixedWidthRecord) {
            return ((FixedWidthRecord) item).toRecordString();
        }
        if (item instanceof CmsProfile) {
            return ((CmsProfile) item).toRecordString();
        }
        if (item instanceof SubagentRecord) {
            SubagentRecord r = (SubagentRecord) item;
            return Utils.pad(r.code + "", 10, " ", true) + Utils.pad(r.number + "", 11, " ", true)
                    + Utils.pad(r.date + "", 11, " ", true) + Utils.pad(r.description + "", 40, " ", true);
        }
        // Anything not matched above is cast as a DataRecord.
        DataRecord r = (DataRecord) item;
        return Utils.pad(r.number + "", 6, " ", true) + Utils.pad(r.inputType + "", 2, " ", true)
                + Utils.pad(r.labelIndex + "", 2, " ", true) + Utils.pad(r.accountLength + "", 2, " ", true)
                + Utils.pad(r.title + "", 20, " ", true) + Utils.pad(r.firstDigits + "", 10, " ", true)
                + Utils.pad(r.extraName + "", 20, " ", true) + Utils.pad(r.extraLabel + "", 20, " ", true)
                + Utils.pad(r.folder + "", 3, " ", true) + Utils.pad(r.folderFlag + "", 1, " ", true)
                + Utils.pad(r.commission + "", 5, " ", true) + r.tariffType;
    }

    /** Просит поток записать хранилище */
    public final synchronized void save() {
        // pending is raised before the thread runs, so a waiter sees the write as due at once.
        pending = true;
        requested = true;
        notify();
    }

    public final void run() {
        while (true) {
            synchronized (this) {
                while (!requested) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                requested = false;
            }
            write();
            synchronized (this) {
                // Stays true when another save arrived during the write.
                pending = requested;
            }
        }
    }

    /** Пишет в другое хранилище; прежнее удаляется, только когда новое записано целиком */
    private void write() {
        // The target never holds the last complete copy; it is deleted first so the new store
        // starts empty.
        String target = storeName(!spare);
        RecordStore rs = null;
        try {
            try {
                RecordStore.deleteRecordStore(target);
            } catch (Exception e) {
            }
            rs = RecordStore.openRecordStore(target, true);
            String[] fields = fields();
            Vector items = items();
            for (int i = 0; i < fields.length + items.size(); i++) {
                String line = i < fields.length ? fields[i] : format(items.elementAt(i - fields.length));
                byte[] data = line == null ? new byte[0] : line.getBytes("UTF-8");
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            rs = null;
            // Only a fully written and closed store becomes current, and then the older one is
            // removed.
            spare = !spare;
            try {
                RecordStore.deleteRecordStore(storeName(!spare));
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partial target is discarded and spare is unchanged, so the previous copy remains
            // current.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                    RecordStore.deleteRecordStore(target);
                } catch (Exception e2) {
                }
            }
        }
    }
}
