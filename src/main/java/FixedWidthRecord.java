import java.util.Hashtable;

public final class FixedWidthRecord {
    public int kind = 3;
    public long phoneNumber;
    public String address;
    public String name;
    public String text;
    public String date;
    public String referenceId;
    public String extra;
    public int typeCode = 0;
    public String status = "0";
    public String remark = "";
    public DataRecord rate;

    public FixedWidthRecord() {
        new Hashtable();
        this.date = Utils.formatDateTime(System.currentTimeMillis());
    }

    public final String toRecordString() {
        return this.kind + Utils.pad(this.phoneNumber + "", 15, " ", true) + Utils.pad(this.address + "", 20, " ", true) + Utils.pad(this.name + "", 15, " ", true) + Utils.pad(this.text, 50, " ", true) + Utils.pad(this.date, 16, " ", true) + Utils.pad(this.referenceId + "", 15, " ", true) + Utils.pad((this.extra == null ? " " : this.extra) + "", 20, " ", true) + Utils.pad(this.typeCode + "", 4, " ", true) + Utils.pad(this.status + "", 3, " ", true) + Utils.pad(this.remark, 20, " ", true) + "";
    }

    public static FixedWidthRecord parse(String line) {
        FixedWidthRecord record = new FixedWidthRecord();

        try {
            record.kind = Integer.parseInt(line.substring(0, 1).trim());
            record.phoneNumber = Long.parseLong(line.substring(1, 16).trim());
            record.address = line.substring(16, 36).trim();
            record.name = line.substring(36, 51).trim();
            record.text = line.substring(51, 101).trim();
            record.date = line.substring(101, 117).trim();
            record.referenceId = line.substring(117, 132).trim();
            record.extra = line.substring(132, 152).trim();
            record.typeCode = Integer.parseInt(line.substring(152, 156).trim());
            record.status = line.substring(156, 159).trim();

            try {
                record.remark = line.substring(159, 179).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for(int index = 0; index < AppMain.networkThread.records.size(); ++index) {
                if (((DataRecord)AppMain.networkThread.records.elementAt(index)).number == record.typeCode) {
                    record.rate = (DataRecord)AppMain.networkThread.records.elementAt(index);
                }
            }
        } catch (Throwable t) {
        }

        return record;
    }
}
