/*
 * Loads the Facebook interstitial for its adapter when run. The first run creates the
 * InterstitialAd and registers the adapter as its listener, and later runs reuse that ad. The
 * runnable reads and writes the adapter's fields directly.
 */
package com.fyber.mediation.facebook.interstitial;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.fyber.mediation.MediationAdapter;

class LoadInterstitialRunnable implements Runnable {
    final FacebookInterstitialAdapter adapter;

    LoadInterstitialRunnable(FacebookInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.interstitialAd == null) {
            adapter.interstitialAd = new InterstitialAd(adapter.contextRef.get(),
                    MediationAdapter.getConfiguration(adapter.options, "placementId", String.class));
            adapter.interstitialAd.setAdListener(adapter);
        }
        adapter.interstitialAd.loadAd();
    }
}
