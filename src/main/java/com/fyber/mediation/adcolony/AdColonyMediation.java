package com.fyber.mediation.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.adcolony.interstitials.AdColonyInterstitial;
import com.fyber.mediation.adcolony.rewardedvideo.AdColonyRewardedVideo;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;
import com.jirbo.adcolony.q;
import com.jirbo.adcolony.u;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for starting AdColony plugin, as well as acting as the
 * mediation adapter from which we return the Rewarded Video and Interstitial
 * Ad adapters
 * 
 */
public class AdColonyMediation extends MediationAdapter implements u {
	public final static String TAG = AdColonyMediation.class.getSimpleName();

	AdColonyRewardedVideo rewardedVideoAdapter;
	AdColonyInterstitial interstitialAdapter;
	List<String> rewardedZoneIds;
	List<String> interstitialZoneIds;
	private Map<String, Object> options;

	/**
	 * Bound to the main looper so AdColony is configured and the ad adapters are built on the UI
	 * thread, whatever thread start is called from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Start the AdColony plugin.
	 * 
	 * If the Android version is below 2.3.3, the method will return false, as
	 * that version is not supported by AdColony.
	 * 
	 * @param activity
	 *            main activity of an application
	 * @param options
	 *            This parameter is a {@link Map} object containing the
	 *            adapter's configuration. <br>
	 * 
	 *            <b>This adapter expects the following options:</b><br>
	 *            <b>app.id</b> - AdColony App ID <br>
	 *            <b>client.options</b> - AdColony Client Options <br>
	 *            <b>zone.ids.rewarded.video</b> - AdColony Rewarded Video Zone ID <br>
	 *            <b>zone.ids.interstitial</b> - AdColony Interstitial Zone ID <br>
	 *            <b>with.confirmation.dialog</b> - use AdColony confirmation
	 *            dialog for Rewarded Video
	 * 
	 * @return <code>true<code> if adapter started successfully,
	 *         <code>false</code> otherwise.
	 */
	@Override
	public boolean start(final Activity activity, Map<String, Object> options) {
		// checking minimum Android version
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			Logger.warn(TAG, "AdColony requires Android Version 2.3.3\n" +
					"The mediation adapter will not be started");
			return false;
		}
		this.options = options;
		Logger.debug(TAG, "Starting AdColony adapter");

		// Zone ids are read before the checks below because the callback needs the full list of
		// rewarded and interstitial zones.
		final String appId = getConfiguration(options, "app.id", String.class);
		interstitialZoneIds = getZoneIds("zone.ids.interstitial");
		rewardedZoneIds = getZoneIds("zone.ids.rewarded.video");
		final String clientOptions = getConfiguration(options, "client.options", String.class);
		boolean started = false;

