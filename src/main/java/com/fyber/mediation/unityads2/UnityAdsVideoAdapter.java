/*
 * Rewarded video adapter over the static UnityAds API for one zone, which is set through
 * setZoneId. Both the availability check and playback select that zone before calling canShow.
 * They answer through sendValidationResult or the notify methods. The UnityAds listener callbacks
 * for show, hide and video completion become started, closed and completed events.
 */
package com.fyber.mediation.unityads2;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.ads.videos.mediation.TimeoutType;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.unityads.UnityAdsAdapter;
import com.fyber.utils.Logger;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Adapter for UnityVideo.
 * 
 */
public class UnityAdsVideoAdapter extends TimeoutListener<UnityAdsAdapter> implements IUnityAdsListener {
	
	private static final String LOG_TAG = UnityAdsVideoAdapter.class.getSimpleName();

	String userId;

	final private Map<String, Object> options;

	/**
	 * Stays null until setZoneId is called. checkVideoAvailability and showVideo both pass it to
	 * UnityAds.setZone as it is.
	 */
	private String zoneId;

	public UnityAdsVideoAdapter(UnityAdsAdapter adapter, Map<String, Object> options, String userID) {
		super(adapter);
		this.userId = userID;
		this.options = options;
	}

	@Override
	public void checkVideoAvailability(Context context) {
		try {
			UnityAds.setZone(zoneId);
			sendValidationResult(UnityAds.canShow()?TimeoutType.Success:TimeoutType.NoVideoAvailable);
		} catch (IllegalStateException e) {
			Logger.warn(LOG_TAG, e.getMessage());
			sendValidationResult(TimeoutType.NoVideoAvailable);
		}
	}

	@Override
	public void showVideo(Activity activity) {
		UnityAds.setZone(zoneId);
		if(UnityAds.canShow()) {
			UnityAds.changeActivity(activity);
			boolean shown = UnityAds.show(buildShowOptions());
			// A refused show is reported the same way as an unavailable video.
			if(!shown) notifyVideoError();
		} else {
			notifyVideoError();
		}
	}
	
	public void setZoneId(final String zoneId) {
		this.zoneId = zoneId;
	}

	/*
	 * Show Options handling
	 */

	private static final String HUMAN_ID_OPTION = "sid";

	private static final String[] adapterUnityShowOpts = { "noOfferScreen", "openAnimated",
			"muteVideoSounds", "useDeviceOrientationForVideo" };

	/**
	 * Copies only the listed keys that have a string value in the adapter options, then adds the
	 * user id under sid. For example, options {muteVideoSounds: "true", foo: "x"} give
	 * {muteVideoSounds: "true", sid: userId}.
	 */
	private Map<String, Object> buildShowOptions() {
		HashMap<String, Object> options = new HashMap<String, Object>(
				adapterUnityShowOpts.length);
		for (String key : adapterUnityShowOpts) {
			Object value = MediationAdapter.<String> getConfiguration(this.options, key,
					String.class);
			if (value != null)
				options.put(key, value);
		}
		try {
			options.put(HUMAN_ID_OPTION, userId);
		} catch (RuntimeException e) {
			Logger.warn(LOG_TAG, e.getMessage());
			Logger.warn(LOG_TAG,
					"Default UnityAds UserID will be used");
			e.printStackTrace();
		}

		return options;
	}

	@Override
	public void onFetchCompleted() {
	}

	@Override
	public void onFetchFailed() {
	}

	@Override
	public void onHide() {
		notifyVideoClosed();
	}

	@Override
	public void onShow() {
		notifyVideoStarted();
	}

	@Override
	public void onVideoCompleted(String placementId, boolean skipped) {
		// A skipped video sends no completion event, but onHide still sends the close event.
		if(!skipped) notifyVideoCompleted();
	}

	@Override
	public void onVideoStarted() {
	}

}
