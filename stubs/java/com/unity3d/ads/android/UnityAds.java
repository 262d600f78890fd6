/*
 * Stand-in for the Unity Ads 1.x SDK (an ad network that no registry serves): once started it has
 * fetched an ad for every zone, and showing one tells the listener it showed, played, was watched
 * and hid. A test may have the network fill no ad, or the user skip the video.
 */
package com.unity3d.ads.android;

import android.app.Activity;

import java.util.Map;

public class UnityAds {
    /** Set by a test: the network has no ad to fill. */
    public static boolean noFill;
    /** Set by a test: the user skips the next video. */
    public static boolean skipNext;

    private static IUnityAdsListener listener;
    private static String zone;
    public static boolean debugMode;

    public static String getSDKVersion() {
        return "1.5.4";
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        // Answers before init returns, where the real SDK fetches its ads over the network first.
        if (noFill) listener.onFetchFailed();
        else listener.onFetchCompleted();
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setZone(String zoneId) {
        if (listener == null) throw new IllegalStateException("UnityAds is not initialized");
        zone = zoneId;
    }

    public static boolean canShow() {
        return listener != null && !noFill;
    }

    public static boolean show(Map<String, Object> options) {
        if (!canShow()) return false;
        boolean skipped = skipNext;
        skipNext = false;
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(zone, skipped);
        listener.onHide();
        return true;
    }
}
