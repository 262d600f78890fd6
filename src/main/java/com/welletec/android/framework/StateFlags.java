/*
 * Holds one static boolean flag shared globally, false by default.
 */
package com.welletec.android.framework;

public abstract class StateFlags {
    public static boolean enabled;
}
