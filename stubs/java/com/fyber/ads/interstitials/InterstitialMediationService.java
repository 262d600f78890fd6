/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.interstitials;

import com.fyber.errors.RequestError;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the interstitials the service offers, or the error of asking for them, and keeps them for
 * the mediation to show.
 */
public enum InterstitialMediationService {
    INSTANCE;

    private volatile InterstitialAd[] ads = new InterstitialAd[0];
    private volatile RequestError lastError;
    private final List<Runnable> waiting = new ArrayList<>();

    public void onAdsAvailable(InterstitialAd[] available) {
        ads = available;
        lastError = null;
        answered();
    }

    public void onRequestError(RequestError error) {
        ads = new InterstitialAd[0];
        lastError = error;
        answered();
    }

    /** Runs once the next answer of the ad server, or the error of asking it, is in. */
    public synchronized void whenAnswered(Runnable then) {
        waiting.add(then);
    }

    private void answered() {
        List<Runnable> then;
        synchronized (this) {
            then = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable next : then) next.run();
    }

    public InterstitialAd[] getAds() {
        return ads;
    }

    public RequestError getLastError() {
        return lastError;
    }
}
