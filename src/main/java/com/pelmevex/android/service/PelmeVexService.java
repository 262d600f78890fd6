/*
 * Runs the SDK as an Android service driven by intents: send wraps an action and its extras into
 * startService, and onStartCommand dispatches on that action. Results go back to the app as local
 * broadcasts through listener and AdEventBroadcaster. Most state is static: the app context, the
 * ads by unit, targeting, device ids, geo data and the client ip. So the static getters work
 * without a service instance, but give null or defaults until onCreate, device-init and the
 * setters have run.
 */
package com.pelmevex.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.pelmevex.android.service.api.AdComponents;
import com.pelmevex.android.service.api.AdSession;
import com.pelmevex.android.service.config.DeviceInfo;
import com.pelmevex.android.service.delivery.AdServices;
import com.pelmevex.android.service.delivery.ManifestService;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.geo.GeoResponse;
import com.pelmevex.android.tracking.TrackerRegistry;
import com.pelmevex.android.workflow.Ad;
import com.pelmevex.android.workflow.AdEventBroadcaster;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's background part. Its intents (see send) init the device and load the manifest, start
 * the engine and load ads; it keeps the ads by ad unit and the device facts the requests carry, and
 * reports to the app through local broadcasts.
 */
public class PelmeVexService extends Service {
	/**
	 * Set only in onCreate, so every getter below that reads it throws NullPointerException before
	 * the service has been created.
	 */
	public static Context appContext;
	/** The manifest's events and errors, sent on as broadcasts of the same action. */
	public static ServiceCallback listener = new ServiceCallback() {
		@Override
		public void onEvent(String action, Bundle extras) {
			// Uses the static appContext, so events sent before onCreate run with a null context.
			AdEventBroadcaster.getInstance().sendBroadcast(appContext, action, extras);
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			Bundle extras = new Bundle();
			extras.putInt("error-code", errorCode);
			extras.putString("error-message", errorMessage);
			// Errors go out through onEvent under the "error" action, which register's filter
			// includes, carrying "error-code" and "error-message".
			onEvent("error", extras);
		}
	};

	/**
	 * This class never writes these three fields; the getters return them as they stand, null,
	 * false and 0 at first.
	 */
	static String advertisingId;
	static boolean limitAdTracking;
	static int advertisingIdSource;
	static String appId;
	static String baseUrl;
	/**
	 * Boxed, so null means the position is unknown; getLatitude and getLongitude turn null into 0.
	 */
	public static Double latitude;
	public static Double longitude;

	/**
	 * One random id per process, made when the class loads; getSession, getSessionId and
	 * getTransactionId all return it.
	 */
	private static final String session = UUID.randomUUID().toString();
	/**
	 * Keyed by ad unit, so a second ad created for the same unit replaces the first.
	 */
	private static final Map<String, Ad> ads = new ConcurrentHashMap<String, Ad>();
	/** Ads closed while no receiver listened, for the next listener. */
	private static final ArrayList<Ad> closedAds = new ArrayList<Ad>();
	/**
	 * Holds device-init's extra extras and setTargeting's values. getBaseParams copies this map
	 * first, so its own uid, app and trk keys override any targeting entries with the same names.
	 */
	private static final Map<String, String> targeting = new ConcurrentHashMap<String, String>();
	/**
	 * The last receiver registered; onAdClosed only tests whether it is null.
	 */
	private static BroadcastReceiver receiver;
	private static GeoResponse geoResponse;
	private static String clientIp;

	AdComponents requestConfig;

	public static void start(Context context) {
		context.startService(new Intent(context, PelmeVexService.class));
	}

	public static void send(Context context, String action) {
		send(context, action, new Bundle());
	}

	public static void send(Context context, String action, Bundle extras) {
		// The explicit component means only this service receives the intent; the action string
		// carries the command.
		context.startService(new Intent(action, null, context, PelmeVexService.class).putExtras(extras));
	}

