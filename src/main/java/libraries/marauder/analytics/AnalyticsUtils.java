/*
 * Helpers for the analytics storage path, time strings and batch file names.
 */
package libraries.marauder.analytics;

import android.content.Context;

import java.io.File;

import libraries.marauder.analytics.util.StringUtils;

public class AnalyticsUtils {

    public static File getStorageDir(Context context) {
        return new File(context.getFilesDir(), "analytics");
    }

    // Milliseconds as seconds with three decimals.
    public static String formatTime(long millis) {
        return StringUtils.format("%.3f", millis / 1000.0d);
    }

    public static String getBatchFileName(Session session) {
        // Example: a session with id abc and sequence 3 maps to abc_3.batch, so writing the same
        // sequence again reuses that name.
        return StringUtils.format("%s_%d.batch", session.getId(), session.getSequence());
    }

}
