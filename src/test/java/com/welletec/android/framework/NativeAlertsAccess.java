package com.welletec.android.framework;

import com.welletec.android.library.FatApp;

/**
 * The engine's entries in this package, which it reaches by name although Java cannot.
 */
public class NativeAlertsAccess {
    /**
     * Each method only forwards, with the same arguments, so tests outside this package can reach
     * these entries.
     */
    public static void showMessage(String[] strings, int id) {
        NativeAlerts.showMessage(strings, id);
    }

    public static void showUIKitTextInput(String[] strings, int id) {
        NativeAlerts.showUIKitTextInput(strings, id);
    }

    public static void requireDocStore() {
        FatApp.resourceAccess.requireDocStore();
    }
}
