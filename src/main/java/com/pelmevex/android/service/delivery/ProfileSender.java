/*
 * Runnable that POSTs a JSON profile as UTF-8 over HTTPS and logs the response code. Afterwards it
 * calls incrementPostCount and clearAds on its UserProfile owner, whether the post succeeded or
 * failed. A malformed URL returns early, before the try block, so the owner is not updated in that
 * case.
 */
package com.pelmevex.android.service.delivery;

import java.io.DataOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

class ProfileSender implements Runnable {
	final UserProfile owner;
	final JSONObject profile;
	final String url;
	ProfileSender(UserProfile owner, JSONObject profile, String url) {
		this.owner = owner;
		this.profile = profile;
		this.url = url;
	}

	@Override
	public void run(){
		MbLog.logTracker("Sending UserProfile " + profile.toString());
		HttpsURLConnection con = null;
		DataOutputStream dos = null;
		URL urlObj = null;

		try {
			urlObj = new URL(url);
		} catch (MalformedURLException e) {
			MbLog.logTrackerError("Failed to parse URL: " + url, e);
			return;
		}

		try {
			// A URL that is not https makes this cast throw. The exception is caught below, and
			// the finally block still runs.
			con = (HttpsURLConnection) urlObj.openConnection();

			con.setDoOutput(true);
			// 240 * 1000 ms is a four-minute limit for connecting, and the next line sets the same
			// for reading.
			con.setConnectTimeout(240 * 1000);
			con.setReadTimeout(240 * 1000);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", "");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept", "application/json");

			con.connect();

			dos = new DataOutputStream(con.getOutputStream());
			dos.write(profile.toString().getBytes("UTF-8"));
			dos.flush();
			dos.close();
			// getResponseCode blocks until the server answers the posted body.
			MbLog.logTracker("UserProfile Response: " + con.getResponseCode());
		} catch (Exception ex) {
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (Exception ee) {}
			}
			MbLog.logTrackerError("Failed to complete UserProfile", ex);
		} finally {
			if (con != null) {
				con.disconnect();
			}
			owner.incrementPostCount();
			owner.clearAds();
		}
	}
}
