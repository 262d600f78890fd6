/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.interstitials;

import com.fyber.errors.RequestError;

/**
 * Takes the interstitials the service offers, or the error of asking for them, and keeps them for
 * the mediation to show.
 */
public enum InterstitialMediationService {
    INSTANCE;

    private volatile InterstitialAd[] ads = new InterstitialAd[0];
    private volatile RequestError lastError;

    public void onAdsAvailable(InterstitialAd[] available) {
        ads = available;
        lastError = null;
    }

    public void onRequestError(RequestError error) {
        ads = new InterstitialAd[0];
        lastError = error;
    }

    public InterstitialAd[] getAds() {
        return ads;
    }

    public RequestError getLastError() {
        return lastError;
    }
}
