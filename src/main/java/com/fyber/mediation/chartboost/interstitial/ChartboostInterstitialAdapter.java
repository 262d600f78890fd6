/*
 * Bridges Chartboost interstitial events into the mediation base class's notifications, using one
 * fixed location string for caching, checking and showing. An ad is cached at construction when
 * the parent adapter asks for it, and again on each prepareAd call. showAd only plays an ad that
 * is already cached. The public interstitial* methods take Chartboost delegate events and pass
 * each one to its matching notify call.
 */
package com.fyber.mediation.chartboost.interstitial;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.chartboost.ChartboostAdapter;
import com.fyber.utils.Logger;

public class ChartboostInterstitialAdapter extends InterstitialMediationAdapter<ChartboostAdapter> {

	private static final String TAG = ChartboostInterstitialAdapter.class.getSimpleName();
	private boolean started = false;

	public ChartboostInterstitialAdapter(ChartboostAdapter adapter) {
		super(adapter);
		if (adapter.isCacheInterstitials()) {
			cacheAd();
		}
	}

	@Override
	protected void prepareAd(Context context) {
		cacheAd();
	}

	private void cacheAd() {
		Chartboost.cacheInterstitial("fyber_interstitial");
	}

	@Override
	protected boolean showAd(Activity activity) {
		boolean success = true;
		if (Chartboost.hasInterstitial("fyber_interstitial")) {
			Chartboost.showInterstitial("fyber_interstitial");
		} else {
			Logger.error(TAG, "Chartboost.hasInterstitial(fyber_interstitial) returned `false`;");
			// A missing cached ad is reported two ways: as a failure notification to listeners and
			// as a false return to the caller.
			notifyFailure("Ad has not been cached yet.");
			success = false;
		}
		return success;
	}

	public void interstitialCached() {
		notifyLoaded();
	}

	public void interstitialShown() {
		notifyShown();
		started = false;
	}

	/**
	 * Reports a click only on the first call after a show; the flag stays set until
	 * interstitialShown clears it.
	 */
	public void interstitialClicked() {
		// only report once until the ad is shown again
		if (!started) {
			notifyClicked();
		}
		started = true;
	}

	public void interstitialClosed() {
		notifyHidden();
	}

	public void interstitialFailed(String error) {
		notifyFailure(error);
	}
}
