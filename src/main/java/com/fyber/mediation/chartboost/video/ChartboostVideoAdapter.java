/*
 * Connects Chartboost rewarded video to the TimeoutListener base, using one fixed location string.
 * An availability check starts a cache request and answers straight away from the current cache
 * state. showVideo plays only a cached video and otherwise reports an error. The remaining public
 * methods pass Chartboost video events on to their matching notify calls.
 */
package com.fyber.mediation.chartboost.video;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.ads.videos.mediation.TimeoutType;
import com.fyber.mediation.chartboost.ChartboostAdapter;

public class ChartboostVideoAdapter extends TimeoutListener<ChartboostAdapter> {

	private static final String TAG = ChartboostVideoAdapter.class.getSimpleName();

	public ChartboostVideoAdapter(ChartboostAdapter adapter) {
		super(adapter);
		if (adapter.isCacheRewardedVideo()) {
			Chartboost.cacheRewardedVideo("fyber_rewarded_video");
		}
	}

	@Override
	public void checkVideoAvailability(final Context context) {
		Chartboost.setShouldPrefetchVideoContent(true);
		Chartboost.cacheRewardedVideo("fyber_rewarded_video");

		// The answer is sent immediately after the cache call, with no waiting here for that
		// request to finish.
		sendValidationResult(Chartboost.hasRewardedVideo("fyber_rewarded_video") ?
				TimeoutType.Success : TimeoutType.NoVideoAvailable);
	}

	@Override
	public void showVideo(Activity activity) {
		if (Chartboost.hasRewardedVideo("fyber_rewarded_video")) {
			Chartboost.showRewardedVideo("fyber_rewarded_video");
		} else {
			notifyVideoError();
		}
	}

	public void videoCompleted() {
		notifyVideoCompleted();
	}

	public void videoLoadFailed() {
		notifyVideoError();
	}

	public void videoStarted() {
		notifyVideoStarted();
	}

	public void videoClosed() {
		notifyVideoClosed();
	}
}