	public static synchronized void register(Context context, BroadcastReceiver broadcastReceiver) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		// Unregistering first means registering the same receiver twice leaves a single
		// registration.
		manager.unregisterReceiver(broadcastReceiver);
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] {"device-initialized", "engine-started", "engine-stopped",
				"ad-did-load", "ad-closed", "ad-did-fail", "error"}) {
			filter.addAction(action);
		}
		manager.registerReceiver(broadcastReceiver, filter);
		// Only one receiver is tracked: a second register replaces the field, and unregister
		// clears it whichever receiver it is given.
		receiver = broadcastReceiver;
	}

	public static synchronized void unregister(Context context, BroadcastReceiver broadcastReceiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
		receiver = null;
	}

	/** A closed ad is announced, or kept for the next listener when none listens. */
	static synchronized void onAdClosed(Context context, Ad ad) {
		// Queued ads stay until clearAds; getAds returns a copy, so the caller can iterate it
		// while new closes are added.
		if (receiver == null) closedAds.add(ad);
		else AdEventBroadcaster.getInstance().broadcastClosed(context, ad);
	}

	public static synchronized ArrayList<Ad> getAds() {
		return new ArrayList<Ad>(closedAds);
	}

	public static synchronized void clearAds() {
		closedAds.clear();
	}

	public static void onAdCreated(Ad ad) {
		ads.put(ad.getAdUnit(), ad);
	}

	public static Ad findAd(String adUnit) {
		// ConcurrentHashMap.get throws on a null key, so this check makes a missing "adunit" extra
		// give null.
		return adUnit == null ? null : ads.get(adUnit);
	}

	public static void removeAd(String adUnit) {
		ads.remove(adUnit);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// requestConfig supplies the session, provider and assets that initManifestManager uses.
		requestConfig = AdServices.getInstance(appContext);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without extras, counts as no action with empty extras, so no
		// branch below matches.
		String action = intent == null ? null : intent.getAction();
		Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
		MbLog.logService("action: " + action);
		if ("device-init".equals(action)) {
			// "loggy" switches MbLog on; a missing key gives false.
			MbLog.enabled = extras.getBoolean("loggy");
			baseUrl = extras.getString("server-url");
			appId = extras.getString("app-id");
			// Every extra other than the three settings becomes targeting, e.g. app-id,
			// server-url, loggy and gender="f" leave only gender=f.
			for (String key : extras.keySet()) {
				if (!"server-url".equals(key) && !"app-id".equals(key) && !"loggy".equals(key)) {
					targeting.put(key, extras.getString(key));
				}
			}
			new ConfigLoadTask(this).execute();
		} else if ("engine-start".equals(action)) {
			// engine-start does no work of its own; it only reports engine-started.
			listener.onEvent("engine-started", new Bundle());
		} else if ("init-ad".equals(action)) {
			new AdLoadTask(this).execute(extras);
		} else if ("app-resumed".equals(action)) {
			TrackerRegistry.getInstance().dispatch("OnResume");
		} else if ("app-paused".equals(action) || "ad-enter-background".equals(action)) {
			TrackerRegistry.getInstance().dispatch("OnPause");
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it unless
		// intents are pending, so each command must stand alone.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	@Override
	public void onDestroy() {
		TrackerRegistry.getInstance().dispatch("OnDestroyed");
		super.onDestroy();
	}

	/** Points the manifest service at the app's manifest and starts loading it. */
	void initManifestManager(String appId, String baseUrl) {
		// Every setting is applied before start, so the session begins with its server, app id and
		// base directory in place.
		AdSession session = requestConfig.getSession();
		session.setProvider(requestConfig.getProvider());
		session.setServerUri(baseUrl);
		session.setApplicationId(appId);
		// The assets' url is used directly as a local file path for the base directory.
		session.setBaseDir(new File(requestConfig.getAssets().getUrl()));
		session.start();
	}

	public static Context getContext() {
		return appContext;
	}

	public static AdSession getAdSession() {
		return ManifestService.peekInstance();
	}

	public static String getSession() {
		return session;
	}

	public static String getSessionId() {
		return session;
	}

	public static String getTransactionId() {
		return session;
	}

	public static String getTriggerId() {
		return appId;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getHost() {
		// Only the host part of the server url; null before device-init has set baseUrl.
		return baseUrl == null ? null : Uri.parse(baseUrl).getHost();
	}

	/** The advertising id, or the Android id where there is none. */
	public static String getUid() {
		return advertisingId;
	}

	public static String getGuid() {
		return advertisingId;
	}

	public static String getUuid() {
		return advertisingId;
	}

	public static boolean isTrackingLimited() {
		return limitAdTracking;
	}

	public static boolean isDoNotTrack() {
		return limitAdTracking;
	}

	public static String getPlatform() {
		return "android";
	}

	public static double getLatitude() {
		// Null becomes 0, so a position of exactly 0 cannot be told apart from an unknown one.
		return latitude == null ? 0 : latitude;
	}

	public static double getLongitude() {
		return longitude == null ? 0 : longitude;
	}

	public static void setGeoResponse(GeoResponse response) {
		geoResponse = response;
	}

	public static GeoResponse getGeoResponse() {
		return geoResponse;
	}

	public static void setClientIp(String ip) {
		clientIp = ip;
	}

	public static String getExternalIp() {
		return clientIp;
	}

	/** This device's first address that is not a loopback one. */
	public static String getInternalIp() {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					// Takes the first non-loopback address in enumeration order, which may be IPv6
					// or link-local; an IPv6 host address can carry a scope suffix such as
					// "%wlan0".
					if (!address.isLoopbackAddress()) return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			MbLog.logServiceError("no network address", e);
		}
		// The empty string covers both no address found and a failed lookup.
		return "";
	}

	public static String getIpAddress() {
		// The client ip set by setClientIp wins over the device's own address.
		return clientIp != null ? clientIp : getInternalIp();
	}

	public static String getUserAgent() {
		return System.getProperty("http.agent", "");
	}

	public static String getPackageId() {
		return appContext.getPackageName();
	}

	public static String getAppName() {
		// String.valueOf turns the label, a CharSequence, into a String.
		return String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
	}

	public static String getAppVersion() {
		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getCarrier() {
		// Builds a new DeviceInfo on each call, for the carrier here and the connection type
		// below.
		return new DeviceInfo(appContext).getCarrier();
	}

	public static String getConnectionType() {
		return new DeviceInfo(appContext).getConnectionType();
	}

	/** The screen's pixels, "WxH". */
	public static String getScreenSize() {
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		// The pixels follow the current orientation, e.g. 1080x1920 in portrait gives 1920x1080 in
		// landscape.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static String getScreenInfo() {
		return getScreenSize();
	}

	public static void setTargeting(Map<String, String> values) {
		// A null map is ignored; the values merge into targeting, replacing keys that already
		// exist.
		if (values != null) targeting.putAll(values);
	}

	/** The app's targeting and the device, for the ad calls. */
	public static Map<String, String> getBaseParams() {
		Map<String, String> params = new HashMap<String, String>(targeting);
		// String.valueOf turns a null id into the text "null", and app gets the same when appId is
		// null. trk is "0" when tracking is limited and "1" otherwise.
		params.put("uid", String.valueOf(advertisingId));
		params.put("app", String.valueOf(appId));
		params.put("trk", limitAdTracking ? "0" : "1");
		return params;
	}

	public static Map<String, String> getAdCallParams() {
		return getBaseParams();
	}

	/** The device: model, os, screen and connection. */
	public static Map<String, String> getDeviceParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("model", android.os.Build.MODEL);
		// No separator is added, e.g. release "9" gives "android9".
		params.put("os", "android" + android.os.Build.VERSION.RELEASE);
		params.put("screen", getScreenSize());
		params.put("conn", getConnectionType());
		params.put("uid", String.valueOf(advertisingId));
		return params;
	}

	/** The UTC offset in minutes. */
	public static Map<String, String> getTimezoneParams() {
		// getOffset at the current time includes daylight saving; dividing the milliseconds by
		// 60000 gives minutes, e.g. UTC+5:30 gives 19800000 / 60000 = 330, and zones west of UTC
		// give negative values.
		return Collections.singletonMap("tzoff",
				String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000));
	}

	/** Country and city of the geo lookup, or null before it answered. */
	public static Map<String, String> getGeoParams() {
		// Returns null, not an empty map, while no geo response has been set.
		if (geoResponse == null) return null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("country", geoResponse.country.isoCode);
		params.put("city", geoResponse.city.name);
		return params;
	}
}
