/*
 * Stand-in for the Vungle SDK (an ad network that no registry serves): an ad is there once the SDK
 * has started, and playing it tells the listeners it started, was watched and ended. A test may
 * have the network fill no ad, or the user skip the video.
 */
package com.vungle.publisher;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {
    public static final String VERSION = "3.3.0";
    private static final VunglePub instance = new VunglePub();

    /** Set by a test: the network has no ad to fill. */
    public static boolean noFill;
    /** Set by a test: the user skips the next video halfway. */
    public static boolean skipNext;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private String appId;

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean init(Context context, String appId) {
        this.appId = appId;
        return true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        for (EventListener l : eventListeners) listeners.add(l);
    }

    public boolean isAdPlayable() {
        return appId != null && !noFill;
    }

    public void playAd() {
        if (!isAdPlayable()) {
            for (EventListener l : listeners) l.onAdUnavailable("No ad");
            return;
        }
        boolean skipped = skipNext;
        skipNext = false;
        // Callbacks come before playAd returns; the real SDK shows the video in its own activity.
        for (EventListener l : listeners) {
            l.onAdStart();
            l.onVideoView(!skipped, skipped ? 7500 : 15000, 15000);
            l.onAdEnd(!skipped);
        }
    }
}
