/*
 * Bridges native calls to the Fyber ad SDK and reports back through the native method c.
 * dispatchNative maps a method number and a kind to initialising, requesting or showing ads.
 * initSdk must run first, because it creates the session that every other handler uses. It also
 * registers a lifecycle actor that routes activity results, by request code, to the offer wall,
 * rewarded video or interstitial handling. Only appKey 0 triggers any ad action.
 */
package com.welletec.android.modules;

import android.content.Intent;

import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;
import com.welletec.android.trunk.lifecycle.NoOpLifecycleActor;
import com.fyber.b;
import com.fyber.g.f;

public class FyberAdModule {

	/**
	 * initSdk passes these values as the second argument of sendLog.
	 */
	public static final Integer KIND_STATUS		= 0; // status message
	public static final Integer KIND_INFO			= 1; // informational message
	public static final Integer KIND_ERROR			= 2; // error
	public static final Integer KIND_SUCCESS		= 3; // success

	/**
	 * Each sender packs its arguments into an array and hands native code a callback id from 0 to
	 * 4. isRewardReady uses id 5 and reads a Boolean from the first element of the returned array.
	 */
	void sendLog(Integer kind,Integer scope,String msg) { c(0,new Object[]{kind,scope,msg}); }
	void sendFlag(Integer kind,Integer scope,Boolean value) { c(1,new Object[]{kind,scope,value}); }
	void sendResult(Boolean success) { c(2,new Object[]{success}); }
	public void sendResults(Boolean success,Boolean reward) { c(3,new Object[]{success,reward}); }
	public void sendReward(Double amount,String currency,String msg) { c(4,new Object[]{amount,currency,msg}); }
	public boolean isRewardReady() { return (Boolean)c(5,null)[0]; }
	private native Object[] c(int callbackId,Object[] parms);

	FyberAdSession session;

	@NativeUse
	private void dispatchNative(int method,Object params[]) {
		// Method 1 requests and method 2 shows: kind 0 is skip or offer wall, 1 is rewarded video
		// and 2 is interstitial. params[2] is read only for show kinds 0 and 1.
		switch ( method ) {
		case 0: initSdk((String)params[0],(String)params[1],(String)params[2],(Boolean)params[3]); break;
		case 1:
			{
			int appKey = (Integer)params[0];
			Integer kind = (Integer)params[1];
			if ( kind == 0 ) skipEvent(appKey);
			else if ( kind == 1 ) requestRewardedVideo(appKey);
			else if ( kind == 2 ) requestInterstitial(appKey);
			}
			break;
		case 2:
			{
			int appKey = (Integer)params[0];
			Integer kind = (Integer)params[1];
			if ( kind == 0 ) showOfferWall(appKey,(String)params[2]);
			else if ( kind == 1 ) playRewardedVideo(appKey,(String)params[2]);
			else if ( kind == 2 ) showInterstitial(appKey);
			}
			break;
		case 3: requestCurrencyUpdate((String)params[0]); break;
		case 4: skipEventB((Integer)params[0]); break;
		case 5: skipEventC((Integer)params[0]); break;
		}
	}

	/**
	 * Set by playRewardedVideo and read by RewardedVideoAd when it reports a reward.
	 */
	public String currencyId;

	void initSdk(String appId,String securityToken,String userId,boolean debug) {
		// The session is created before SDK setup, so it exists even when setup throws. A
		// RuntimeException from setup is reported as a KIND_ERROR log rather than thrown.
		session = new FyberAdSession(this,debug);
		if ( debug ) com.fyber.utils.a.a(true);
		try {
			sendLog(0,KIND_INFO,appId);
			b config = com.fyber.a.a(appId,AppGlobals.activity)
					.b(securityToken)
					.b();
			config.a(false);
			config.b(false);
			sendLog(0,KIND_SUCCESS,"Succeeded");
		}
		catch ( RuntimeException e ) {
			sendLog(0,KIND_ERROR,e.getLocalizedMessage());
		}
		AppGlobals.lifecycle.addActor(new NoOpLifecycleActor() {
			@Override
			public void onActivityResult(int requestCode,int resultCode,Intent data) {
				switch ( requestCode ) {
				// These codes must match the ones passed to startActivityForResult in this class,
				// RewardedVideoAd and InterstitialAd. The offer wall reports success whatever the
				// result code.
				case 0x80100: // offer wall
					sendResult(true);
					break;
				case 0x80101: // rewarded video
					FyberAdModule.this.session.rewardedVideo.onActivityResult(requestCode,resultCode,data);
					break;
				case 0x80102: // interstitial
					FyberAdModule.this.session.interstitial.onActivityResult(requestCode,resultCode,data);
					break;
				}
			}
		});
	}

	void skipEvent(int appKey) {}
	void requestRewardedVideo(int appKey) {
		// Any appKey other than 0 is silently ignored; the same applies in the other request and
		// show handlers.
		switch(appKey) {
		case 0:
			session.rewardedVideo.requestAvailability();
			break;
		}
	}
	void requestInterstitial(int appKey) {
		switch(appKey) {
		case 0:
			session.interstitial.requestAd();
			break;
		}
	}
	void showOfferWall(int appKey,String extraData) {
		switch(appKey) {
		case 0:
			// A request error or an ad object reports failure at once. An intent is launched, and
			// its outcome arrives through the lifecycle actor.
			com.fyber.g.d.a(new com.fyber.g.e() {
				@Override
				public void a(f error) {
					session.log("AdFramework-Fyber:OfferWall:onRequestError:"+error);
					sendResult(false);
				}
				@Override
				public void a(Intent intent) {
					AppGlobals.activity.startActivityForResult(intent,0x80100);
				}
				@Override
				public void a(com.fyber.ads.a arg0) {
					sendResult(false);
				}
			}).a(AppGlobals.context);
			break;
		}
	}
	void playRewardedVideo(int appKey,String extraData) {
		// Stored before the appKey check, so it changes even when no video is played.
		currencyId = extraData;
		switch(appKey) {
		case 0:
			session.rewardedVideo.playVideo(extraData);
			break;
		}
	}
	void showInterstitial(int appKey) {
		switch(appKey) {
		case 0:
			// When no ad intent is stored, failure is reported at once; otherwise the result comes
			// back through onActivityResult.
			if ( !session.interstitial.isReady() ) {
				sendResult(false);
			}
			else {
				session.interstitial.showAd();
			}
			break;
		}
	}

	void skipEventB(int appKey) {}
	void skipEventC(int appKey) {}

	void requestCurrencyUpdate(String currencyId) {
		// Requires initSdk to have created the session.
		session.rewardedVideo.requestCurrency(currencyId);
	}

}
