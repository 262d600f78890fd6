/*
 * Posts one JSON profile to an endpoint, as a Runnable meant for a background thread. It parses
 * the URL, opens an HTTP POST with JSON headers and long timeouts, writes the profile as UTF-8 and
 * logs the response code. A malformed URL, or any failure after that, is logged rather than
 * thrown. Once a connection exists it is disconnected in the finally block.
 */
package com.pelmevex.android.service.delivery;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

final class CpiSender implements Runnable {
	final JSONObject profile;
	final String endpoint;
	
	CpiSender(JSONObject profile, String endpoint) {
		this.profile = profile;
		this.endpoint = endpoint;
	}
	
	@Override
	public void run() {
			HttpURLConnection conn = null;
			DataOutputStream stream = null;
			MbLog.logTracker("Sending CPI " + profile.toString());
			URL uLi = null;
			try {
				uLi = new URL(endpoint);
			} catch (MalformedURLException me) {
				MbLog.logTrackerError("Failed to parse URL: " + endpoint, me);
				// Returns before any connection exists, so nothing needs closing.
				return;
			}

			try {
		        // Open a connection to the url
		        conn = (HttpURLConnection) uLi.openConnection();

		        conn.setDoOutput(true);
		        // 240000 ms is four minutes, both to connect and for each read.
		        conn.setConnectTimeout(240000);
		        conn.setReadTimeout(240000);
		        conn.setUseCaches(false);
		        conn.setRequestMethod("POST");
		        // Sends an empty User-Agent instead of the platform's default one.
		        conn.setRequestProperty("User-Agent", "");
		        conn.setRequestProperty("Content-Type", "application/json");
		        conn.setRequestProperty("Accept", "application/json");
		        conn.connect();

		        stream = new DataOutputStream(conn.getOutputStream());
		        // The JSON goes out as UTF-8, so non-ASCII text in the profile arrives whole.
		        stream.write(profile.toString().getBytes("UTF-8"));
		        stream.flush();
		        stream.close();

		        // getResponseCode waits for the server's reply; the response body itself is never
		        // read.
		        final int responseCode = conn.getResponseCode();
		        MbLog.logTracker("CPI Response: " + responseCode);
			} catch(Exception e) {
				// stream is still null when the failure came before it was opened; the
				// NullPointerException from flush is swallowed by the empty catch, so the error is
				// still logged.
				try {
					stream.flush();
			        stream.close();
				} catch(Exception e1) {}
				MbLog.logTrackerError("Failed to complete CPI", e);
			} finally {
				if (conn != null) conn.disconnect();
			}
	}
}
