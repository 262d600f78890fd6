/*
 * Builds a table from placeholder tokens such as %DEVICE_ID% to app, device, session and geo
 * values, which the service class supplies when the singleton is first created. After that, only
 * the geo entries and %RAND% are refreshed, on each lookup. Tracker and TrackerRegistry read
 * single tokens through get. The three arrays control which tokens are handled where: macros is
 * scanned by replaceMacros, urlMacros is substituted into tracker URLs at load time, and
 * adStateMacros are resolved from the Ad object instead of this table.
 */
package com.pelmevex.android.tracking;

import android.util.Log;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.api.AdSession;
import com.pelmevex.android.service.geo.GeoResponse;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class MacroReplacer {

	/** The singleton */
	public static MacroReplacer instance = null;

	/**
	 * replaceMacros scans in this order, so the first entry found in the text is the one that gets
	 * replaced. For example, a text holding both %LAT% and %SESSION_ID% gets only %SESSION_ID%
	 * filled in.
	 */
	public static final String macros[] = {
			"%SESSION_ID%", "%PACKAGE_ID%", "%APP_NAME%", "%APP_VERSION%", "%APP_DOMAIN%", 
			"%PROPERTY%", "%APP_ID%",
			
			"%ZONE%", "%CRID%", "%ORDID%", "%LINE_ITEM_ID%", "%WORKFLOW%", "%LANG%",
			
			"%IP%", "%INTERNAL_IP%", "%EXTERNAL_IP%", 
			"%DEVICE_ID%", "%ANDROID_DEVICE_ID%", "%IOS_DEVICE_ID%", "%WINDOWS_DEVICE_ID%",
			"%TRACK_FLAG%", "%LAT%", "%LONG%",
			"%CONN_TYPE%",
			"%CARRIER%",  "%OS%", "%OS_VERSION%", 
			"%MANU%", "%MODEL%", "%SDK_VERSION%", "%USER_AGENT%",
			"%SCREEN_WIDTH%", "%SCREEN_HEIGHT%",
			"%CONTENT_PAGE_URL%", 
			
			// geo region
			"%Continent.Name%", "%Continent.IsoCode%", "%Continent.GeoNameId%",
			"%Country.Name%", "%Country.IsoCode%", "%Country.GeoNameId%",
			"%City.Name%", "%City.GeoNameId%", 
			"%StateProvince.Name%", "%StateProvince.IsoCode%", "%StateProvince.GeoNameId%",
			"%Location.Longitude%", "%Location.Latitude%", "%Location.MetroCode%", "%Location.TimeZone%",
			
			"%RAND%"
		};
	
	/**
	 * These are filled into each tracker URL once, when loadTrackers builds it, so their values
	 * are frozen at load time. %RAND% and the ad-state tokens are left out here because
	 * Tracker.applyUrl fills them on every send.
	 */
	public static final String urlMacros[] = {
			"%SESSION_ID%", "%PACKAGE_ID%", "%APP_NAME%", "%APP_VERSION%", "%APP_DOMAIN%", "%PROPERTY%", "%APP_ID%",
			"%DEVICE_ID%", "%ANDROID_DEVICE_ID%", "%IOS_DEVICE_ID%", "%WINDOWS_DEVICE_ID%",
			"%TRACK_FLAG%",
			"%CONN_TYPE%",
			"%CARRIER%",  "%OS%", "%OS_VERSION%", 
			"%MANU%", "%MODEL%", "%SDK_VERSION%", "%USER_AGENT%",
			"%LANG%", "%LAT%", "%LONG%",
			"%IP%", "%INTERNAL_IP%", "%EXTERNAL_IP%",
			"%SCREEN_WIDTH%", "%SCREEN_HEIGHT%",			
			"%CONTENT_PAGE_URL%", 
			
			// geo region
			"%Continent.Name%", "%Continent.IsoCode%", "%Continent.GeoNameId%",
			"%Country.Name%", "%Country.IsoCode%", "%Country.GeoNameId%",
			"%City.Name%", "%City.GeoNameId%", 
			"%StateProvince.Name%", "%StateProvince.IsoCode%", "%StateProvince.GeoNameId%",
			"%Location.Longitude%", "%Location.Latitude%", "%Location.MetroCode%", "%Location.TimeZone%"
			
	};
	
	/**
	 * These are read from the Ad passed with a dispatch and URL-encoded per send; a token the ad
	 * lacks becomes empty.
	 */
	public static final String adStateMacros[] = {
		"%ZONE%", "%CRID%", "%ORDID%", "%LINE_ITEM_ID%", "%WORKFLOW%"
	};
	
	/**
	 * Hashtable rejects null keys and values, so every value put here must be non-null or put
	 * throws NullPointerException.
	 */
	public Map<String, String> values = new Hashtable<String, String>();
	
	/**
	 * populate runs only on the first call, so session, device and app values are a snapshot taken
	 * at that moment.
	 */
	public static synchronized MacroReplacer getInstance() {
		if(instance == null) {
			instance = new MacroReplacer();
			instance.populate();
		}
		return instance;
	}

	public void populate() {
		values.put("%SESSION_ID%", PelmeVexService.getSessionId());			
		values.put("%APP_ID%", PelmeVexService.getAppId());
		values.put("%PACKAGE_ID%", PelmeVexService.getPackageId());
		values.put("%DEVICE_ID%", PelmeVexService.getUid());
		values.put("%ANDROID_DEVICE_ID%", PelmeVexService.getUid());
		values.put("%IOS_DEVICE_ID%", "");
		values.put("%WINDOWS_DEVICE_ID%", "");
		values.put("%TRACK_FLAG%", PelmeVexService.isDoNotTrack() ? "0" : "1");
		values.put("%USER_AGENT%", PelmeVexService.getUserAgent());
		values.put("%OS%", "Android");
		values.put("%APP_NAME%", PelmeVexService.getAppName());
		values.put("%APP_VERSION%", PelmeVexService.getAppVersion());
		values.put("%APP_DOMAIN%", "adnetwork.example");
		AdSession adSession = PelmeVexService.getAdSession();
		if(adSession != null) {
			// This is set only if an ad session exists at first population; otherwise get returns
			// null for %PROPERTY%.
			values.put("%PROPERTY%", adSession.getManifest().getDeveloper().getName());				
		}
		values.put("%SDK_VERSION%", "1.7.1");
		values.put("%OS_VERSION%", android.os.Build.VERSION.RELEASE);
		values.put("%CARRIER%", PelmeVexService.getCarrier());
		values.put("%MANU%", android.os.Build.MANUFACTURER);
		values.put("%MODEL%", android.os.Build.MODEL);
		values.put("%CONN_TYPE%", PelmeVexService.getConnectionType());
		values.put("%LANG%", Locale.getDefault().getLanguage());
		values.put("%LAT%", String.valueOf(PelmeVexService.getLatitude()));
		values.put("%LONG%", String.valueOf(PelmeVexService.getLongitude()));
		values.put("%CONTENT_PAGE_URL%", "http://www.adnetwork.example");
		values.put("%IP%", PelmeVexService.getInternalIp());
		values.put("%INTERNAL_IP%", PelmeVexService.getInternalIp());
		
		String externalIp = PelmeVexService.getExternalIp();
		// This falls back to the internal address, so %EXTERNAL_IP% has a value even before an
		// external one is known.
		if (externalIp != null && !externalIp.isEmpty())
			values.put("%EXTERNAL_IP%", externalIp);
		else
			values.put("%EXTERNAL_IP%", PelmeVexService.getInternalIp());

		String actualScreenSize = PelmeVexService.getScreenSize();
		// The expected form is WIDTHxHEIGHT: "1080x1920" splits into "1080" and "1920". A string
		// without 'x' yields one element, and both keys are left unset.
		String[] vals = actualScreenSize.split("x");
		if(vals.length > 1) {				
			values.put("%SCREEN_WIDTH%", vals[0]);
			values.put("%SCREEN_HEIGHT%", vals[1]);
		} 
		
		populateAdInfo();
		
	}
	
	public void populateAdInfo() {
		
		// The geo response may be absent at first; because get calls this each time, the geo keys
		// appear once a response exists. A null response leaves any earlier values in place.
		GeoResponse adInfo = PelmeVexService.getGeoResponse();
		if(adInfo != null)
		{	
			values.put("%Continent.Name%", adInfo.continent.name);
			values.put("%Continent.IsoCode%", adInfo.continent.isoCode);
			values.put("%Continent.GeoNameId%", adInfo.continent.geoNameId);
			
			values.put("%Country.Name%", adInfo.country.name);
			values.put("%Country.IsoCode%", adInfo.country.isoCode);
			values.put("%Country.GeoNameId%", adInfo.country.geoNameId);
			
			values.put("%City.Name%", adInfo.city.name);
			values.put("%City.GeoNameId%", adInfo.city.geoNameId);
			
			values.put("%StateProvince.Name%", adInfo.stateProvince.name);
			values.put("%StateProvince.IsoCode%", adInfo.stateProvince.isoCode);
			values.put("%StateProvince.GeoNameId%", adInfo.stateProvince.geoNameId);
			values.put("%Location.Longitude%", adInfo.location.longitude);
			values.put("%Location.Latitude%", adInfo.location.latitude);
			values.put("%Location.MetroCode%", adInfo.location.metroCode);
			values.put("%Location.TimeZone%", adInfo.location.timeZone);
			
		}
	}

	
	public String get(String name){
		// The geo entries and %RAND% are refreshed before the lookup, so every call yields a new
		// random value. Unknown tokens return null.
		populateAdInfo();
		values.put("%RAND%", randomValue());
		return values.get(name);	
	}
	
	/**
	 * Stops after the first macro found; only that one macro is replaced, though in every place it
	 * occurs. A macro with no value, such as an ad-state one, gives null, which callers skip.
	 */
	public String replaceMacros(String text) {

		populateAdInfo();
		for(int i = 0; i < macros.length; i++) {
			String macro = macros[i];
			if(text.indexOf(macro) >= 0) {
				String value = get(macro);
				Log.d("Macros", "macro =" + macro + "=" + value);
				if (value == null) return null;
				// Both are plain text, so a value containing '$' or '\' is kept as it is.
				text = text.replace(macro, value);
				break;
			}
		}
		return text;
	}
	
	public static String randomValue() {
		// Math.random is in [0,1), so the result is a decimal string from 0 up to Long.MAX_VALUE;
		// a draw of 0.5 gives roughly 4.6e18.
		return String.valueOf((long)(Math.random() * Long.MAX_VALUE));			
	}
	
}
