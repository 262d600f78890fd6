/*
 * Interstitial for the mediation base class that is also its own Facebook listener. prepareAd
 * posts the load to the main looper, and showAd shows only an ad that Facebook reports as loaded.
 * Facebook's callbacks become the base class's loaded, failure, click, shown and hidden notices.
 * The context is held through a WeakReference, so this adapter does not keep the activity alive.
 */
package com.fyber.mediation.facebook.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.facebook.FacebookMediation;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Facebook Audience Network's interstitial: loaded on the main thread by LoadInterstitialRunnable,
 * and shown once loaded.
 */
public class FacebookInterstitialAdapter extends InterstitialMediationAdapter<FacebookMediation> implements InterstitialAdListener {
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * get() may return null once the context has been collected, so each user must check the
	 * result.
	 */
	final WeakReference<Context> contextRef;
	final Map<String, Object> options;
	InterstitialAd interstitialAd;

	public FacebookInterstitialAdapter(FacebookMediation adapter, Context context, Map<String, Object> options) {
		super(adapter);
		this.contextRef = new WeakReference<Context>(context);
		this.options = options;
	}

	@Override
	protected void prepareAd(Context context) {
		handler.post(new LoadInterstitialRunnable(this));
	}

	@Override
	protected boolean showAd(Activity activity) {
		// The result is Facebook's own return from show(); a missing or unloaded ad becomes a show
		// failure and false.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) return interstitialAd.show();
		notifyShowFailure("The ad is not loaded");
		return false;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		notifyLoaded();
	}

	@Override
	public void onError(Ad ad, AdError error) {
		// Only the error's message text is passed on; its error code is not.
		notifyFailure(error.getErrorMessage());
	}

	@Override
	public void onAdClicked(Ad ad) {
		notifyClicked();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		notifyShown();
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		notifyHidden();
	}
}
