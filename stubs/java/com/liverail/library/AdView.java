/*
 * Stand-in for the LiveRail SDK (a video ad service that no registry serves): a plain ad view that
 * plays no video. It reports the VPAID events of an ad's life, on the main thread, in their order:
 * loaded on init, started on start, and when resumed the playing ad's impression and start, then
 * over a 4-second clip its quartiles and completion.
 */
package com.liverail.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.liverail.library.e.d;
import com.liverail.library.e.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<e>> listeners = new HashMap<>();
    private boolean played;

    public AdView(Context context) {
        super(context);
    }

    public void setDebug(boolean debug) {
    }

    /** Adds a listener of the event. */
    public void a(String event, e listener) {
        if (!listeners.containsKey(event)) listeners.put(event, new ArrayList<e>());
        listeners.get(event).add(listener);
    }

    /** Inits the ad with its request parameters; it loads. */
    public void a(Map<String, Object> parameters) {
        fire("AdLoaded");
    }

    /** Starts the loaded ad. */
    public void c() {
        fire("AdStarted");
    }

    /** Pauses it. */
    public void a() {
        fire("AdPaused");
    }

    /** Resumes it: it plays, to the end the first time. */
    public void b() {
        fire("AdPlaying");
        if (played) return;
        played = true;
        fire("AdImpression");
        fire("AdVideoStart");
        String[] quarters = {"AdVideoFirstQuartile", "AdVideoMidpoint", "AdVideoThirdQuartile", "AdVideoComplete"};
        for (int second = 1; second <= quarters.length; second++) fire(quarters[second - 1], second * 1000L);
    }

    private void fire(String event) {
        fire(event, 0);
    }

    private void fire(final String event, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<e> targets = listeners.get(event);
                if (targets == null) return;
                for (e listener : new ArrayList<>(targets)) listener.a(new d(event));
            }
        }, delayMillis);
    }
}
