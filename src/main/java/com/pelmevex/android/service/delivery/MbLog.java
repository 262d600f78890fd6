/*
 * Sends the library's debug logging to android.util.Log at debug level, with one tag per component
 * and a single static switch over all of it. The component helpers only add their tag. The Error
 * variants also pass the throwable, so its stack trace is logged.
 */
package com.pelmevex.android.service.delivery;

import android.util.Log;

public class MbLog {

	/**
	 * Public and mutable. Setting it to false silences every helper at once, since each of them
	 * goes through logDebug or logDebugWithCause.
	 */
	public static boolean enabled = true;
	public static void setUp(){
	}
	
	public static void tearDown(){
	}
	
	public static void logDebug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
	
	public static void logDebugWithCause(String tag, String msg, Throwable cause) {
		if (enabled) {
			Log.d(tag, msg, cause);
		}
	}
	
	public static void logService(String msg) {
		logDebug("PelmeVexService", msg);
	}
	
	public static void logAdView(String msg) {
		logDebug("AdViewActivity", msg);
	}
	
	public static void logPlayer(String msg) {
		logDebug("PelmeVexPlayer", msg);
	}
	
	public static void logAdController(String msg) {
		logDebug("AdController", msg);
	}
	 
	public static void logStorage(String msg) {
		logDebug("StorageManager", msg);
	}
	
	public static void logManifest(String msg) {
		logDebug("ManifestManager", msg);
	}
	
	public static void logServiceError(String msg, Throwable cause) {
		logDebugWithCause("PelmeVexService", msg, cause);
	}
	
	public static void logAdViewError(String msg, Throwable cause) {
		logDebugWithCause("AdViewActivity", msg, cause);
	}
	
	public static void logStorageError(String msg, Throwable cause) {
		logDebugWithCause("StorageManager", msg, cause);
	}
	
	public static void logManifestError(String msg, Throwable cause) {
		logDebugWithCause("ManifestManager", msg, cause);
	}
	
	public static void logAdSourceManager(String msg) {
		logDebug("AdSourceManager", msg);
	}
	
	public static void logAdSourceProvider(String msg) {
		logDebug("AdSourceProvider", msg);
	}
	
	public static void logAdSourceProviderError(String msg, Throwable cause) {
		logDebugWithCause("AdSourceProvider", msg, cause);
	}
	
	public static void logTracker(String msg) {

		logDebug("Tracker", msg);
	}
	
	public static void logTrackerError(String msg, Throwable cause) {
		logDebugWithCause("Tracker", msg, cause);
	}
	
	public static void logApi(String msg){
		logDebug("PelmeVexAPI",msg);
	}
	
	public static void logApiError(String msg, Throwable cause) {
		logDebugWithCause("PelmeVexAPI", msg, cause);
	}
}
