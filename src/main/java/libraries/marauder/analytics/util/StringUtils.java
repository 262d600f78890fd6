package libraries.marauder.analytics.util;

import java.util.Locale;

public class StringUtils {
    /**
     * Formats the same way in every locale, so "%.3f" always writes a point.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
