package com.pelmevex.android;

import android.content.Context;

/**
 * Platform information reported by the app.
 *
 */

public class PlatformInfo {
    /**
     * @hide
     */
    String advertisingId;

    /**
     * @hide
     */
    boolean limitAdTracking;

    /**
     * Whether this platform is supported. The base implementation always returns false.
     *
     * @param c The current application context
     * @return true if the platform is supported, false otherwise
     *
     */
    public boolean isSupported(Context c) { return false; }

    /**
     * Gets the platform's advertising id
     * @return A string with the advertising id
     */
    public String getAdvertisingId() { return advertisingId; }

    /**
     * Gets the platform's limit-ad-tracking flag
     * @return the limit-ad-tracking flag
     */
    public boolean getLimitAdTracking() { return limitAdTracking; }
}
