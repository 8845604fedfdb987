import java.util.Vector;

/**
 * Тариф комиссии: тип и подтип, окно времени, границы суммы, фиксированная часть,
 * процент, минимальная и максимальная комиссия
 */
public final class CmsProfile {
    public short typeId;
    public short subtypeId;
    public String fromTime = "0";              // с какого времени, offset 10, length 5
    public String toTime = "2359";             // по какое время, offset 15, length 5
    public String minSum = "0.0";              // минимальная сумма, offset 20, length 12
    public String maxSum = "999999999.0";      // максимальная сумма, offset 32, length 12
    public String fixedFee = "0";              // фиксированная комиссия, offset 44, length 10
    public String percent = "0";               // процент, offset 54, length 10
    public String minFee = "0";                // минимальная комиссия, offset 64, length 10
    public String maxFee = "0";                // максимальная комиссия, offset 74, до конца строки

    public CmsProfile() {
    }

    /**
     * Returns matches in store order, or an empty Vector when none match.
     */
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

    /**
     * The first profile of the type with this subtype, or null.
     */
    public static CmsProfile findByTypeAndSubtype(short typeId, short subtypeId) {
        Vector found = findByType(typeId);
        for (int i = 0; i < found.size(); i++) {
            if (((CmsProfile) found.elementAt(i)).subtypeId == subtypeId) {
                return (CmsProfile) found.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Must stay in step with parse(). Both ids take 5 characters, so maxFee starts at offset 74
     * and runs to the end.
     */
    public final String toRecordString() {
        return Utils.pad(typeId + "", 5, " ", true) + Utils.pad(subtypeId + "", 5, " ", true)
                + Utils.pad(fromTime, 5, " ", true) + Utils.pad(toTime, 5, " ", true)
                + Utils.pad(minSum, 12, " ", true) + Utils.pad(maxSum, 12, " ", true)
                + Utils.pad(fixedFee, 10, " ", true) + Utils.pad(percent, 10, " ", true)
                + Utils.pad(minFee, 10, " ", true) + maxFee;
    }

    /**
     * typeId sits at offsets 0-4 and subtypeId at 5-9. A non-numeric typeId leaves both ids 0, so
     * findByType(0) matches such a profile.
     */
    public static CmsProfile parse(String line) {
        CmsProfile profile = new CmsProfile();
        try {
            profile.typeId = Short.parseShort(line.substring(0, 5).trim());
            profile.subtypeId = Short.parseShort(line.substring(5, 10).trim());
            profile.fromTime = line.substring(10, 15).trim();
            profile.toTime = line.substring(15, 20).trim();
            profile.minSum = line.substring(20, 32).trim();
            profile.maxSum = line.substring(32, 44).trim();
            profile.fixedFee = line.substring(44, 54).trim();
            profile.percent = line.substring(54, 64).trim();
            profile.minFee = line.substring(64, 74).trim();
            profile.maxFee = line.substring(74).trim();
            // A failure leaves the remaining fields at their defaults
        } catch (Throwable t) {
        }
        return profile;
    }
}
