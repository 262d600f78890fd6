/*
 * Stand-in for the Android support library's ContextCompat, which Maven Central does not serve:
 * only the member the game calls, handed on to the platform.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the library's, which also works below it.
        return context.checkSelfPermission(permission);
    }
}
