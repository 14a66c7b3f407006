/*
 * Null-tolerant string checks plus case folding for matching: empty means null or of zero length,
 * and blank also covers text made only of whitespace.
 */
package unnamed;

import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Lower-cased text for comparisons; null gives "".
     */
    public static String normalize(String s) {
        // A fixed locale makes the lower-casing the same on every device.
        return s == null ? "" : s.toLowerCase(Locale.US);
    }
}
