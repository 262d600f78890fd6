/*
 * Mediation adapter offering only an interstitial: start succeeds without reading its arguments,
 * no rewarded video adapter is returned, and the version reported is the Fyber SDK's own.
 */
package com.fyber.mediation.fyber;

import android.app.Activity;

import com.fyber.Fyber;
import com.fyber.ads.interstitials.fyber.FyberInterstitial;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.mediation.MediationAdapter;

import java.util.Map;
import java.util.Set;

public final class FyberMediation extends MediationAdapter {
	
	/**
	 * Built once at construction with this adapter, so getInterstitialAdapter returns the same
	 * instance on every call.
	 */
	private FyberInterstitial interstitial = new FyberInterstitial(this);

	@Override
	public final String getName() {
		return "Fyber";
	}

	@Override
	public final String getVersion() {
		return Fyber.VERSION;
	}

	@Override
	public final boolean start(Activity activity, Map<String, Object> options) {
		// Needs no activity or options, so it never fails.
		return true;
	}


	@Override
	public final TimeoutListener<? extends MediationAdapter> getRewardedVideoAdapter() {
		return null;
	}

	@Override
	public final InterstitialMediationAdapter getInterstitialAdapter() {
		return interstitial;
	}

	@Override
	protected final Set<?> getPages() {
		return null;
	}

}
