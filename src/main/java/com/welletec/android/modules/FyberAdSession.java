package com.welletec.android.modules;

import android.util.Log;

/**
 * Holds the state shared by the rewarded video and interstitial handlers of one initSdk call: the
 * module used for callbacks and the flag that gates debug logging.
 */
class FyberAdSession {

	final FyberAdModule module;
	private final boolean debugLogging;

	final RewardedVideoAd rewardedVideo = new RewardedVideoAd(this);
	final InterstitialAd interstitial = new InterstitialAd(this);

	FyberAdSession(FyberAdModule module,boolean debugLogging) {
		this.module = module;
		this.debugLogging = debugLogging;
	}

	void log(String msg) {
		if ( debugLogging ) Log.i("FatApp",msg);
	}

}
