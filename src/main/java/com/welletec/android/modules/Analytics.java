/*
 * Routes analytics events to Flurry and Countly. Flurry is set up through the static init methods,
 * which also set the shared debugLogging flag and the oneTimeInitDone flag. Countly is driven by
 * instance methods called from native code through dispatchNative. setAppKey requires the Flurry
 * init to have run and registers a lifecycle actor that re-applies the stored server URL on every
 * start and stop. recordEvent sends each event to the backends selected by its mask bits, but only
 * to backends whose active flag is set.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;
import com.welletec.android.trunk.lifecycle.NoOpLifecycleActor;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.f;
import ly.count.android.sdk.k;

public class Analytics {

	/**
	 * Writes only when debugLogging is true; initFlurry sets that flag, so nothing is logged
	 * before one of the init methods runs.
	 */
	static void logDebug(String str) {
		if ( debugLogging ) {
			Log.i("FatApp","Analytics:"+str);
		}
	}

	/**
	 * Set by initFlurry even when no Flurry identifier is given, so setAppKey only needs one init
	 * call to have been made, not a working Flurry setup.
	 */
	private static boolean oneTimeInitDone = false;
	private static boolean flurryActive = false;
	static boolean countlyActive = false;
	private static boolean debugLogging = false;
	private static boolean countlyConfigured = false;
	private static boolean testMode = false;
	/**
	 * Stays true for the life of the process once the guarded call in applyServerUrl has run.
	 */
	private static boolean countlyStarted = false;

	private static String countlyActivityName;
	private static Class<? extends Activity> countlyActivityClass;

	/**
	 * A null or empty identifier skips all Flurry setup, leaving flurryActive false so recordEvent
	 * never calls Flurry. The debug flag and oneTimeInitDone are still set.
	 */
	private static void initFlurry(String identifier,boolean doDebugLogging,Context ctx) {
		debugLogging = doDebugLogging;
		if ( identifier == null || identifier.equals("") ) {
			Log.i("FatApp","Analytics:not initialising Flurry : flurry identifier has not been supplied");
		}
		else {
			if ( doDebugLogging ) {
				FlurryAgent.setLogLevel(Log.INFO);
				FlurryAgent.setLogEnabled(true);
			}
			else {
				FlurryAgent.setLogEnabled(false);
			}
			FlurryAgent.setLogEvents(true);
			FlurryAgent.init(ctx,identifier);
			// Ties Flurry sessions to the activity lifecycle, so each start opens a session on the
			// current AppGlobals.activity and each stop ends it.
			AppGlobals.lifecycle.addActor(new NoOpLifecycleActor() {
				@Override
				public void onStart() {
					FlurryAgent.onStartSession(AppGlobals.activity);
				}

				@Override
				public void onStop() {
					FlurryAgent.onEndSession(AppGlobals.activity);
				}

			});
			flurryActive = true;
		}
		oneTimeInitDone = true;
	}

	/**
	 * Unlike oneTimeInit2, this always runs initFlurry, even if init has already been done, and it
	 * passes the application context.
	 */
	public static void init(String identifier,boolean doDebugLogging) {
		initFlurry(identifier,doDebugLogging,AppGlobals.context);
	}

	@NativeUse
	public static void oneTimeInit2(String identifier,boolean doDebugLogging) {
		// Only the first init takes effect here; later calls are ignored even if they pass a
		// different identifier.
		if ( oneTimeInitDone==false ) {
			initFlurry(identifier,doDebugLogging,AppGlobals.activity);
		}
	}

	/**
	 * Only stores settings for applyServerUrl. If this runs after a non-empty URL has already been
	 * applied, the guarded call waits for the next change to a non-empty URL.
	 */
	@NativeUse
	public static void configureCountly(Class<? extends Activity> activityClass,String activityName,boolean _testMode) {
		countlyActivityClass = activityClass;
		countlyActivityName = activityName;
		countlyConfigured = true;
		testMode = _testMode;
	}

	/**
	 * lastServerUrl starts empty, so an empty serverUrl causes no change in applyServerUrl until a
	 * non-empty URL has been applied.
	 */
	private String appKey = "";
	private String serverUrl = "";
	private String lastServerUrl = "";

	@NativeUse
	private void dispatchNative(int nativeId,Object[] params) {
		// Ids 0 to 2 map to the setters and recordEvent, with positional params; any other id is
		// ignored. The server URL (id 0) should come before the app key (id 1), because setAppKey
		// applies the URL at once.
		switch ( nativeId ) {
		case 0: setServerUrl((String)params[0]); break;
		case 1: setAppKey((String)params[0]); break;
		case 2: recordEvent((Integer)params[0],(Integer)params[1],(Integer)params[2],(Double)params[3],
				(String)params[4],(String[])params[5]); break;
		}
	}

	void setServerUrl(String url) {
		// Takes effect only at the next applyServerUrl, run by setAppKey or by the lifecycle actor
		// on start or stop.
		serverUrl = url;
	}

	void applyServerUrl() {
		if ( lastServerUrl.equals(serverUrl)==false ) {
			if ( serverUrl.isEmpty() ) {
				logDebug("disabling logging to countly");
				countlyActive = false;
			}
			else {
				logDebug("enabling logging to countly server "+serverUrl);
				ly.count.android.sdk.e.a().a(AppGlobals.context,serverUrl,appKey,null,k.ADVERTISING_ID);
				// The start call is guarded by countlyStarted, so Countly is started once.
				if ( countlyConfigured && countlyStarted==false ) {
					f testModeFlag = Analytics.testMode?f.TEST:f.PRODUCTION;
					ly.count.android.sdk.e.a().a(AppGlobals.activity,countlyActivityClass,countlyActivityName,testModeFlag);
					countlyStarted = true;
				}
				countlyActive = true;
			}
			lastServerUrl = serverUrl;
		}
	}

	void setAppKey(String key) {
		// Throws if neither init method has run.
		if ( oneTimeInitDone==false ) {
			Log.i("FatApp","Analytics:developer error:oneTimeInit() not called");
			throw new RuntimeException();
		}
		if ( key==null || key.length()<=0 ) {
			Log.i("FatApp","Analytics:not initialising Countly : app ID has not been supplied");
		}
		else {
			if (debugLogging) {
				logDebug("enabling countly debug output");
				ly.count.android.sdk.e.a().a(true);
			}
			appKey = key;
			// Each call with a non-empty key registers one more actor.
			AppGlobals.lifecycle.addActor(new NoOpLifecycleActor() {
				@Override
				public void onStart() {
					// The URL is applied before the active check, so a URL set while the app was
					// stopped is honoured on this start.
					applyServerUrl();
					if ( countlyActive ) {
						ly.count.android.sdk.e.a().c();
					}
				}

				@Override
				public void onStop() {
					// The stop call is made while the old active state still holds, and only then
					// is any new URL applied.
					if ( countlyActive ) {
						ly.count.android.sdk.e.a().e();
					}
					applyServerUrl();
				}
			});
			applyServerUrl();
		}
	}

	void recordEvent(int mask,int op,int count,double sum,String eventName,String[] param) {
		Map<String,String> params = new HashMap<String,String>();
		// key/value pairs; stops at the first incomplete or empty pair
		for ( int i=0; i<param.length && (i+1)<param.length && param[i].length()!=0 && param[i+1].length()!=0; i+=2 ) {
			params.put(param[i],param[i+1]);
		}
		logDebug("mask:"+mask+":event:"+eventName);
		// Bit 1 selects Flurry, where op 0 logs a plain event, op 1 a timed event and op 2 ends a
		// timed event.
		if ( (mask&1)!=0 && flurryActive ) {
			if ( op == 0 ) {
				logDebug("flurry:logEvent:"+FlurryAgent.logEvent(eventName,params,false));
			}
			else if ( op == 1 ) {
				logDebug("flurry:logEvent:"+FlurryAgent.logEvent(eventName,params,true));
			}
			else if ( op == 2 ) {
				FlurryAgent.endTimedEvent(eventName,params);
				logDebug("flurry:endTimedEvent");
			}
		}
		// Bit 2 selects Countly, which handles only op 0; count and sum are used only here.
		if ( (mask&2)!=0 && countlyActive ) {
			if ( op == 0 ) {
				ly.count.android.sdk.e.a().a(eventName,params,count,sum);
				logDebug("countly:recordEvent");
			}
		}
	}
}
