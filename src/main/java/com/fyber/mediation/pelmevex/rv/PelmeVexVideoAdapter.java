package com.fyber.mediation.pelmevex.rv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fyber.mediation.pelmevex.PelmeVexAdapter;
import com.pelmevex.android.ads.c;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded video adapter that loads and shows PelmeVex ads.
 */
public class PelmeVexVideoAdapter extends com.fyber.ads.videos.b.a_2<PelmeVexAdapter>
		implements com.pelmevex.android.a.a_2 {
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
		
		rescueZone = com.fyber.mediation.a_2.a(configs, "SPPelmevexRescueZone", String.class);
	}

	@Override
	public void a(Context context) {
		com.fyber.utils.a_2.c(TAG, "Requesting video...");

		// Loading is refused until e(String) has reported that the service started, and the caller
		// is told Error so it can retry.
		if (started) {
			com.fyber.utils.a_2.c(TAG, "Loading video...");
			c.a().a(context, rescueZone, a.getSdkOptions());
		} else {
			com.fyber.utils.a_2.a(TAG, "Pelmevex service didn't start yet. Try requesting for a video again in a while.");
			a(com.fyber.ads.videos.b.c.Error);
		}
		
	}

	/**
	 * The ad is loaded in {@link #a(Context)}; it is only shown once this
	 * method starts the helper activity.
	 */
	@Override
	public void a(Activity activity) {
		com.fyber.utils.a_2.c(TAG, "Start video");

		Intent i = new Intent(activity, PelmeVexVideoHelperActivity.class);
		i.putExtra("key_configs", configs);
		activity.startActivity(i);
	}

	/**
	 * Shows the loaded ad unless one is already playing.
	 */
	void playVideo(Activity activity) {
		if (!isPlaying()) {
			com.fyber.utils.a_2.c(TAG, "Starting playing the video");
			c.a().a(activity, rescueZone);
			
			// The playing flag is set after the show call, so a repeated call before it returns
			// could show twice.
			c();
			playing = true;
		}
	}

	public boolean isPlaying() {
		return playing;
	}
	
	@Override
	public void a(String zone) {
		com.fyber.utils.a_2.c(TAG, "Video closed");
		d();
		
	}

	@Override
	public void b(String zone) {
		com.fyber.utils.a_2.c(TAG, "Video loaded successfully");
		
		// Cleared when a new load succeeds, so the helper activity plays the next ad instead of
		// finishing right away.
		playing = false;
		a(com.fyber.ads.videos.b.c.Success);
	}

	@Override
	public void c(String zone) {
		com.fyber.utils.a_2.c(TAG, "Reward confirmation");
		b();
	}

	@Override
	public void d(String zone) {
		com.fyber.utils.a_2.c(TAG, "No video available");
		a(com.fyber.ads.videos.b.c.NoVideoAvailable);
	}

	@Override
	public void e(String message) {
		// Marks the service as started, which lets later a(Context) calls load ads.
		started = true;
		com.fyber.utils.a_2.c(TAG, "Pelmevex Started with message: " + message);
	}
}
