/*
 * Stand-in for the AdColony SDK (an ad network that no registry serves), under the short names its
 * adapter calls: configured with its zones, it has an ad for each; which zones reward virtual
 * currency is the AdColony dashboard's setting, here v4vcZones. A test may have the network fill
 * no ad (fill), or the user skip the next video.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class q {
    /** The zones that reward virtual currency, as the dashboard sets them. */
    public static final Set<String> v4vcZones = new HashSet<>();
    static boolean noFill;
    /** Set by a test: the user skips the next video. */
    public static boolean skipNext;

    private static final Set<String> zones = new HashSet<>();
    private static final List<u> availabilityListeners = new CopyOnWriteArrayList<>();
    private static final List<ai> rewardListeners = new CopyOnWriteArrayList<>();
    public static String customId;
    /** The app's context, handed to the SDK before it is configured. */
    public static Context context;
    public static String deviceId;

    public static void a(Context context) {
        q.context = context;
    }

    /** Resumes with the activity. */
    public static void a(Activity activity) {
    }

    /** Configures the SDK. */
    public static void a(Activity activity, String clientOptions, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
    }

    public static void a(u listener) {
        availabilityListeners.add(listener);
        for (String zone : zones) listener.a(!noFill, zone);
    }

    public static void a(ai listener) {
        rewardListeners.add(listener);
    }

    public static void a(String id) {
        customId = id;
    }

    public static void b(String id) {
        deviceId = id;
    }

    /** Whether the zone rewards virtual currency. */
    public static boolean c(String zoneId) {
        return v4vcZones.contains(zoneId);
    }

    /** For a test: whether the network has ads to fill; the listeners hear of the change. */
    public static void fill(boolean fill) {
        noFill = !fill;
        for (u listener : availabilityListeners) for (String zone : zones) listener.a(fill, zone);
    }

    static boolean has(String zone) {
        return zone != null && zones.contains(zone) && !noFill;
    }

    static void reward(boolean earned) {
        for (ai listener : rewardListeners) listener.a(new aj(earned));
    }
}
