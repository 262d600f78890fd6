package com.welletec.android.trunk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.welletec.android.trunk.lifecycle.LifecycleRegistry;

/**
 * Process-wide state shared by the activity, the startup code and the native bridge.
 */
public class AppGlobals {
    /** The current activity; set in MainActivity.onCreate and cleared in onDestroy. */
    public static volatile Activity activity;
    /** The application context; non-null once FatApp.startup has run. */
    public static volatile Context context;
    /** Handler on the main looper. */
    public static volatile Handler handler;
    /** Actors that follow the activity's lifecycle; registered with the activity's own registry. */
    public static final LifecycleRegistry lifecycle = new LifecycleRegistry();
    /** Handed to native code with the activity. */
    public static Object nativeParams;
    /**
     * Unlike the volatile fields above, nativeParams and view give no visibility across threads,
     * so set them before other threads read them.
     */
    public static Object view;
}
