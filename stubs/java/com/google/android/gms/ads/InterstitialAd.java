/*
 * Stand-in for Google Mobile Ads (an ad network): an interstitial loads when asked, unless a test
 * has the network fill none, and showing it tells the listener it opened and closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** Set by a test: the network has no ad to fill. */
    public static boolean noFill;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Listener hears within this call; Google Mobile Ads loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        } else if (noFill) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        } else {
            loaded = true;
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
