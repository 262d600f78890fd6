package com.fyber.mediation.adcolony.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.ads.videos.mediation.TimeoutType;
import com.fyber.mediation.adcolony.AdColonyMediation;
import com.fyber.utils.Logger;
import com.jirbo.adcolony.ah;
import com.jirbo.adcolony.ai;
import com.jirbo.adcolony.aj;
import com.jirbo.adcolony.q;
import com.jirbo.adcolony.t;
import com.jirbo.adcolony.v;

import java.util.ArrayList;
import java.util.List;

/**
 * AdColonyRewardedVideo
 * 
 * Implements listeners from AdColony SDK, ai and v
 * 
 */
public class AdColonyRewardedVideo
extends TimeoutListener<AdColonyMediation>
implements ai, v {

	private ah video;
	private Activity activity;
	private boolean available = false;
	private Boolean withConfirmationDialog;
	private List<String> zoneIds;
	private List<String> unavailableZoneIds;

	/**
	 * Creates the Rewarded Video adapter and registers it as a listener
	 * with AdColony.
	 * 
	 * @param adapter
	 *            the AdColony mediation adapter
	 * @param zoneIds
	 *            the Rewarded Video zone ids
	 * @param withConfirmationDialog
	 *            whether the AdColony confirmation dialog is used
	 * @param activity
	 *            the activity passed to AdColony before requesting a video
	 */
	public AdColonyRewardedVideo(AdColonyMediation adapter, List<String> zoneIds,
			boolean withConfirmationDialog, Activity activity) {
		super(adapter);
		q.a(this);
		this.withConfirmationDialog = withConfirmationDialog;
		this.zoneIds = zoneIds;
		this.unavailableZoneIds = new ArrayList<String>();
		this.activity = activity;
	}

	/**
	 * Requests a video from the next zone that is not marked as unavailable
	 * and reports whether a video is ready. If it is, the confirmation dialog
	 * setting is passed to the video.
	 * 
	 */
	@Override
	public void checkVideoAvailability(Context context) {
		requestVideo();
		// available holds the last reported state of any rewarded zone, not necessarily the zone
		// just requested.
		if (available && video.d()) {
			sendValidationResult(TimeoutType.Success);
			// The dialog setting is passed only to a video that is ready.
			video.c(withConfirmationDialog);
		} else {
			// Cleared so a later show reports no video instead of playing an unready one.
			video = null;
			sendValidationResult(TimeoutType.NoVideoAvailable);
		}
	}

	/**
	 * With the confirmation dialog enabled, the video is reported as shown
	 * right after it is started; otherwise it is reported once AdColony
	 * notifies that the ad has started.
	 */
	@Override
	public void showVideo(Activity activity) {

		q.a(activity);

		if (video != null) {
			// With the dialog, the user may still decline, so shown is reported here rather than
			// on AdColony's start callback.
			video.l();
			if (withConfirmationDialog) {
				notifyVideoStarted();
			}
			return;
		}

		notifyVideoError();

	}

	@Override
	public void a(aj ad) {
		// Completion is reported only when AdColony says the reward was earned.
		if (ad.a()) {
			notifyVideoCompleted();
		}
	}

	@Override
	public void b(t ad) {
		if (ad.c()) {
			notifyVideoError();
		} else {
			notifyVideoClosed();
		}
		// The finished video is dropped and the next zone requested at once.
		video = null;
		requestVideo();
	}

	@Override
	public void a(t ad) {
		if (!withConfirmationDialog) {
			notifyVideoStarted();
		}
	}

	private void requestVideo() {
		//reset unavailable zones
		if (unavailableZoneIds.size() == zoneIds.size()) {
			unavailableZoneIds.clear();
		}
		String id = null;
		//search for any zone id that is not marked as unavailable
		for (String s : zoneIds) {
			if (!unavailableZoneIds.contains(s)) {
				id = s;
				break;
			}
		}
		Logger.info(getClass().getSimpleName(), "Got zone id for rewarded video: " + id);
		q.a(activity);
		// If zoneIds is empty, id stays null and the video is requested with a null zone.
		video = new ah(id).a(this);
	}

	/**
	 * Method to set the availability of Rewarded Videos for this instance
	 * @param available whether the zone has a video available
	 * @param zoneId the zone whose availability changed
	 */
	public void setAvailable(boolean available, String zoneId) {
		this.available = available;
		if (!available) {
			Logger.warn(getTag(), "Video is not available");
			// Kept once, so repeated reports never push the list past the zone count.
			if (!unavailableZoneIds.contains(zoneId)) unavailableZoneIds.add(zoneId);
		} else {
			unavailableZoneIds.remove(zoneId);
		}
	}
}
