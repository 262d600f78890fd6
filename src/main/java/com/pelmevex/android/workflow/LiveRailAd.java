/*
 * An ad for the "liverailsdk" path that holds the SDK AdView and the init params that
 * LiveRailWorkflow prepares. show checks that the ad is READY, dispatches the AdShowing metric and
 * tracker event, and hands the view two listeners under "AdStarted" and "AdPlaying" before calling
 * adView.b(). On the first AdPlaying event, the listener opens AdViewActivity with the ad unit and
 * fixed extras.
 */
package com.pelmevex.android.workflow;

import android.content.Context;
import android.content.Intent;

import com.liverail.library.AdView;
import com.liverail.library.e.d;
import com.liverail.library.e.e;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.config.VastConfig;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.MetricsTracker;
import com.pelmevex.android.tracking.TrackerRegistry;

import java.util.Map;

public class LiveRailAd extends Ad {
	public AdView adView;
	public Map<String,Object> params;
	/**
	 * fromShow and context are saved by show for use in playingListener.
	 */
	boolean fromShow;
	Context context;
	/**
	 * Cleared after the first AdPlaying event, so the player activity starts at most once for this
	 * ad.
	 */
	boolean autoPlay = true;
	
	public LiveRailAd(AdRequest request)
    {
        super(request, "liverailsdk");
    }
	
	@Override
	public String getType() {
		return null;
	}
	
	/**
	 * Casts the ad's config, so a config that is not a VastConfig throws ClassCastException.
	 */
	public VastConfig getRequest2() {
		return (VastConfig)this.getConfig();
	}
	
	public void setParams(Map<String,Object> params){
		this.params = params;
	}
	
	@Override
	public void show(Context context, boolean b) {
		fromShow = b;
		this.context = context;
		
		// Showing an ad that is not READY reports failure and sends no metric or tracking event.
		if (this.state != AdState.READY) {
            notifyFailed(context);
            return;
        }
		
		MetricsTracker.dispatch(MetricsTracker.buildUrl("AdShowing", this.getWorkflowName()));
        TrackerRegistry.getInstance().dispatchWithState("OnAdShowing", this);
		MbLog.logAdController("show");
		
		this.adView.a("AdStarted", startedListener);
		this.adView.a("AdPlaying", playingListener);
		this.adView.b();
	}
	
	// Launches the player activity on the first AdPlaying event
	private final e playingListener = new e() {
		public void a(d event) {
			MbLog.logDebug("LiveRail", "VPAID Event AdPlaying - From Workflow");
			if (autoPlay) {
				Intent playerIntent = new Intent(context, AdViewActivity.class);
				// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
				// context; here it depends only on the flag passed to show.
				if(fromShow){
					playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				playerIntent.putExtra("adunit", getAdUnit());
				playerIntent.putExtra("socialrewards", true);
				playerIntent.putExtra("AdType", "LiveRail");
				context.startActivity(playerIntent);
			}
			autoPlay = false;
		}
	};
	
	/**
	 * Does nothing; show still passes it for "AdStarted".
	 */
	private final e startedListener = new e() {
		public void a(d event) {}
	};
}
