/*
 * Stand-in for Flurry's FlurryAgent, an analytics service that no registry serves: it keeps what
 * it is given, so the game's analytics calls can be seen.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    public static String apiKey;
    public static boolean logEnabled;
    public static boolean logEvents;
    public static int logLevel;
    public static int sessions;
    public static boolean sessionOpen;
    /** Each event as "name", "name (timed)" or "name (ended)", with its parameters. */
    public static final List<String> events = new ArrayList<>();
    public static final List<Map<String, String>> eventParams = new ArrayList<>();

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void onStartSession(Context context) {
        sessions++;
        sessionOpen = true;
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
    }

    /** Returns the status code, as the real agent does: "kFlurryEventRecorded". */
    public static String logEvent(String name, Map<String, String> params, boolean timed) {
        record(timed ? name + " (timed)" : name, params);
        return "kFlurryEventRecorded";
    }

    public static void endTimedEvent(String name, Map<String, String> params) {
        record(name + " (ended)", params);
    }

    private static synchronized void record(String event, Map<String, String> params) {
        events.add(event);
        eventParams.add(new HashMap<>(params));
    }
}
