/*
 * Vungle's entry adapter. start needs an "app.id" option, then posts three steps to the main
 * looper: Vungle's init, creation of the video adapter, and its registration as Vungle's event
 * listener. start returns true before any of that work has run.
 */
package com.fyber.mediation.vungle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.mediation.MediationAdapter;
import com.vungle.publisher.VunglePub;

import java.util.Map;
import java.util.Set;

/**
 * Vungle's adapter: started with its "app.id", it sets up Vungle on the main thread and offers its
 * rewarded video.
 */
public class VungleAdapter extends MediationAdapter {
	private VungleVideoAdapter videoAdapter;

	@Override
	public String getName() {
		return "Vungle";
	}

	@Override
	public String getVersion() {
		return VunglePub.VERSION;
	}

	@Override
	public boolean start(final Activity activity, Map<String, Object> options) {
		final String appId = getConfiguration(options, "app.id", String.class);
		if (appId == null) return false;
		// Until this runnable has run, videoAdapter is null, so getRewardedVideoAdapter called
		// right after start can return null.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				VunglePub.getInstance().init(activity, appId);
				videoAdapter = new VungleVideoAdapter(VungleAdapter.this);
				VunglePub.getInstance().setEventListeners(videoAdapter);
			}
		});
		return true;
	}

	@Override
	public TimeoutListener<? extends MediationAdapter> getRewardedVideoAdapter() {
		return videoAdapter;
	}

	@Override
	protected Set<?> getPages() {
		return null;
	}
}
