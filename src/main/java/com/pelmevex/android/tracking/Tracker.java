/*
 * One tracking endpoint, whose URL template has its tracker type fixed at construction. send
 * builds a fresh HTTP GET each time: header values come from MacroReplacer, the Ad or the event,
 * and the URL gets the event name, a random value and URL-encoded ad-state tokens. For OnTargeting
 * only, the response body is parsed as a JSON array of key/val pairs and handed to the service.
 * Nothing is sent when the tracker respects do-not-track and do-not-track is on.
 */
package com.pelmevex.android.tracking;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.workflow.Ad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class Tracker {

	final String trackerType;
	String url;
	Map<String, String> headers = null;
	final boolean respectDoNotTrack;
	
	public Tracker(String trackerType, String url, Map<String, String> headers, boolean respectDoNotTrack) {
		this.trackerType = trackerType; 
		this.respectDoNotTrack = respectDoNotTrack;
		this.url = url.replace("%TRACKER_TYPE%", trackerType);
		this.headers = headers;
	}
  
	public String getTrackerType() {
		return trackerType;
	}
	
	public void send(String event, MacroReplacer macros, Ad ad) throws IOException {
		
		if(!respectDoNotTrack || !PelmeVexService.isDoNotTrack()) {
			final HttpParams httpParameters = new BasicHttpParams();
			// The values are milliseconds: 120 seconds to connect and 60 seconds to wait for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);
			
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpRequestBase request = new HttpGet();
			
			applyHeaders(event, macros, ad, request);	
			applyUrl(event, ad, request);
			
			try {
				HttpResponse response = httpclient.execute(request);
				// Only OnTargeting reads the body; for other events the response is dropped and
				// the connection is released in finally.
				if("OnTargeting".equals(event)){
					// setTargeting receives null when the status isn't 200, reading fails, or the
					// JSON is malformed.
					PelmeVexService.setTargeting(parseTargeting(response, event));
				}
			} finally {
				// Each send has its own client, whose connection is let go once it is done.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
	
	private String readResponse(HttpResponse aResponse, String event) {
		InputStream iStream;
		String responseString = null;

		try {
			int statusCode = aResponse.getStatusLine().getStatusCode();
			// A 304 or any other status besides 200 returns null without touching the entity.
			if(statusCode == 304){
				MbLog.logDebug("TRACKERS", "status 304 not modified received... doing nothing... ");
			}
			else if (statusCode != 200) {
				MbLog.logDebug("TRACKERS", "invalid status code " + statusCode);
			} else {
				iStream = aResponse.getEntity().getContent();
				// No charset is given, so the body is decoded with the platform default.
				BufferedReader rdr = new BufferedReader(new InputStreamReader(iStream));
				StringWriter wtr = new StringWriter();
				char[] buffer = new char[4096];
				int read = rdr.read(buffer);
				while (read >= 0) {
					wtr.write(buffer, 0, read);
					read = rdr.read(buffer);
				}
				rdr.close();
				responseString = wtr.toString();
			}
		} catch (IOException e) {
			MbLog.logDebug("TRACKERS","io exception occured processing response for " + event);
		}
		return responseString;
	}
	
	private Map<String, String> parseTargeting(HttpResponse aResponse, String event){
		Map<String, String> map = null;
		
		String response = readResponse(aResponse, event);

		if(response != null){
			try {
				map = new Hashtable<String, String>();
				
				// For example, [{"key":"a","val":"b"}] gives {a=b}. A repeated key keeps the later
				// value, and an element missing key or val makes the whole result null.
				JSONArray arr = new JSONArray(response);
				
				for(int i = 0; i < arr.length(); i++){
					JSONObject obj = arr.getJSONObject(i);
					map.put(obj.getString("key"), obj.getString("val"));
				}
			} catch (Exception e) {
				MbLog.logDebug("TRACKERS","could not parse targeting json properly for " + event);
				map = null;
			}
		}
		
		return map;
	}

	private void applyUrl(String event, Ad ad, HttpRequestBase request) {
		try {
			// The event name and %RAND% are inserted without encoding. Ad-state values are
			// URL-encoded instead, so "a b" becomes "a+b".
			String newUrl = url.replace("%EVENT_NAME%", event)
					.replace("%RAND%", MacroReplacer.randomValue());
			if(ad == null) {
				request.setURI(new URI(newUrl));
			} else {
				
				// this logic replaces ad state specific macros and uri encodes them
				for(String macro : MacroReplacer.adStateMacros) {
					String in = ad.getMacro(macro);
					if(in == null) {
						newUrl = newUrl.replace(macro, "");
					} else {
						newUrl = newUrl.replace(macro, URLEncoder.encode(in, "UTF-8"));
					}
				}
				request.setURI(new URI(newUrl));
			}
				
		} catch (Throwable e) {
			
			// A URISyntaxException or any other error propagates unwrapped; the registry's worker
			// task catches it.
			throw Tracker.<RuntimeException>rethrowUnchecked(e);
		}
	}

	/**
	 * Null and empty values are skipped. A value that starts and ends with '%' is treated as a
	 * token and resolved in turn from MacroReplacer, then the Ad, then %EVENT_NAME% or
	 * %TRACKER_TYPE%; anything else is sent literally, so "%DEVICE_ID%" is looked up but "100%" is
	 * not. A token that resolves to nothing leaves the header out.
	 */
	private void applyHeaders(String event, MacroReplacer macros, Ad ad, HttpRequestBase request) {
		if(headers != null) {
			for(Map.Entry<String, String> header : headers.entrySet()) {
				String originalValue = header.getValue();
				if(originalValue != null) {
					int len = originalValue.length();
					if(len != 0) {
						// A lone "%" is shorter than two characters, so it is sent as is rather
						// than treated as a token.
						if(len < 2) {
							request.setHeader(header.getKey(), originalValue);
						} else {
							if(originalValue.charAt(0) != '%' || 
									originalValue.charAt(len - 1) != '%') {
								request.setHeader(header.getKey(), originalValue);
							}
							else {							
								String value = macros.get(originalValue);
								if(value == null && ad != null) {
									value = ad.getMacro(originalValue);									
								}
								
								if(value == null) {
									if(originalValue.equals("%EVENT_NAME%")) {
										value = event;
									}
									if(originalValue.equals("%TRACKER_TYPE%")) {
										value = trackerType;
									}
								}
								
								if(value == null) {
									MbLog.logDebug("TRACKERS", "unknown macro " + originalValue + " can't replace");
								} else {
									request.setHeader(header.getKey(), value);
								}
								
							}
						}
					}
				}
			}
		}
	}

	public String getUrl() {
		return url;
	}

	// rethrows the given throwable as it is, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so no throws clause is needed. The
		// cast is erased at run time, so a checked exception passes through unchanged, and the
		// return type lets callers write throw.
		throw (T) thrown;
	}
}
