/*
 * Collects device, locale, network and screen facts for a manifest request. The Build-based
 * getters need no Context. The connection, screen and carrier getters return null when context is
 * null. fillJson writes each value with putOpt, which skips a key whose value is null. It also
 * adds the uid, a tracking flag and a location read from PelmeVexService at call time.
 */
package com.pelmevex.android.service.config;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelmevex.android.service.PelmeVexService;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	final Context context;
	
	public DeviceInfo(final Context context) {
		this.context = context;
	}
	
	public String getApiLevel() {
		// String concatenation turns the int SDK level into text, for example "21".
		return Build.VERSION.SDK_INT + "";
	}
	
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public String getModel() {
		return Build.MODEL;
	}
	
	public String getSystemName() {
		return "Android";
	}
	
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getUid() {
		return PelmeVexService.getUid();
	}
	
	public int getTrackingFlag() {
		// 0 when tracking is limited, 1 otherwise.
		return PelmeVexService.isTrackingLimited() ? 0 : 1;
	}

	public String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns "None" when there is no active network and "WiFi" on Wi-Fi. Otherwise it returns
	 * "Mobile " followed by the numeric telephony network type, for example "Mobile 13".
	 */
	public String getConnectionType() {
		if (context == null) {
			return null;
		} else {
			TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			 // getActiveNetworkInfo returns null when no default network is connected, which leads
			 // to "None".
			 NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			 if (activeNetwork == null) {
				 return "None";
			 } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				 return "WiFi";
			 } else {
				 int type = mTelephonyManager.getNetworkType();
				 StringBuilder sb = new StringBuilder("Mobile ");
				 sb.append(type);
				 return sb.toString();
			 }
		}
	}

	public String getScreenSize() {
		if (context == null) {
			return null;
		} else {
			String size = "unknown";
			// The mask isolates the size bits of screenLayout. Any value other than the four
			// listed sizes leaves "unknown".
			int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					size = "small";
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					size = "normal";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					size = "large";
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					size = "xlarge";
					break;
			}
			return size;
		}
	}

	public String getScreenDpi() {
		if (context == null) {
			return null;
		} else {
			// The density bucket as text, for example "480".
			return context.getResources().getDisplayMetrics().densityDpi + "";
		}
	}

	public String getCarrier() {
		if (context == null) {
			return null;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The registered operator name reported by telephony.
			return telephonyManager.getNetworkOperatorName();
		}
	}
	
	public void fillJson(JSONObject json) throws JSONException {
		json.putOpt("system_API",getApiLevel());
		json.putOpt("system_name",getSystemName());
		json.putOpt("system_version",getOsVersion());
		json.putOpt("model", getModel());
		json.putOpt("UID", getUid());
		// An int value is boxed and never null, so trk is always written.
		json.putOpt("trk", getTrackingFlag());
		json.putOpt("screen_size", getScreenSize());
		json.putOpt("screen_DPI",getScreenDpi());
		json.putOpt("carrier",getCarrier());
		json.putOpt("connection_type", getConnectionType());
		json.putOpt("language",getLanguage2());
		json.putOpt("manufacturer",getManufacturer());
		// The coordinates are read from PelmeVexService at fill time, not stored in this object.
		json.putOpt("latitude",PelmeVexService.getLatitude());
		json.putOpt("longitude", PelmeVexService.getLongitude());
		
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		fillJson(json);
		return json;
	}
}
