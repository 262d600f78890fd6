/*
 * Stand-in for the Facebook SDK 4.x (a sign-in and social service that Maven Central serves only
 * with support libraries it lacks): a local session, with nothing sent anywhere.
 */
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    static Context context;
    static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();
    static boolean debugEnabled;

    public static synchronized void sdkInitialize(Context applicationContext) {
        // Every call replaces the context; the real SDK keeps the first.
        context = applicationContext;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static synchronized void clearLoggingBehaviors() {
        loggingBehaviors.clear();
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
