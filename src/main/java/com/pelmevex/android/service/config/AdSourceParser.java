/*
 * Turns one ad_source JSON object into the AdSource subclass chosen by its source_type string,
 * through one shared instance. An unknown type, or any exception while parsing, is logged and
 * yields null, so every caller has to handle a null result.
 */
package com.pelmevex.android.service.config;

import com.pelmevex.android.service.delivery.MbLog;

import org.json.JSONObject;

public class AdSourceParser {
	
	private static final AdSourceParser instance = new AdSourceParser();
	public static final AdSourceParser getInstance() { return instance; }
	
	private AdSourceParser() {
	}
	
	public AdSource parse(JSONObject jsonObject) {
		String type;
		AdSource result = null;
		try {
			type = jsonObject.getString("source_type");
			// The type strings are compared exactly and case-sensitively. Two different strings
			// both build a VastConfig.
			if ("doubleclick".equals(type)) {
				result = new DoubleClickAdSource();
				result.fromJson(jsonObject);
			} else if ("vast".equals(type)) {
				result = new VastConfig();
				result.fromJson(jsonObject);
			} else if ("liverailsdk".equals(type)) {
				result = new VastConfig();
				result.fromJson(jsonObject);
			} else if ("falk".equals(type)) {
				result = new FalkAdSource();
				result.fromJson(jsonObject);
			} else if ("mapped".equals(type)) {
				result = new MappedAdSource();
				result.fromJson(jsonObject);
			} else {
				MbLog.logManifest("warning unknown ad_source type... returning null " + jsonObject);
			}
		} catch (Exception e) {
			// Catches every Exception, not only JSONException. A null jsonObject therefore also
			// ends here and returns null.
			MbLog.logManifestError("problem encountered attempting to parse ad_source json "+ jsonObject,e);
			result = null;
		}
		return result;
	}

}
