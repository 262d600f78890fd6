/*
 * Builds a fresh interstitial on the adapter, replacing any earlier one, and starts loading it
 * with a newly created ad request.
 */
package com.fyber.mediation.admob;

import com.fyber.utils.Logger;

class LoadAdRunnable implements Runnable {

    final AdMobAdapter adapter;

    LoadAdRunnable(AdMobAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final void run() {
        adapter.interstitial = adapter.createInterstitial();
        adapter.interstitial.loadAd(adapter.createAdRequest());
        Logger.info(AdMobAdapter.TAG, "Loading the ad.");
    }
}
