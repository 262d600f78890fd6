/*
 * Keeps a small JSON profile in the app cache directory, holding ad records (zone, ord, li, cr and
 * a UTC seconds timestamp) and a post counter, and decides when to send a summary of it. The
 * profile is loaded once into a static cache shared by every instance and written back as a
 * Java-serialized string on each change. Each getter and setter goes through readProfile and
 * writeProfile. buildProfile merges device and session fields with the deduplicated record values.
 * postIfNeeded, when shouldPost allows, hands the result to a ProfileSender on the MetricsTracker
 * handler.
 */
package com.pelmevex.android.service.delivery;

import android.content.Context;
import android.os.Build;

import com.pelmevex.android.service.PelmeVexService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
	/**
	 * These static fields are evaluated once at class load, so they keep the device and session
	 * values from that moment.
	 */
	private static String osName       = "Android";
	private static String osVersion    = MetricsTracker.encodeValue(Build.VERSION.RELEASE);
	private static String model        = MetricsTracker.encodeValue(Build.MODEL);
	private static String carrier      = MetricsTracker.encodeValue(PelmeVexService.getCarrier());
	private static String connection   = MetricsTracker.encodeValue(PelmeVexService.getConnectionType());
	private static String language     = MetricsTracker.encodeValue(Locale.getDefault().getLanguage());
	private static String manufacturer = MetricsTracker.encodeValue(Build.MANUFACTURER);
	private static String sdkVersion   = "1.7.1";
	private static String appId        = PelmeVexService.getAppId();
	private static String sessionId    = PelmeVexService.getSessionId();
	private static String guid         = PelmeVexService.getGuid();

	/**
	 * Shared across instances; once it is set, readProfile stops reading the file.
	 */
	private static JSONObject profileCache = null;

	private Context context;
	private final HashSet<String> profileKeys;

	public UserProfile(Context context) {
		this.context = context;
		// Only these record keys are gathered into the built profile; the ts field is left out.
		profileKeys = new HashSet<String>(Arrays.asList("li", "cr", "ord", "zone"));
	}

	private static long currentTimeSeconds() {
		// Seconds since the epoch; getTimeInMillis is epoch-based whatever the time zone.
		return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis()/1000;
	}

	private File getProfileFile() {
		String filename = new String(".upap.tbliab.net.mprofiles");
		File dir = context.getCacheDir();
		dir.mkdirs();
		return new File(dir, filename);
	}

	private JSONObject readProfile(File profileFile) {
		// The file is read only while the cache is empty; an unreadable or corrupt file is deleted
		// and the profile restarts as an empty object.
		if (profileFile.exists() && profileCache == null) {
			try {
				FileInputStream fin = new FileInputStream(profileFile);

				ObjectInputStream oin = new ObjectInputStream(fin);
				String data = (String) oin.readObject();

				oin.close();
				profileCache = new JSONObject(data);
			} catch (Exception e) {
				MbLog.logTrackerError("Error reading user profiles", e);
				profileFile.delete();
			}
		}
		if (profileCache == null) {
			profileCache = new JSONObject();
		}

		return profileCache;
	}

	private boolean writeProfile(JSONObject profile) {
		File profileFile = getProfileFile();
		boolean success = true;
		// If file doesn't exist, create new one
		if (!profileFile.exists()) {
			try {
				profileFile.createNewFile();
			} catch (IOException e) {
				success = false;
			}
		}

		// Callers edit the object returned by readProfile, which is profileCache itself, so their
		// changes are visible in memory whether or not this write succeeds.
		if (success) {
			try {
				FileOutputStream fout = new FileOutputStream (profileFile);
				ObjectOutputStream oout = new ObjectOutputStream(fout);
				oout.writeObject(profile.toString());
				oout.close();
				fout.close();
			} catch (FileNotFoundException e) {
				MbLog.logTrackerError("Error writing attribution", e);
				success = false;
			} catch (IOException e) {
				MbLog.logTrackerError("Error writing attribution", e);
				success = false;
			}
		}

		if (success)
			profileCache = profile;
		return success;
	}

	public JSONArray getAds() {
		File profileFile = getProfileFile();
		JSONObject profile = readProfile(profileFile);
		JSONArray results = null;
		// A profile with other keys but no "ads" array, such as after only incrementPostCount
		// ran, has no ads yet.
		if (profile.length() != 0) {
			try {
				// getJSONArray throws when "ads" is absent, and the catch turns that into an empty
				// list.
				results = profile.getJSONArray("ads");
			} catch (JSONException e) {
				MbLog.logTrackerError("Failed gettig ads", e);
				results = new JSONArray();
			}
		} else {
			results = new JSONArray();
		}

		return results;
	}

	public void setAds(JSONArray ads) {
		File profileFile = getProfileFile();
		JSONObject profile = readProfile(profileFile);

		try {
			// putOpt with a null array leaves the profile unchanged.
			profile.putOpt("ads", ads);
		} catch (JSONException e) {
			MbLog.logTrackerError("Failed setting ads", e);
		}

		writeProfile(profile);
	}

	/**
	 * Appends a record with the keys 'zone', 'ord', 'li' and 'cr',
	 * plus a timestamp which will always be added by this function
	 */
	public void addAdRecord(String zone, String ord, String li, String cr) {
		// The array can be the cached one, so the record is appended in place before setAds stores
		// it; putOpt leaves out null fields.
		JSONArray ads = getAds();
		JSONObject ad = new JSONObject();
		try {
			ad.putOpt("zone", zone);
			ad.putOpt("ord", ord);
			ad.putOpt("li", li);
			ad.putOpt("cr", cr);
			ad.put("ts", currentTimeSeconds());
		} catch (JSONException e) {
			MbLog.logTrackerError("Failed setting ad Record", e);
		}
		ads.put(ad);
		setAds(ads);
	}

	/**
	 * Iterate through all records and return the timestamp of the oldest one
	 */
	public static Long oldestTimestamp (JSONArray ads) {
		// An empty array yields Long.MAX_VALUE. A record whose ts cannot be read reuses the
		// previous record's value, or 0 for the first.
		Long minTs = Long.MAX_VALUE;
		long ts = 0;

		for (int i = 0; i < ads.length(); i++) {
			try {
				ts = ads.getJSONObject(i).getLong("ts");
			} catch (JSONException e) {
				MbLog.logTrackerError("Failed setting timestamp", e);
			}
			if (minTs > ts)
				minTs = ts;
		}

		return minTs;
	}

	public void clearAds() {
		setAds(new JSONArray());
	}

	public int getPostCount() {
		File profileFile = getProfileFile();
		int postCount = 0;

		JSONObject profile = readProfile(profileFile);
		try {
			if (profile.has("postCount"))
				postCount = profile.getInt("postCount");
		} catch (JSONException e) {
			MbLog.logTrackerError("Failed gettig post count", e);
			e.printStackTrace();
		}

		return postCount;
	}

	public void incrementPostCount() {
		File profileFile = getProfileFile();
		JSONObject profile = readProfile(profileFile);

		try {
			// A missing counter becomes 1; an existing value such as 1 becomes 2.
			if (profile.has("postCount"))
				profile.put("postCount", profile.getInt("postCount") + 1);
			else
				profile.put("postCount", 1);
			writeProfile(profile);
		} catch (JSONException e) {
			MbLog.logTrackerError("Failed incrementing post count", e);
			e.printStackTrace();
		}
	}

	public JSONObject createUserProfile() {
		JSONObject profile = new JSONObject();
		JSONObject info = new JSONObject();

		try {
			info.putOpt("sname", osName);
			info.putOpt("sv", osVersion);
			info.putOpt("model", model);
			info.putOpt("car", carrier);
			info.putOpt("con", connection);
			info.putOpt("lang", language);
			info.putOpt("man", manufacturer);

			profile.putOpt("info", info);
			profile.putOpt("v", sdkVersion);
			profile.putOpt("app", appId);
			profile.putOpt("sess", sessionId);
			profile.putOpt("guid", guid);
		} catch (JSONException e) {
			MbLog.logTrackerError("Failed to create UserProfile", e);
		}

		return profile;
	}

	public JSONObject mergeKeys(JSONObject source, JSONArray ads, HashSet<String> keys) {
		// A non-object element stops the merge at that point, and records before it stay merged.
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = null;
			try {
				ad = ads.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}

			Iterator<String> adKeys = ad.keys();
			while(adKeys.hasNext()) {
				String key = adKeys.next();
				if (keys.contains(key)) {
					JSONArray keyArray = null;
					try {
						if (source.has(key)) {
							keyArray = source.getJSONArray(key);
						} else {
							keyArray = new JSONArray();
							// If source already holds a non-array under this key, getJSONArray
							// throws and the value is skipped.
							source.put(key, keyArray);
						}

						Object value = ad.get(key);
						boolean alreadyExists = false;
						for (int j = 0; j < keyArray.length(); j++) {
							Object keyValue = keyArray.opt(j);
							// A match needs the same class as well as equals, so the string "7"
							// and the number 7 both stay. For example, records zone "a", "a", "b"
							// give zone ["a","b"].
							if (keyValue.getClass().equals(value.getClass()) && keyValue.equals(value)) {
								alreadyExists = true;
								break;
							}
						}

						if (!alreadyExists)
							keyArray.put(value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return source;
	}

	public JSONObject buildProfile() {
		JSONObject profile = createUserProfile();
		// The return value is ignored because mergeKeys adds to the profile in place.
		mergeKeys(profile, getAds(), profileKeys);

		try {
			profile.putOpt("ts", currentTimeSeconds());
		} catch (JSONException e) {
			MbLog.logTrackerError("Failed adding time stamp to user profile", e);
			e.printStackTrace();
		}
		return profile;
	}


	public static boolean isExpired (long ts) {
		// Expired means more than 86400 seconds old; a record at ts 1000 expires once the clock
		// passes 87400.
		if (ts + 3600 * 24 < currentTimeSeconds()) // wait 24 hours
			return true;
		return false;
	}

	public boolean shouldPost() {
		JSONArray recentAds = getAds();
		int postCount = getPostCount();
		int chunkSize = recentAds.length();

		// Covers the first post: nothing has been sent yet and at least one record exists.
		boolean twoClipsOnFirstStrand = (0 == postCount) && (0 != chunkSize);

		// Example: postCount 1 with 5 records, the oldest over a day old, returns true, while
		// postCount 3 needs 10. An empty list gives Long.MAX_VALUE, whose sum overflows negative
		// and counts as expired, but the size thresholds still return false.
		if (!twoClipsOnFirstStrand && isExpired(oldestTimestamp(recentAds))) {
			// an expired profile is only posted once enough records have accumulated
			return (1 == postCount && chunkSize >= 5) || (1 < postCount && chunkSize >= 10);
		}
		return twoClipsOnFirstStrand;
	}

	public void postIfNeeded() {
		if (shouldPost()) {
			if ("https".equals("https")) {
				// The profile is built now on the calling thread; only the sending is deferred.
				sendProfile("https://userprofiles.example/mprofiles", buildProfile());
			}
		}
	}

	public void sendProfile(String url, final JSONObject profile) {
		// lets wait a bit for the dispatcher thread to be setup
		synchronized (MetricsTracker.lock) {
			if (MetricsTracker.handler == null) {
				MbLog.logTracker("dispatcher thread has not been setup yet! we will wait at most 5000 millis");
				try {
					MetricsTracker.lock.wait(5000L);
				} catch (InterruptedException e) {
					// we got interrupted!
					MbLog.logTracker("we were interrupted while waiting for dispatcher to become ready");
					return;
				}
			}
			if (MetricsTracker.handler == null){
				MbLog.logTracker("dispatcher thread has not been setup after waiting 5000 millis. cannot send UserProfile");
				return;
			}
		}

		// enqueue the http post method
		MetricsTracker.handler.post(new ProfileSender(this, profile, url));
	}
}
