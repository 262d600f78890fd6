package com.fyber.mediation.adcolony.interstitials;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.adcolony.AdColonyMediation;
import com.fyber.utils.Logger;
import com.jirbo.adcolony.ak;
import com.jirbo.adcolony.q;
import com.jirbo.adcolony.t;
import com.jirbo.adcolony.v;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AdColonyInterstitial
 * 
 * Implements a listener from AdColony SDK, v
 * 
 */
public class AdColonyInterstitial extends InterstitialMediationAdapter<AdColonyMediation> implements v {

	/**
	 * The pending AdColony ad; null after it closes, until requestAd runs again on the main
	 * thread.
	 */
	private ak ad;
	private Activity activity;
	private boolean shown = false;
	private boolean available = false;
	private List<String> zoneIds;
	private String zoneId;
	private List<String> unavailableZoneIds;
	private HashMap<String, Boolean> availability;
	private Handler handler;

	public AdColonyInterstitial(AdColonyMediation adapter, List<String> zoneIds,
			Activity activity) {
		super(adapter);
		this.activity = activity;
		this.zoneIds = zoneIds;
		this.unavailableZoneIds = new ArrayList<String>();
		this.availability = new HashMap<String, Boolean>();
		this.handler = new Handler(Looper.getMainLooper());
		// The first request is posted, not run, so it happens after construction on the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				requestAd();
			}
		});
	}

	@Override
	protected boolean showAd(Activity activity) {
		boolean result = false;
		q.a(activity);
		if (ad != null && ad.d()) {
			ad.h();
			// Marks the zone used, so dismissal does not report it available until AdColony says
			// so again.
			availability.put(zoneId, false);
			result = true;
		} else {
			if (ad == null) {
				Logger.error(getTag(), "interstitialVideo is null");
			}
			notifyShowFailure("No Video Available");
		}
		return result;
	}

	@Override
	protected void prepareAd(Context context) {
		shown = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				requestAd();
			}
		});
		//notify if the current zone is available
		if (availability.get(zoneId) != null && availability.get(zoneId)) {
			notifyLoaded();
		}
	}

	@Override
	public void a(t ad) {
		notifyShown();
		shown = true;
	}

	@Override
	public void b(t ad) {
		if (ad.c()) {
			notifyShowFailure("No Fill");
		} else if (ad.a() && !shown) {
			//if it was not shown, it failed! 
			notifyShowFailure("Not Shown");
		} else {
			notifyHidden();
		}
		// Cleared before the posted request so requestAd sees no ad and fetches a new one.
		this.ad = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				requestAd();
			}
		});
	}

	final void requestAd() {
		//request a new ad from a zone that is not marked as unavailable
		if (ad == null || !ad.d()) {
			Logger.warn(getTag(), "Ad is not ready. Get a new one.");
			q.a(activity);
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
			Logger.info(getClass().getSimpleName(), "Got zone id for interstitials: " + id);
			zoneId = id;
			ad = new ak(id).a(this);
		} else {
			notifyLoaded();
		}
	}

	/**
	 * Method to set the availability of the given zone
	 * @param available whether the zone has an ad available
	 * @param zoneId the zone whose availability changed
	 */
	public void setAvailable(boolean available, String zoneId) {
		this.available = available;
		if (available) {
			Logger.warn(getTag(), "Setting ad available");
			unavailableZoneIds.remove(zoneId);
			requestAd();
			notifyLoaded();
		} else {
			Logger.warn(getTag(), "Ad is not available");
			// Kept once, so repeated reports never push the list past the zone count.
			if (!unavailableZoneIds.contains(zoneId)) unavailableZoneIds.add(zoneId);
		}
		// Recorded after requestAd, so requestAd's zone choice does not depend on this entry.
		availability.put(zoneId, available);
	}
}
