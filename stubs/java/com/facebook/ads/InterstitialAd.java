/*
 * Stand-in for the Facebook Audience Network SDK (an ad network that no registry serves): an
 * interstitial loads when asked, unless a test has the network fill none, and showing it tells the
 * listener it was displayed and dismissed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    /** Set by a test: the network has no ad to fill. */
    public static boolean noFill;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        if (placementId == null || noFill) {
            listener.onError(this, AdError.NO_FILL);
        } else {
            loaded = true;
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // Dismissed at once here, not when the user closes it.
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }
}
