/*
 * Builds a one-time activation profile and queues it for an HTTPS post. activate reads and deletes
 * a per-trigger attribution log on external storage, then takes the entry stored under the trigger
 * id. When there is no entry it starts a fresh profile instead, then adds device attributes and
 * timestamps. It then waits for the dispatcher handler from MetricsTracker and posts a CpiSender
 * to it. The lock and handler are the ones MetricsTracker.dispatch uses, so both kinds of traffic
 * run on the one dispatcher thread.
 */
package com.pelmevex.android.service.delivery;

import android.os.Environment;

import com.pelmevex.android.service.PelmeVexService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * These ids are captured once when the class loads; later changes in PelmeVexService are not
 * seen.
 */
public class ActivationTracker {
	private static String guid = PelmeVexService.getGuid();
	private static String triggerId = PelmeVexService.getTriggerId();
	private static String tx = PelmeVexService.getTransactionId();
	/**
	 * Whole seconds since the epoch. The UTC zone does not change the instant, and integer
	 * division drops the millis, e.g. 5250 ms gives 5.
	 */
	private static long timeStamp() {
		return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
	}

	/**
	 * The log sits at <external storage>/temp/.atrb<triggerId>, one file per trigger id. mkdirs
	 * makes the directory if needed, and its result is ignored.
	 */
	private File attributionLog(String triggerId) {
		final String path = Environment.getExternalStorageDirectory() + "/temp";
		final String filename = new String(".atrb" + triggerId);
		(new File(path)).mkdirs();
		return new File(path, filename);
	}

	private JSONObject readAttributionLog(File s) {
		JSONObject store = null;
		// A missing log yields an empty object. An unreadable or unparsable log is logged, deleted
		// and also yields an empty object, so callers never get null.
		if (s.exists()){
			try {
    			final FileInputStream fs = new FileInputStream(s);
    			final ObjectInputStream os = new ObjectInputStream(fs) {
    				// the log holds a single string, which is read without resolving any class
    				@Override
    				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    					throw new InvalidClassException(desc.getName(), "unexpected class in attribution log");
    				}

    				@Override
    				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
    					throw new InvalidClassException("unexpected proxy class in attribution log");
    				}
    			};
    			// The file must hold exactly one serialized String containing a JSON object.
    			final String rawJSON = (String) os.readObject();
    			os.close();
    			store = new JSONObject(rawJSON);
    		} catch (Exception ex) {
    			MbLog.logTrackerError("Error reading attribution",ex);
    			s.delete();
    			store = null;
    		} 
    	} else {
    		store = new JSONObject();
    	}
		if (store == null) store = new JSONObject();
		return store;
	}
	
	
	private JSONObject getAttribution() {
		final File s = attributionLog(triggerId);
		final JSONObject store = readAttributionLog(s);
		// Removing the trigger-id entry gives null when it is absent. The whole file is deleted
		// next, so the attribution is consumed once.
		final JSONObject attribution = (JSONObject) store.remove(triggerId);
		
		s.delete();
		
		return attribution;
	}
	
	private JSONObject buildProfile(JSONObject attribution) {
		JSONObject userProfile = attribution;
		try {
			// With no attribution the profile starts with its own seconds timestamp and the
			// transaction id. Otherwise the stored attribution object is extended in place.
			if (userProfile == null || userProfile.length() == 0) {
				userProfile = new JSONObject();
				userProfile.putOpt("ts", timeStamp());
				userProfile.putOpt("transaction", tx);
			}
			userProfile.putOpt("attrs", buildAttributes());
			userProfile.putOpt("activationts", timeStamp());
			userProfile.putOpt("trg", triggerId);
		} catch (JSONException ex) {
			MbLog.logTrackerError("CPI - JSON Error ", ex);
		}
		return userProfile;
	}
	
	/**
	 * Each attribute is a {name, value} object. putOpt skips a null value, so a null guid leaves
	 * an object with only the name.
	 */
	private JSONArray buildAttributes() throws JSONException {
		final JSONArray attribs = new JSONArray();
		JSONObject attrib = null;
		attrib = new JSONObject();
		attrib.putOpt("name", "guid");
		attrib.putOpt("value", guid);
		attribs.put(attrib);
		attrib = new JSONObject();
		attrib.putOpt("name", "screen");
		attrib.putOpt("value", PelmeVexService.getScreenInfo());
		attribs.put(attrib);
		attrib = new JSONObject();
		attrib.putOpt("name", "ipaddress");
		attrib.putOpt("value", PelmeVexService.getIpAddress());
		attribs.put(attrib);
		return attribs;
	}
	
	static final private String SEND_URL = "https://cpi.adplatform.example/cpi/activation";


	private static void send(String requestUrl, JSONObject UserProfile) {
		// wait releases the lock so DispatcherThreadTask can install the handler and call
		// notifyAll. The handler is checked again afterwards because the wait may end by timeout
		// instead.
		synchronized(MetricsTracker.lock) {
			if (MetricsTracker.handler == null) {
				MbLog.logTracker("dispatcher thread has not been setup yet! " +
                        "we will wait at most " + DispatcherThreadTask.MAX_BUILD_TIMEOUT + " millis");
			    try {
					MetricsTracker.lock.wait(DispatcherThreadTask.MAX_BUILD_TIMEOUT);
				} catch (InterruptedException e) {
					MbLog.logTracker("we were interrupted while waiting for dispatcher to become ready");
					return;
				}
			}
			if (MetricsTracker.handler == null) {
				MbLog.logTracker("dispatcher thread has not been " +
                        "setup after waiting " +
                         DispatcherThreadTask.MAX_BUILD_TIMEOUT + " millis. cannot send UserProfile");
				return;
			}
		}

		  MetricsTracker.handler.post(new CpiSender(UserProfile,requestUrl));
	}

	/**
	 * The log is deleted while reading, before anything is sent, so a failed send is not retried
	 * from it.
	 */
	public boolean activate() {
		final JSONObject attribution = getAttribution();

		final JSONObject profile = buildProfile(attribution);
		if (profile != null && profile.length() != 0) {
			send(SEND_URL, profile);
		}

		// buildProfile returns either the attribution object or a new one, so this is true
		// whenever activate returns normally.
		return profile != null;
	}

}
