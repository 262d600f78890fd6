package com.welletec.android.modules;

import android.app.Activity;
import android.content.Intent;

import com.welletec.android.trunk.AppGlobals;
import com.fyber.g.f;
import com.fyber.g.h;
import com.fyber.g.j;
import com.fyber.g.k;

/**
 * Drives rewarded video ads and the reporting of currency rewards. requestAvailability and
 * playVideo send the same availability request, and playRequested decides whether a returned
 * intent is launched with code 0x80101 or only reported as available. onActivityResult maps the
 * engagement status to results. After a finished video it reports a default reward of 1.0, unless
 * native code reports a reward ready, in which case it queries the currency 3 seconds later. The
 * currency listener turns the query outcome into sendResults or sendReward, guided by the pending
 * flags.
 */
class RewardedVideoAd {

	final FyberAdSession session;
	final com.fyber.g.e availabilityListener;
	final j currencyListener;

	RewardedVideoAd(FyberAdSession session) {
		this.session = session;
		availabilityListener = new com.fyber.g.e() {
			@Override
			public void a(f error) {
				session.log("AdFramework-Fyber:RewardedVideo:onRequestError:"+error);
				// Failure is reported only for a play request; the availability flag is cleared in
				// every case.
				if ( playRequested ) {
					session.module.sendResult(false);
				}
				session.module.sendFlag(0,1,false);
			}

			@Override
			public void a(Intent intent) {
				if ( playRequested ) {
					AppGlobals.activity.startActivityForResult(intent,0x80101);
				}
				else {
					session.module.sendFlag(0,1,true);
				}
			}

			@Override
			public void a(com.fyber.ads.a arg0) {
				if ( playRequested ) {
					session.module.sendResult(false);
				}
				session.module.sendFlag(0,1,false);
			}
		};
		currencyListener = new j() {

			@Override
			public void a(f error) {
				session.log("AdFramework-Fyber:VirtualCurrency:onRequestError:"+error);
				session.module.sendResults(false,rewardPending);
			}

			@Override
			public void a(com.fyber.d.a result) {
				session.module.sendResults(false,rewardPending);
			}

			@Override
			public void a(com.fyber.d.c result) {
				// When a reward is pending but no currency query was requested, only sendResults
				// is sent. Otherwise the amount, currency and message are taken from the result.
				// currencyPending is cleared after either branch.
				if ( rewardPending && currencyPending==false ) {
					session.module.sendResults(false,true);
				}
				else {
					session.module.sendReward(result.a(),result.c(),result.b());
				}
				currencyPending = false;
			}

		};
	}

	/**
	 * playRequested is set by playVideo and cleared by requestAvailability. currencyPending is set
	 * by requestCurrency and cleared after a finished video or a successful query.
	 */
	boolean playRequested;
	boolean rewardPending;
	boolean currencyPending;

	void requestAvailability() {
		playRequested = false;
		session.log("AdFramework-Fyber:requestAvailability:RewardedVideo request");
		h.a(availabilityListener).a(AppGlobals.context);
	}

	void playVideo(String currencyId) {
		// Makes the availability callback launch the video instead of only flagging it as
		// available.
		playRequested = true;
		session.log("AdFramework-Fyber:launchRewardedVideoWithCurrency:RewardedVideo request");
		h.a(availabilityListener).a(AppGlobals.context);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		session.log("AdFramework-Fyber:RewardedVideo:onActivityResult:code "+resultCode);
		if ( requestCode == 0x80101 ) {
			if ( resultCode == Activity.RESULT_OK ) {
				String result = data.getStringExtra("ENGAGEMENT_STATUS");
				session.log("AdFramework-Fyber:RewardedVideo:onActivityResult:"+result);
				// A finished video reports results and success, then clears both pending flags
				// before any reward is sent.
				if ( result.equals("CLOSE_FINISHED") ) {
					session.module.sendResults(true,false);
					session.module.sendResult(true);
					rewardPending = false;
					currencyPending = false;
					if ( session.module.isRewardReady() == false ) {
						session.module.sendReward(1.0,session.module.currencyId,null);
						session.module.sendResults(false,true);
					}
					else { // read back the currency after a delay
						// The module's currency id is captured at close time for the delayed
						// query; null leaves the query without a currency filter.
						final String currencyId = session.module.currencyId;
						AppGlobals.handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								k cb = k.a(currencyListener);
								if ( currencyId!=null ) cb = cb.f(currencyId);
								cb.a(AppGlobals.context);
							}
						},3000);
					}
				}
				else if ( result.equals("CLOSE_ABORTED") ) {
					session.module.sendResult(true);
					if ( session.module.isRewardReady() == false ) {
						session.module.sendReward(0.0,session.module.currencyId,null);
					}
				}
				else {
					// Any other status, or any result code other than RESULT_OK, reports failure
					// and clears the availability flag.
					session.module.sendResult(false);
					session.module.sendFlag(0,1,false);
				}
			}
			else {
				session.module.sendResult(false);
				session.module.sendFlag(0,1,false);
			}
		}
	}

	void requestCurrency(String currencyId) {
		// Setting currencyPending makes the success callback send the actual reward.
		currencyPending = true;
		session.module.sendResults(true,true);
		k cb = k.a(currencyListener);
		if ( currencyId!=null ) cb = cb.f(currencyId);
		cb.a(AppGlobals.context);
	}

}
