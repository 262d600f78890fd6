/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.utils;

import android.util.Log;

/** The SDK's log switch and its short log calls. */
public final class a {
    static volatile boolean enabled;

    public static void a(boolean on) {
        enabled = on;
    }

    public static void a(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void c(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }
}
