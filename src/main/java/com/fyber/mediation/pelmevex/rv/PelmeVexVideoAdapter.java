package com.fyber.mediation.pelmevex.rv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fyber.mediation.pelmevex.PelmeVexAdapter;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.ads.videos.mediation.TimeoutType;
import com.fyber.mediation.MediationAdapter;
import com.pelmevex.android.ads.AdApiImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded video adapter that loads and shows PelmeVex ads.
 */
public class PelmeVexVideoAdapter extends TimeoutListener<PelmeVexAdapter> {
	public static final String TAG = PelmeVexVideoAdapter.class.getSimpleName();

	/**
	 * Stores all the external parameters used when initializing this instance
	 */
	private final HashMap<String, Object> configs;
	
	/**
	 * Indicates whether an ad is currently being shown in a full screen
	 */
	private boolean playing = false;

	/**
	 * Indicates whether the Pelmevex service was already started or not
	 */
	private boolean started = false;
	
	/**
	 * Zone used to load and show the ad
	 */
	private String rescueZone;

	/**
	 * @param pelmeVexAdapter
	 *            The owning PelmeVex adapter
	 * @param configs
	 *            Optional configuration parameters
	 */
	public PelmeVexVideoAdapter(PelmeVexAdapter pelmeVexAdapter, Map<String, Object> configs) {
		super(pelmeVexAdapter);
		
		// Cast needs the caller to pass a HashMap, since the map is later put into an Intent as a
		// Serializable extra.
		this.configs = (HashMap<String, Object>) configs;
		
		rescueZone = MediationAdapter.getConfiguration(configs, "SPPelmevexRescueZone", String.class);
	}

	@Override
	public void checkVideoAvailability(Context context) {
		com.fyber.utils.a.c(TAG, "Requesting video...");

		// Loading is refused until handleEngineStarted has reported that the service started, and the caller
		// is told Error so it can retry.
		if (started) {
			com.fyber.utils.a.c(TAG, "Loading video...");
			AdApiImpl.getInstance().loadAd(context, rescueZone, adapter.getSdkOptions());
		} else {
			com.fyber.utils.a.a(TAG, "Pelmevex service didn't start yet. Try requesting for a video again in a while.");
			sendValidationResult(TimeoutType.Error);
		}
		
	}

	/**
	 * The ad is loaded in {@link #checkVideoAvailability(Context)}; it is only shown once this
	 * method starts the helper activity.
	 */
	@Override
	public void showVideo(Activity activity) {
		com.fyber.utils.a.c(TAG, "Start video");

		Intent i = new Intent(activity, PelmeVexVideoHelperActivity.class);
		i.putExtra("key_configs", configs);
		activity.startActivity(i);
	}

	/**
	 * Shows the loaded ad unless one is already playing.
	 */
	void playVideo(Activity activity) {
		if (!isPlaying()) {
			com.fyber.utils.a.c(TAG, "Starting playing the video");
			AdApiImpl.getInstance().showAd(activity, rescueZone);
			
			// The playing flag is set after the show call, so a repeated call before it returns
			// could show twice.
			notifyVideoStarted();
			playing = true;
		}
	}

	public boolean isPlaying() {
		return playing;
	}
	
	public void handleAdDismissed(String zone) {
		com.fyber.utils.a.c(TAG, "Video closed");
		notifyVideoClosed();
		
	}

	public void handleAdLoaded(String zone) {
		com.fyber.utils.a.c(TAG, "Video loaded successfully");
		
		// Cleared when a new load succeeds, so the helper activity plays the next ad instead of
		// finishing right away.
		playing = false;
		sendValidationResult(TimeoutType.Success);
	}

	public void handleAdDisplayed(String zone) {
		com.fyber.utils.a.c(TAG, "Reward confirmation");
		notifyVideoCompleted();
	}

	public void handleAdFailed(String zone) {
		com.fyber.utils.a.c(TAG, "No video available");
		sendValidationResult(TimeoutType.NoVideoAvailable);
	}

	public void handleEngineStarted(String message) {
		// Marks the service as started, which lets later checkVideoAvailability calls load ads.
		started = true;
		com.fyber.utils.a.c(TAG, "Pelmevex Started with message: " + message);
	}
}
