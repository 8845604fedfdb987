/*
 * Static helpers for fixed-width text, money and time. pad fits a string to a width, the
 * parseCents pair turn a decimal string into hundredths, formatAmount does the reverse, and the
 * two date formatters render a timestamp. getImei builds a device identifier. The money helpers
 * share decimalPoint, so parsing and formatting agree on the separator.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Utils {
    private static char decimalPoint = '.';

    public Utils() {
    }

    public static String pad(String value, int width, String filler, boolean padRight) {
        String padding = "";
        // Longer values are cut, so with a one-character filler the result is exactly width long.
        // Example: pad("7", 3, "0", false) gives "007".
        if (value.length() > width) {
            value = value.substring(0, width);
        }

        width -= value.length();

        for(int count = 0; count < width; ++count) {
            padding = padding + filler;
        }

        String result;
        if (padRight) {
            result = value + padding;
        } else {
            result = padding + value;
        }

        return result;
    }

    // Parses a decimal amount into hundredths, keeping at most two fractional digits.
    public static int parseCents(String value) {
        byte fallback = 0;
        String trimmed = value.trim();
        String digits = "";
        int decimals = -1;

        for(int index = 0; index < trimmed.length(); ++index) {
            // Every other character is kept, so a sign or stray character reaches parseInt and
            // makes the result 0.
            if (decimalPoint == trimmed.charAt(index)) {
                decimals = 0;
            } else {
                // decimals stays -1 until a separator appears, then counts fractional digits. The
                // loop stops after the second one.
                decimals += -1 == decimals ? 0 : 1;
                digits = digits + trimmed.charAt(index);
            }

            if (decimals == 2) {
                break;
            }
        }

        int missingDigits;
        // Examples: "12.5" gives digits "125" with one decimal, plus one zero → 1250. "12" → 1200.
        // "1.234" stops at "123".
        if (decimals == 2) {
            missingDigits = 0;
        } else if (decimals == -1) {
            missingDigits = 2;
        } else {
            missingDigits = 2 - decimals;
        }

        digits = pad(digits, digits.length() + missingDigits, "0", true);

        int result;
        try {
            // Non-digit or overflowing input falls back to 0. Int holds at most 2147483647
            // hundredths, i.e. 21474836.47.
            result = Integer.parseInt(digits);
        } catch (Exception e) {
            result = fallback;
        }

        return result;
    }

    /**
     * Same steps as parseCents, but parsed as a long so that larger amounts fit.
     */
    public static long parseCentsLong(String value) {
        long fallback = 0L;
        String trimmed = value.trim();
        String digits = "";
        int decimals = -1;

        for(int index = 0; index < trimmed.length(); ++index) {
            if (decimalPoint == trimmed.charAt(index)) {
                decimals = 0;
            } else {
                decimals += -1 == decimals ? 0 : 1;
                digits = digits + trimmed.charAt(index);
            }

            if (decimals == 2) {
                break;
            }
        }

        int missingDigits;
        if (decimals == 2) {
            missingDigits = 0;
        } else if (decimals == -1) {
            missingDigits = 2;
        } else {
            missingDigits = 2 - decimals;
        }

        digits = pad(digits, digits.length() + missingDigits, "0", true);

        long result;
        try {
            result = Long.parseLong(digits);
        } catch (Exception e) {
            result = fallback;
        }

        return result;
    }

    // Formats as GMT shifted by one hour.
    public static String formatDateTime(long millis) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(new Date(millis + 3600000L));
        // Gives "yyyy-MM-dd HH:mm", 16 characters, matching the record's date field. Fields 1, 2,
        // 5, 11 and 12 are year, zero-based month, day, hour of day and minute.
        return calendar.get(1) + "-" + pad("" + (calendar.get(2) + 1), 2, "0", false) + "-" + pad("" + calendar.get(5), 2, "0", false) + " " + pad("" + calendar.get(11), 2, "0", false) + ":" + pad("" + calendar.get(12), 2, "0", false);
    }

    public static String formatDate(long millis) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(new Date(millis + 3600000L));
        // Uses the same one-hour shift and gives day.month.year. The day is padded with a space
        // rather than a zero, so day 5 of March starts " 5.03.".
        return pad("" + calendar.get(5), 2, " ", false) + "." + pad("" + (calendar.get(2) + 1), 2, "0", false) + "." + calendar.get(1);
    }

    public static String formatAmount(int cents) {
        String text = cents + "";
        // Left-pads to at least three digits so a unit digit always exists: 5 → "005" → "0.05",
        // and 1234 → "12.34".
        if (text.length() < 3) {
            text = pad(text, 3, "0", false);
        }

        text = text.substring(0, text.length() - 2) + decimalPoint + text.substring(text.length() - 2);
        return text;
    }

    public static String getImei() {
        // Tries several vendor-specific system properties in order and prefixes the first one
        // found with "IMEI".
        String property = System.getProperty("com.siemens.IMEI");
        if (property != null) {
            return "IMEI" + property;
        } else {
            property = System.getProperty("phone.imei");
            if (property != null) {
                return "IMEI" + property;
            } else {
                property = System.getProperty("com.sonyericsson.imei");
                if (property != null) {
                    return "IMEI" + property;
                } else {
                    property = System.getProperty("com.sonyericsson.IMEI");
                    if (property != null) {
                        return "IMEI" + property;
                    } else {
                        property = System.getProperty("com.siemens.mp.imei");
                        if (property != null) {
                            return "IMEI" + property;
                        } else {
                            property = System.getProperty("com.nokia.mid.imei");
                            if (property != null) {
                                return "IMEI" + property;
                            } else {
                                // With no property available, the identifier is "GEN" plus the
                                // current time in milliseconds, so it changes between calls.
                                property = "GEN" + (new Date()).getTime();
                                return property;
                            }
                        }
                    }
                }
            }
        }
    }
}
