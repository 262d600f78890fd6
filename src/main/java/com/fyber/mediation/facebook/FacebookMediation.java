/*
 * Entry adapter for Facebook Audience Network. start succeeds only when the options carry a
 * "placementId", and only then creates the interstitial adapter that getInterstitialAdapter
 * returns. It offers no rewarded video and no pages; both of those getters return null.
 */
package com.fyber.mediation.facebook;

import android.app.Activity;

import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.facebook.interstitial.FacebookInterstitialAdapter;

import java.util.Map;
import java.util.Set;

/**
 * Facebook Audience Network's adapter: started with a "placementId", it offers interstitials.
 */
public class FacebookMediation extends MediationAdapter {
	private FacebookInterstitialAdapter interstitialAdapter;

	@Override
	public boolean start(Activity activity, Map<String, Object> options) {
		// Without a placement id no interstitial adapter is created, so getInterstitialAdapter
		// keeps returning null.
		if (getConfiguration(options, "placementId", String.class) == null) return false;
		interstitialAdapter = new FacebookInterstitialAdapter(this, activity, options);
		return true;
	}

	@Override
	public String getName() {
		return "FacebookAudienceNetwork";
	}

	@Override
	public String getVersion() {
		return "4.8.1-r1";
	}

	@Override
	public TimeoutListener<? extends MediationAdapter> getRewardedVideoAdapter() {
		return null;
	}

	@Override
	public FacebookInterstitialAdapter getInterstitialAdapter() {
		return interstitialAdapter;
	}

	@Override
	protected Set<?> getPages() {
		return null;
	}
}
