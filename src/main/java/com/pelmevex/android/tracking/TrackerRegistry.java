/*
 * Holds trackers keyed by event name, built from JSON definitions by loadTrackers. Dispatching
 * posts one task per tracker onto a single LooperWorker thread, so sends run off the caller's
 * thread in the order they were posted. A static instance is created lazily with its worker
 * started. Copies share that worker but begin with an empty tracker table. A dispatched Ad is
 * cloned first, so the queued sends use its state as it was at dispatch time.
 */
package com.pelmevex.android.tracking;

import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.workflow.Ad;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackerRegistry implements Cloneable {

	/**
	 * register accepts only these names; any other event is logged and dropped.
	 */
	public static final HashSet<String> eventNames = new HashSet<String>();
	static {
		 eventNames.add("OnInit");
		 eventNames.add("OnResume");
		 eventNames.add("OnPause");
		 eventNames.add("OnAdResume");
		 eventNames.add("OnAdPause");
		 eventNames.add("OnAdRequested");
		 eventNames.add("OnAdReady");
		 eventNames.add("OnAdShowing");
		 eventNames.add("OnAdClosed");
		 eventNames.add("OnAdRewarded");
		 eventNames.add("OnDestroyed");
		 eventNames.add("OnManifestLoaded");
		 eventNames.add("OnAdProviderChange");
		 eventNames.add("OnAdUnavailable");
		 eventNames.add("OnTargeting");
	}
	
	private boolean initialized = false;
	
	public Hashtable<String, ArrayList<Tracker>> trackersByEvent = new Hashtable<String, ArrayList<Tracker>>();
	private final LooperWorker worker;
	
	public TrackerRegistry() {
		this.worker = new LooperWorker();
		this.initialized = false;
	}
	
	/**
	 * Only the worker and flag are shared, so all copies post onto one thread, but trackersByEvent
	 * starts empty.
	 */
	public TrackerRegistry(TrackerRegistry old) {
		this.worker = old.worker;
		this.initialized = old.initialized;
	}
	
	public void register(String event, Tracker tracker) {
		
		if(!eventNames.contains(event)) {
			MbLog.logDebug("TRACKERS", "undefined event name " + event + ". Not registering tracker " + tracker.getTrackerType());
		} else {
			
			// A list is created on the first registration; registering the same tracker twice for
			// one event sends it twice.
			ArrayList<Tracker> trackerList = trackersByEvent.get(event);
			if(trackerList == null) {
				trackerList = new ArrayList<Tracker>();
				trackersByEvent.put(event, trackerList);
			}
			
			MbLog.logDebug("TRACKERS", "adding tracker with url " + tracker.getUrl() + " at event " + event);			
			trackerList.add(tracker);
		}
	}
	
	public void dispatch(final String event) {
		dispatchWithState(event, null);
	}
	
	public void dispatchWithState(final String event, Ad ad) {
		
		ArrayList<Tracker> trackerList = trackersByEvent.get(event);
		if(trackerList == null) {
			MbLog.logDebug("TRACKERS","no trackers set for event " + event);
		} else {
			
			final Ad finalAd;
			try {
				// One clone is shared by every tracker task of this dispatch.
				finalAd = ad != null ? (Ad) ad.clone() : null;
				for(final Tracker tracker : trackerList) {
					// post needs a started worker. Registries from getInstance or getInstanceCopy
					// have one, but a registry built with new needs startWorker first.
					worker.post( new Runnable() {		
						@Override
						public void run() {
							// Catching everything keeps a failing send from escaping into
							// Looper.loop and ending the worker thread.
							try {
								tracker.send(event, MacroReplacer.getInstance(), finalAd);
							} catch (Throwable t) {
								MbLog.logDebugWithCause("TRACKERS", "problem encountered dispatching tracking event ", t);
							}
						}
					});
				}
			} catch (CloneNotSupportedException e) {
				MbLog.logDebugWithCause("TRACKERS", "unable to duplicate ad state object for trackers. not posting events", e);
			}
		}
	}
	
	public void loadTrackers(JSONArray trackerDefs) {
		
		// Each definition is handled alone, so a bad one is logged and the rest still load.
		// tracker_type, url, method and triggers are required, and no_send_on_do_not_track
		// defaults to false.
		for(int i = 0; i < trackerDefs.length(); i++) {		
			try {
				JSONObject json = trackerDefs.getJSONObject(i);
				
				String trackerType = json.getString("tracker_type");
				String newUrl = json.getString("url");
				String method = json.getString("method");
				boolean respectDoNotTrack = json.has("no_send_on_do_not_track") ? json.getBoolean("no_send_on_do_not_track") : false;
		
				if(!"GET".equalsIgnoreCase(method)) {
					MbLog.logDebug("TRACKERS", "unsupported method " + method +" received for tracker " + trackerType);
				} else {
					
					//load headers	
					Map<String, String> headers;
					if(json.has("header")) {
						headers = new Hashtable<String, String>();
						JSONObject headerJson = json.getJSONObject("header");							
						Iterator<String> it = headerJson.keys();
						while(it.hasNext()) {
							String headerName = it.next();
							headers.put(headerName, headerJson.getString(headerName));
						}
					} else {
						headers = null;
					}
					
					MacroReplacer macros = MacroReplacer.getInstance();
					// Values are URL-encoded, so an app name "My App" becomes "My+App", and
					// missing values are removed. This runs before the Tracker constructor fills
					// %TRACKER_TYPE%.
					for(String macro : MacroReplacer.urlMacros) {
						String replacement = macros.get(macro);
						if(replacement == null) {
							newUrl = newUrl.replace(macro, "");
						} else {
							newUrl = newUrl.replace(macro, URLEncoder.encode(replacement, "UTF-8"));
						}
					}
					
					// all properly processed - create the tracker
					Tracker tracker = new Tracker(trackerType, newUrl, headers, respectDoNotTrack);
					
					// register any events this tracker is on
					JSONArray eventDefs = json.getJSONArray("triggers");
					// A malformed trigger throws partway through, leaving the earlier triggers of
					// this tracker registered.
					for(int j = 0; j < eventDefs.length(); j++) {
						register(eventDefs.getJSONObject(j).getString("event"),
								 tracker);
					}
				}
				
			} catch (Exception e) {
				MbLog.logDebugWithCause("TRACKERS", "problem encountered processing tracker", e);
			}
		}
	}

	public void startWorker() {
		if(!worker.isStarted()) {
			worker.start();
		}
	}

	private static TrackerRegistry instance;	
	
	/**
	 * Copies made later share this registry's worker, which must be started before they can post.
	 */
	public static synchronized void setInstance(TrackerRegistry trackerRegistry) {
		instance = trackerRegistry;		
	}

	/**
	 * The shared instance itself is not returned: the copy shares its worker but none of its
	 * trackers.
	 */
	public static synchronized TrackerRegistry getInstanceCopy() {
		if(instance == null) {
			instance = new TrackerRegistry();
			instance.startWorker();
		}
		return new TrackerRegistry(instance);
	}

	public static synchronized TrackerRegistry getInstance() {
		if(instance == null) {
			instance = new TrackerRegistry();
			instance.startWorker();
		}
		return instance;
	}
}
