/*
 * Adapts an AdMob interstitial to the interstitial mediation base class. prepareAd posts the load
 * to the main looper, and showAd shows the ad only when AdMob reports it loaded. The on* methods
 * turn AdMob's events into the base class's notify calls: loaded, failure, shown, hidden and
 * clicked.
 */
package com.fyber.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

/**
 * AdMob's interstitial: loaded for the "ad.unit.id" on the main thread, and shown once loaded.
 * AdMobAdListener hands AdMob's callbacks on.
 */
public class AdMobAdapter extends InterstitialMediationAdapter<AdMobMediation> {
	static final String TAG = AdMobAdapter.class.getSimpleName();

	final Context context;
	final Map<String, Object> options;
	/**
	 * Bound to the main looper, so the posted load runs on the UI thread whatever thread calls
	 * prepareAd.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	boolean leftApplication;
	InterstitialAd interstitial;

	AdMobAdapter(AdMobMediation adapter, Context context, Map<String, Object> options) {
		super(adapter);
		this.context = context;
		this.options = options;
	}

	@Override
	protected void prepareAd(Context context) {
		handler.post(new LoadAdRunnable(this));
	}

	@Override
	protected boolean showAd(Activity activity) {
		// A missing interstitial, or one still loading, is reported as a show failure and returns
		// false instead of being shown.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			return true;
		}
		notifyShowFailure("The ad is not loaded");
		return false;
	}

	InterstitialAd createInterstitial() {
		InterstitialAd ad = new InterstitialAd(context);
		// The ad unit comes from the "ad.unit.id" entry of the options this adapter was built
		// with.
		ad.setAdUnitId(MediationAdapter.getConfiguration(options, "ad.unit.id", String.class));
		ad.setAdListener(new AdMobAdListener(this));
		return ad;
	}

	AdRequest createAdRequest() {
		return new AdRequest.Builder().build();
	}

	void onLoaded() {
		notifyLoaded();
	}

	void onFailure(String error) {
		notifyFailure(error);
	}

	void onOpened() {
		notifyShown();
	}

	void onClosed() {
		notifyHidden();
	}

	/**
	 * Leaving the application is reported to the base class as a click.
	 */
	void onLeftApplication() {
		notifyClicked();
	}
}
