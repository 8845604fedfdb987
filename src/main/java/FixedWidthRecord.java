/**
 * Holds one transaction and converts it to and from a fixed-width text line. toRecordString writes
 * the state number (one character when 0–9), then left-aligned, space-padded fields of 15, 20, 15,
 * 50, 16, 15, 20, 4, 3 and 20 characters, cutting longer values. parse reads the same offsets back
 * and trims each field. Any failure ends parsing silently, keeping the fields already read and the
 * defaults for the rest. A line too short for the last field still gets its provider. The provider
 * is the providerStore entry whose number equals serviceId; the last match wins.
 */
public final class FixedWidthRecord {
    public int state = 3;
    public long transactionNumber;
    public String account;
    public String fromAmount;
    public String comment;
    public String date;
    public String toAmount;
    public String extra;
    public int serviceId = 0;
    public String resultCode = "0";
    public String accountText = "";
    public DataRecord provider;

    public FixedWidthRecord() {
        this.date = Utils.formatDateTime(System.currentTimeMillis());
    }

    public final String toRecordString() {
        return this.state + Utils.pad(this.transactionNumber + "", 15, " ", true) + Utils.pad(this.account + "", 20, " ", true) + Utils.pad(this.fromAmount + "", 15, " ", true) + Utils.pad(this.comment, 50, " ", true) + Utils.pad(this.date, 16, " ", true) + Utils.pad(this.toAmount + "", 15, " ", true) + Utils.pad((this.extra == null ? " " : this.extra) + "", 20, " ", true) + Utils.pad(this.serviceId + "", 4, " ", true) + Utils.pad(this.resultCode + "", 3, " ", true) + Utils.pad(this.accountText, 20, " ", true) + "";
    }

    public static FixedWidthRecord parse(String line) {
        FixedWidthRecord record = new FixedWidthRecord();

        try {
            record.state = Integer.parseInt(line.substring(0, 1).trim());
            record.transactionNumber = Long.parseLong(line.substring(1, 16).trim());
            record.account = line.substring(16, 36).trim();
            record.fromAmount = line.substring(36, 51).trim();
            record.comment = line.substring(51, 101).trim();
            record.date = line.substring(101, 117).trim();
            record.toAmount = line.substring(117, 132).trim();
            record.extra = line.substring(132, 152).trim();
            record.serviceId = Integer.parseInt(line.substring(152, 156).trim());
            record.resultCode = line.substring(156, 159).trim();

            try {
                record.accountText = line.substring(159, 179).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for(int index = 0; index < AppMain.providerStore.providers.size(); ++index) {
                if (((DataRecord)AppMain.providerStore.providers.elementAt(index)).number == record.serviceId) {
                    record.provider = (DataRecord)AppMain.providerStore.providers.elementAt(index);
                }
            }
        } catch (Throwable t) {
        }

        return record;
    }
}
