import java.util.Vector;

/**
 * Тариф комиссии: тип и подтип, окно времени, границы суммы, фиксированная часть,
 * процент, минимальная и максимальная комиссия
 */
public final class CmsProfile {
    public short typeId;
    public short subtypeId;
    public String amount = "0";            // с какого времени, offset 10, length 5
    public String date = "2359";           // по какое время, offset 15, length 5
    public String title = "0.0";           // минимальная сумма, offset 20, length 12
    public String description = "999999999.0"; // максимальная сумма, offset 32, length 12
    public String comment = "0";           // фиксированная комиссия, offset 44, length 10
    public String owner = "0";             // процент, offset 54, length 10
    public String status = "0";            // минимальная комиссия, offset 64, length 10
    public String reference = "0";         // максимальная комиссия, offset 74, до конца строки

    public CmsProfile() {
    }

    public static Vector findByType(short typeId) {
        Vector found = new Vector();
        for (int i = 0; i < AppMain.tariffStore.tariffs.size(); i++) {
            CmsProfile profile = (CmsProfile) AppMain.tariffStore.tariffs.elementAt(i);
            if (profile.typeId == typeId) {
                found.addElement(profile);
            }
        }
        return found;
    }

    public static CmsProfile findByTypeAndSubtype(short typeId, short subtypeId) {
        Vector found = findByType(typeId);
        for (int i = 0; i < found.size(); i++) {
            if (((CmsProfile) found.elementAt(i)).subtypeId == subtypeId) {
                return (CmsProfile) found.elementAt(i);
            }
        }
        return null;
    }

    public final String toRecordString() {
        return Utils.pad(typeId + "", 5, " ", true) + Utils.pad(subtypeId + "", 5, " ", true)
                + Utils.pad(amount, 5, " ", true) + Utils.pad(date, 5, " ", true)
                + Utils.pad(title, 12, " ", true) + Utils.pad(description, 12, " ", true)
                + Utils.pad(comment, 10, " ", true) + Utils.pad(owner, 10, " ", true)
                + Utils.pad(status, 10, " ", true) + reference;
    }

    public static CmsProfile parse(String line) {
        CmsProfile profile = new CmsProfile();
        try {
            profile.typeId = Short.parseShort(line.substring(0, 5).trim());
            profile.subtypeId = Short.parseShort(line.substring(5, 10).trim());
            profile.amount = line.substring(10, 15).trim();
            profile.date = line.substring(15, 20).trim();
            profile.title = line.substring(20, 32).trim();
            profile.description = line.substring(32, 44).trim();
            profile.comment = line.substring(44, 54).trim();
            profile.owner = line.substring(54, 64).trim();
            profile.status = line.substring(64, 74).trim();
            profile.reference = line.substring(74).trim();
            // A failure leaves the remaining fields at their defaults
        } catch (Throwable t) {
        }
        return profile;
    }
}
