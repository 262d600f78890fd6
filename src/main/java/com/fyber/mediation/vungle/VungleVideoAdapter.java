/*
 * Rewarded video adapter over the VunglePub singleton. It checks availability with isAdPlayable
 * and plays with playAd. The start and view callbacks become video events.
 */
package com.fyber.mediation.vungle;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.videos.mediation.TimeoutKind;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.ads.videos.mediation.TimeoutType;
import com.fyber.mediation.vungle.VungleAdapter;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * <p>Video adapter for Vungle.
 * 
 */
public class VungleVideoAdapter extends TimeoutListener<VungleAdapter> implements EventListener {

	public VungleVideoAdapter(VungleAdapter adapter) {
		super(adapter);
	}

	@Override
	public void checkVideoAvailability(Context context) {
		sendValidationResult(VunglePub.getInstance().isAdPlayable()?TimeoutType.Success:TimeoutType.NoVideoAvailable);
	}

	@Override
	public void showVideo(Activity activity) {
		VunglePub pub = VunglePub.getInstance();
		if(pub.isAdPlayable()) {
			pub.playAd();
		} else {
			// When nothing is playable, an Error video event is sent instead of calling playAd.
			setVideoEvent(TimeoutKind.Error);
			sendVideoEvent();
		}
	}

	/**
	 * End events are ignored; onVideoView sends the outcome.
	 */
	@Override
	public void onAdEnd(boolean wasSuccessfulView) {}

	@Override
	public void onAdStart() {
		notifyVideoStarted();
	}

	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {}

	@Override
	public void onAdUnavailable(String reason) {}

	@Override
	public void onVideoView(boolean isCompleteView, int watchedMillis,
			int videoDurationMillis) {
		// Only the completeness flag decides the outcome. Watching 10000 of 30000 ms with
		// isCompleteView false sends Aborted, and the two durations are not used.
		if(isCompleteView) setVideoEvent(TimeoutKind.Finished); else setVideoEvent(TimeoutKind.Aborted);
		sendVideoEvent();
	}

}
