package com.welletec.android.framework;

/**
 * Turns on billing's debug log; FatApp sets it when FatApp.isDebug is set.
 */
public abstract class DebugFlags {
    public static boolean enabled;
}
