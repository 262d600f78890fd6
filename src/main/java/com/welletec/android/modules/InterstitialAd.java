package com.welletec.android.modules;

import android.app.Activity;
import android.content.Intent;

import com.welletec.android.trunk.AppGlobals;
import com.fyber.g.f;

/**
 * Tracks one interstitial ad. requestAd clears the state and asks the SDK for an ad, and each
 * listener callback stores or clears adIntent, then reports readiness with sendFlag(0,2,…). showAd
 * uses the stored intent and launches it with request code 0x80102. The module's lifecycle actor
 * passes the result to onActivityResult, which reports it through sendResult.
 */
class InterstitialAd {

	final FyberAdSession session;
	final com.fyber.g.e listener;

	InterstitialAd(FyberAdSession session) {
		this.session = session;
		listener = new com.fyber.g.e() {
			@Override
			public void a(f error) {
				session.log("AdFramework-Fyber:Interstitial:onRequestError:"+error);
				adIntent = null;
				session.module.sendFlag(0,2,adIntent!=null);
			}

			@Override
			public void a(Intent intent) {
				adIntent = intent;
				session.module.sendFlag(0,2,adIntent!=null);
			}

			@Override
			public void a(com.fyber.ads.a arg0) {
				adIntent = null;
				session.module.sendFlag(0,2,adIntent!=null);
			}
		};
	}

	Intent adIntent;
	/**
	 * Set by showAd and cleared by requestAd; it decides whether an error status after a show is
	 * reported as a failure.
	 */
	boolean showRequested;

	void requestAd() {
		adIntent = null;
		showRequested = false;
		session.log("AdFramework-Fyber:requestInterstitial:Interstitial request");
		com.fyber.g.b.a(listener).a(AppGlobals.context);
	}

	void showAd() {
		Intent intent = adIntent;
		// The intent is cleared before launch, so one loaded ad is shown at most once. With no
		// intent, nothing is launched and no result is sent.
		adIntent = null;
		showRequested = true;
		if ( intent != null ) {
			AppGlobals.activity.startActivityForResult(intent,0x80102);
		}
	}

	boolean isReady() {
		return adIntent != null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		session.log("AdFramework-Fyber:Interstitial:onActivityResult:code "+resultCode);
		if ( requestCode == 0x80102 ) {
			// A result code other than RESULT_OK reports failure. An error status reports failure
			// only if a show was requested; any other status counts as success.
			if ( resultCode == Activity.RESULT_OK ) {
				com.fyber.ads.interstitials.a result = (com.fyber.ads.interstitials.a)data.getSerializableExtra("AD_STATUS");
				session.log("AdFramework-Fyber:Interstitial:onActivityResult:"+result);
				if ( result.equals(com.fyber.ads.interstitials.a.ReasonError) ) {
					if ( showRequested ) session.module.sendResult(false);
				}
				else {
					session.module.sendResult(true);
				}
			}
			else {
				session.module.sendResult(false);
			}
		}
	}

}
