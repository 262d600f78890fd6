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
    String version;

    /**
     * @hide
     */
    boolean debug;

    /**
     * Whether this platform is supported. The base implementation always returns false.
     *
     * @param c The current application context
     * @return true if the platform is supported, false otherwise
     *
     */
    public boolean isSupported(Context c) { return false; }

    /**
     * Gets the version from the PlatformInfo
     * @return A string with the version
     */
    public String getVersion() { return version; }

    /**
     * Gets the debug flag from the PlatformInfo
     * @return the debug flag
     */
    public boolean getDebug() { return debug; }
}
