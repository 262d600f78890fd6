/*
 * Runnable that requests one tracking URL with the connection's default GET method, logs the
 * response status and disconnects. A malformed URL is logged and skipped.
 */
package com.pelmevex.android.service.delivery;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class TrackerRequest implements Runnable {
	final String url;
	
	TrackerRequest(String url) {
		this.url = url;
	}
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		MbLog.logTracker("Calling URL: " + url);
		URL uLi = null;
		try {
			uLi = new URL(url);
		} catch (MalformedURLException me) {
			MbLog.logTrackerError("Failed to parse URL: " + url, me);
			return;
		}

		try {
			// Open a connection to the url
			conn = (HttpURLConnection) uLi.openConnection();
			// 240000 ms is four minutes, both for connecting and for reading.
			conn.setConnectTimeout(240000);
			conn.setReadTimeout(240000);
			conn.setRequestProperty("User-Agent", "");
			
			// Asking for the response code is what sends the request; the body is never read.
			final int responseCode = conn.getResponseCode();
			MbLog.logTracker("HTTP Response Code: " + responseCode );
		} catch(IOException e) {
			MbLog.logTrackerError("Failed to complete tracker for " + url, e);
		} finally {
			// conn is still null when openConnection threw.
			if (conn != null) conn.disconnect();
		}
	}

}
