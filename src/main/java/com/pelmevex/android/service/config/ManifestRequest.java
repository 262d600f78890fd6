/*
 * Builds the JSON body of a manifest request from the session, the library version, the
 * application id and a nested DeviceInfo object. Callers set the session and application id before
 * calling toJsonObject, and putOpt omits either one when it is null. toJsonObject logs the built
 * JSON through MbLog on every call, including calls made through toString.
 */
package com.pelmevex.android.service.config;

import android.content.Context;
import android.util.Log;

import com.pelmevex.android.service.delivery.MbLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ManifestRequest {

	String session;
	final DeviceInfo deviceInfo;
	String applicationId;

	public ManifestRequest(final Context context) {
		// The context is passed on to DeviceInfo. A null context makes its context-based fields
		// null.
		this.deviceInfo = new DeviceInfo(context);
	}
	
	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getLibVersion() {
		Log.d("ManifestRequest", "LibVer=1.7.1");
		// Also writes the version to the Android debug log on every call.
		return "1.7.1";
	}

	@Override
	public String toString() {
		try {
			return toJsonObject().toString();
		} catch (JSONException e) {
			// Returns an empty string, not a placeholder, when serialization fails.
			return "";
		}
	}
	
	public void fillJson(JSONObject json) throws JSONException {
		json.putOpt("session",getSession());
		json.putOpt("version",getLibVersion());
		json.putOpt("application_id",getApplicationId());
		json.putOpt("device_info",this.deviceInfo.toJsonObject());
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		fillJson(json);
		MbLog.logManifest(""+json);
		return json;
	}

}