		// AdColony is configured once with the rewarded zones first, then the interstitial ones.
		final List<String> zoneIds = new ArrayList<String>();
		zoneIds.addAll(rewardedZoneIds);
		zoneIds.addAll(interstitialZoneIds);
		// The zone check runs before the app id check, so with both missing only the zone message
		// is logged.
		if (zoneIds.isEmpty()) {
			Logger.info(TAG, "At least one Zone ID must be provided! Adapter won't start.");
		} else if (StringUtils.isEmpty(appId)) {
			Logger.info(TAG, "App Id is not provided! Adapter won't start");
		} else {
			// Start AdColony from the UI thread
			handler.post(new Runnable() {
				@Override
				public void run() {
					//hand the context to AdColony
					q.a(getContext());
					// Runs before AdColony is configured so a custom device id is in place when it
					// starts.
					configureDeviceId();
					q.a(activity, 
							clientOptions, 
							appId, 
							zoneIds.toArray(new String[zoneIds.size()]));
					// instantiate adapters
					if (!interstitialZoneIds.isEmpty()) {
						interstitialAdapter = new AdColonyInterstitial(AdColonyMediation.this, interstitialZoneIds, activity);
					}
					if (!rewardedZoneIds.isEmpty()) {
						rewardedVideoAdapter = new AdColonyRewardedVideo(AdColonyMediation.this, rewardedZoneIds, shouldShowConfirmationDialog(), activity);
					}
					//register for zone availability changes
					q.a(AdColonyMediation.this);
				}
			});
			// True means the start was queued, not that AdColony finished starting.
			started = true;
		}
		return started;
	}

	@Override
	public String getName() {
		return "AdColony";
	}

	@Override
	public String getVersion() {
		return "2.3.0-r3";
	}

	/**
	 * Returns the Rewarded Video adapter for this integration, or null if it
	 * has not been created.
	 * 
	 * @return the {@link AdColonyRewardedVideo} adapter
	 */
	@Override
	public AdColonyRewardedVideo getRewardedVideoAdapter() {
		return rewardedVideoAdapter;
	}

	/**
	 * Returns the Interstitial Ad adapter for this integration, or null if it
	 * has not been created.
	 * 
	 * @return the {@link AdColonyInterstitial} adapter
	 */
	@Override
	public AdColonyInterstitial getInterstitialAdapter() {
		return interstitialAdapter;
	}

	@Override
	protected Set<?> getPages() {
		return null;
	}

	/**
	 * Called by AdColony when the availability of a zone changes. The change is
	 * forwarded to the Rewarded Video adapter or to the Interstitial adapter,
	 * depending on the type of the zone.
	 * 
	 */
	@Override
	public void a(boolean available, String zoneId) {
		Logger.debug(getName(), "Availability change for zone " + zoneId + "  with value: " + available);
		// A zone AdColony reports as rewarded but configured as interstitial, or the reverse, is
		// logged and never forwarded, so no adapter gets a zone of the wrong type.
		if (q.c(zoneId)) {
			Logger.debug(getName(), "ZoneID '" + zoneId + "' is rewarded video.");
			if (interstitialZoneIds.contains(zoneId)) {
				Logger.error(getName(), "ZoneID '"
						+ zoneId + "' is rewarded video, but passed as interstitial, please check your configuration.");
			} else {
				// Assumes the matching adapter was built; a zone of a kind with no configured
				// zones would reach a null adapter here.
				rewardedVideoAdapter.setAvailable(available, zoneId);
			}
		} else {
			Logger.debug(getName(), "ZoneID '" + zoneId + "' is interstitial.");
			if (rewardedZoneIds.contains(zoneId)) {
				Logger.error(getName(), "ZoneID '"
						+ zoneId + "' is interstitial, but passed as rewarded video, please check your configuration.");
			} else {
				interstitialAdapter.setAvailable(available, zoneId);
			}
		}
	}

	/**
	 * This method returns a List with the String values containing Adcolony
	 * zone Ids as defined in the options.
	 * 
	 * @param key
	 *            the key to the options map.
	 * @return List of Zone Ids Strings provided by the options
	 */
	private List<String> getZoneIds(String key) {
		// Array values drop empty entries; the comma-separated form keeps them as given, and its
		// list is fixed-size.
		List<String> zoneIds = new LinkedList<String>();
		String[] ids = getConfiguration(options, key, String[].class);
		if (ids != null) {
			for (String zoneId : ids) {
				if (StringUtils.isNotEmpty(zoneId)) {
					zoneIds.add(zoneId);
				}
			}
		} else {
			// fall back to a comma-separated string
			String zoneId = getConfiguration(options, key, String.class);
			if (StringUtils.isNotEmpty(zoneId)) {
				// For example "z1,z2" gives [z1, z2]; spaces around commas are kept.
				zoneIds = Arrays.asList(zoneId.split(","));
			}
		}
		Logger.debug(getName(), "selected zone id: " + key + "; " + Arrays.toString(zoneIds.toArray()));
		return zoneIds;
	}

	final boolean shouldShowConfirmationDialog() {
		// Defaults to false when the option is absent.
		return getConfiguration(options, "with.confirmation.dialog", Boolean.FALSE, Boolean.class);
	}

	final void configureDeviceId() {
		String deviceId = getConfiguration(options, "device.id", String.class);
		if (StringUtils.isNotEmpty(deviceId)) {
			q.b(deviceId);
		}
	}
}
