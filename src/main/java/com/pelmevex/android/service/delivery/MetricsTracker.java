/*
 * Builds app-tracking GET URLs and hands them to a background dispatcher thread. Loading the class
 * starts a daemon, low-priority thread running DispatcherThreadTask, which creates a Looper-backed
 * Handler and publishes it through lock. dispatch waits on lock for that handler and posts a
 * TrackerRequest, so requests run one after another off the caller's thread. ActivationTracker
 * shares the same lock and handler.
 */
package com.pelmevex.android.service.delivery;

import android.os.Build;
import android.os.Handler;

import com.pelmevex.android.service.PelmeVexService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class will handle the sending of analytics.
 */
public class MetricsTracker {
	/**
	 * Guards handler. DispatcherThreadTask calls notifyAll on it once the handler is set.
	 */
	final static Object lock = new Object();
	static Handler handler = null;
	static Thread dispatcherThread = new Thread(new DispatcherThreadTask());
	
	static {
		// As a daemon, the thread does not keep the process alive.
		dispatcherThread.setDaemon(true);
		dispatcherThread.setPriority(Thread.MIN_PRIORITY);
		dispatcherThread.start();
	}
	
	/**
	 * Builds the tracking url for an app-wide action with the value "true".
	 * @param action
	 * the action that is being tracked
	 */
	public static String track(String action) {
		return buildUrl(action, "true");
	}

	/**
	 * action and value go in unencoded, so callers must pass URL-safe text. Only the OS release
	 * and model pass through encodeValue.
	 */
	public static String buildUrl(String action, String value) {
		final StringBuilder sb = new StringBuilder();
		sb.append("http://metrics.tracking.example/apptrak?");
		sb.append("eses=").append(PelmeVexService.getTransactionId()).append("&");
		sb.append("mbpp=").append(PelmeVexService.getTriggerId()).append("&");
		sb.append("eact=").append(action).append("&");
		sb.append("eval=").append(value).append("&");
		sb.append("ecmd5=").append(PelmeVexService.getGuid()).append("&");
		sb.append("ecmd6=1.7.1&");
		// Release and model are joined by a literal "|", e.g. "9" and "ab c" give "9|ab+c", since
		// URLEncoder turns a space into "+".
		sb.append("ecmd7=").append(encodeValue(Build.VERSION.RELEASE)).append("|").append(encodeValue(Build.MODEL)).append("&");
		sb.append("ecmd3=Android&");
		sb.append("ecmd2=").append(currentUtcMillis()).append("&");
		sb.append("format=json");
		return sb.toString();
	}
	
	/**
	 * Same pattern as buildUrl, with zone, user, ad, city, extra, screen and host fields added.
	 * Each of these is appended as given; only the build values are encoded.
	 */
	public static String buildFullUrl(String action, String eval, String zone, String userId, String adId, String city, String extra) {
		final StringBuilder sb = new StringBuilder();
		sb.append("http://metrics.tracking.example/apptrak?");
		sb.append("eses=").append(PelmeVexService.getTransactionId()).append("&");
		sb.append("mbpp=").append(PelmeVexService.getTriggerId()).append("&");
		sb.append("mbzn=").append(zone).append("&");
		sb.append("euui=").append(userId).append("&");
		sb.append("mbai=").append(adId).append("&");
		sb.append("mbci=").append(city).append("&");
		sb.append("eact=").append(action).append("&");
		sb.append("eval=").append(eval).append("&");
		sb.append("ecmd2=").append(currentUtcMillis()).append("&");
		sb.append("ecmd3=Android&");
		sb.append("ecmd4=").append(extra).append("&");
		sb.append("ecmd5=").append(PelmeVexService.getGuid()).append("&");
		sb.append("ecmd6=1.7.1&");
		sb.append("ecmd7=").append(encodeValue(Build.VERSION.RELEASE)).append("|").append(encodeValue(Build.MODEL)).append("&");
		sb.append("ecmd9=").append(PelmeVexService.getScreenInfo()).append("&");
		sb.append("ehos=").append(PelmeVexService.getHost()).append("&");
		sb.append("format=json");
		
		return sb.toString();
	}
	
	/**
	 * Epoch millis. The UTC calendar does not change the value, which is the same in any zone.
	 */
	public static long currentUtcMillis() {
		return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
	}

	public static void dispatch(String request) {
		synchronized (lock) {
			if (handler == null) {
				MbLog.logTracker("dispatcher thread has not been setup yet! " +
						"we will wait at most " + DispatcherThreadTask.MAX_BUILD_TIMEOUT + " millis");
			    try {
					// wait releases lock so the dispatcher can set handler. It returns on notify
					// or after the timeout, so handler is checked again below.
					lock.wait(DispatcherThreadTask.MAX_BUILD_TIMEOUT);
				} catch (InterruptedException e) {
					MbLog.logTracker("we were interrupted while waiting for dispatcher to become ready");
					return;
				}
			}
			if (handler == null) {
				MbLog.logTracker("dispatcher thread has not been " +
						"setup after waiting " +
						 DispatcherThreadTask.MAX_BUILD_TIMEOUT + " millis. cannot send app track event");
				return;
			}
		}

		handler.post(new TrackerRequest(request));
	}
	
	/**
	 * "&" and "=" are deleted rather than escaped, then the rest is URL-encoded as UTF-8, e.g.
	 * "a=b&c d" becomes "abc+d". A null value throws NullPointerException.
	 */
	public static String encodeValue(String value) {
		String encodedValue = value.replace("&", "");
		encodedValue = encodedValue.replace("=", "");
		
		try {
			encodedValue = URLEncoder.encode(encodedValue, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			// Do nothing. since the String is hardcoded to UTF-8, this will never be thrown
		}
		
		return encodedValue;
	}
}
