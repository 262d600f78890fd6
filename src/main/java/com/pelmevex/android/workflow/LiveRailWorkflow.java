/*
 * Drives one LiveRailAd through the SDK. process pulls ids out of the ad's template with regexes
 * and builds init params from the VastConfig request args. It then posts work to the main thread
 * that creates the AdView, attaches the listeners below by event name and passes the params.
 * AdStarted marks the ad ready through markReady, and AdError passes it to delegate. Impression,
 * quartile, completion and click events each dispatch a metrics URL tagged with the ad's unit and
 * extracted ids.
 */
package com.pelmevex.android.workflow;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.liverail.library.AdView;
import com.liverail.library.e.d;
import com.liverail.library.e.e;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.config.VastConfig;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.delivery.MetricsTracker;
import com.pelmevex.android.tracking.MacroReplacer;

import java.util.HashMap;
import java.util.Map;

public class LiveRailWorkflow extends BaseAdStep{

	/**
	 * The one ad of this workflow and its fetcher, which the listeners read; a later ad gets a
	 * workflow of its own.
	 */
	HttpDownloader currentFetcher = null;
	LiveRailAd currentAd = null;	
	/**
	 * Both start true. The first AdPlaying event clears firstPlayPending, the second clears
	 * startPending and sends vidstart, and any later event does nothing.
	 */
	boolean firstPlayPending = true;
	boolean startPending = true;
	/**
	 * Null until the first process call; a non-null value sends later calls to a fresh workflow.
	 */
	LiveRailAd ad;
	
	public LiveRailWorkflow(){
		super("liverailsdk");
	}
	
	@Override
	public Ad process(final Ad ad_, final HttpDownloader fetcher) {     
		// Once this workflow holds an ad, the next one goes to a new workflow with the same next
		// step, so each ad's listeners and flags stay its own.
		if (ad != null) {
			LiveRailWorkflow own = new LiveRailWorkflow();
			own.setNext(getNext());
			return own.process(ad_, fetcher);
		}
		// The cast sits outside the try, so an ad of another type throws ClassCastException to the
		// caller instead of being delegated.
		ad = (LiveRailAd)ad_;
		try {
			
			String template = ad.getTemplate();			
			// The spacing in each pattern must match the template exactly. `"adid" : "abc"` yields
			// "abc", while a missing key or a null template yields a null id.
			ad.setOrderId(fetcher.extractGroup(template, "euui\" : \"(.*?)\"", 1));
			ad.setLineItemId(fetcher.extractGroup(template, "adid\" : \"(.*?)\"", 1));
			ad.setCreativeId(fetcher.extractGroup(template, "crid\" : \"(.*?)\"", 1));
			ad.setExtraTag(fetcher.extractGroup(template, "product_type\" : \"(.*?)\"", 1));
						
			// Set before the listeners are created on the main thread, because every listener
			// reads these fields.
			this.currentAd = ad;
			this.currentFetcher = fetcher;
			
			final Map<String,Object> InitParams = buildParams(ad);
			// A null context throws at getMainLooper and ends in the catch below, which delegates
			// the ad.
			final Context context = PelmeVexService.getContext();
			Handler mainHandler= new Handler(context.getMainLooper());
			// Put after buildParams, so it overrides any request arg with the same key.
			InitParams.put("LR_TIMEOUT_STREAM", "0");
			Log.d("LiveRailWorkFlow", "InitParams =" + InitParams);
			ad.setParams(InitParams);
			
			final Runnable liveRailRunnable = new Runnable() {
				@Override
				public void run() {
						ad.adView = new AdView(context);
						ad.adView.setDebug(true);
						ad.adView.a("AdLoaded", onAdLoaded);
						ad.adView.a("AdError", onAdError);
						ad.adView.a("AdStarted", onAdStarted);
						ad.adView.a("AdImpression", onImpression);
						ad.adView.a("AdVideoStart", onVideoStarted);
						ad.adView.a("AdVideoFirstQuartile", onVideoFirstQuartile);
						ad.adView.a("AdVideoMidpoint", onVideoMidpoint);
						ad.adView.a("AdVideoThirdQuartile", onVideoThirdQuartile);
						ad.adView.a("AdVideoComplete", onVideoComplete);
						ad.adView.a("AdClickThru", onClickThru);
						ad.adView.a("AdPlaying", onAdPlaying);					
						ad.adView.a(InitParams);
						// After a delay, shows and immediately cancels an empty, backgroundless toast
						new Handler().postDelayed(new Runnable() {						   
						@Override
						public void run() {
							// new Handler() inside run binds to the main looper, so this runs on
							// the main thread 3000 ms after setup.
							Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
							android.view.View view = toast.getView();
							view.setBackgroundResource(0);
							toast.setView(view);
							toast.show();
							toast.cancel();
						}
						}, 3000);
					  Log.d("LiveRailWorkFlow", "Setup VPAIDEvent");
				   }
			};
				
			// process returns the ad before the view exists; readiness arrives later through
			// onAdStarted. Exceptions inside the runnable happen on the main thread, outside this
			// try.
			mainHandler.post(liveRailRunnable);
			
			
		} catch (Exception e) {
			// The ad is still returned after being delegated.
			MbLog.logServiceError("LiveRailWorkflow.process() failed", e);
			delegate(ad, fetcher);
		}
		return ad;
	}
	
	/**
	 * For each request arg, the value is looked up first in MacroReplacer, then in the ad's
	 * macros, and the first non-null result is used. Otherwise the raw value is used, with
	 * "%RAND%" swapped for a random value. A raw value is kept only if it is non-empty and not
	 * wrapped in '%' at both ends. A null VastConfig gives an empty map.
	 */
	public Map<String,Object> buildParams(LiveRailAd ad) {
        Map<String,Object> params = new HashMap<String,Object>();

        VastConfig vastConfig = ad.getRequest2();
        if (vastConfig == null) 
        {
            MbLog.logDebug("liverail", "cannot map additional request args");
        }
        else
        {  

        	for (Map.Entry<String, String> e : vastConfig.getAdCallRequestArgs().entrySet()) 
            {
        		String v = MacroReplacer.getInstance().get(e.getValue());
        		if (v != null) {
        			params.put(e.getKey(), v);
        			continue;
        		}
	        	v = ad.getMacro(e.getValue());
	        	if (v != null) {
	        		params.put(e.getKey(), v);
	        		continue;
	        	}
	        	v = e.getValue();
	        	if ("%RAND%".equals(v)) {
	        		v = MacroReplacer.randomValue();
	        	}
	        	
	        	int len = v.length();
	        	// For example, "abc" is kept, while "%ZIP%" and a lone "%" (first and last char
	        	// are the same '%') are dropped and logged.
	        	if (len != 0 && (v.charAt(0) != '%' || v.charAt(len - 1) != '%')) {
	            	params.put(e.getKey(), v);
	        	}
	        	else {
	            	MbLog.logDebug("vast", "ignoring macro parameter value " + v + " for key " + e.getKey() + " could not find match");
	        	}
        	}
        }
            
        return params;
    }
	
	// The first AdPlaying event is skipped; the second one reports the video start
	final e onAdPlaying = new e() {
		public void a(d event) {
			MbLog.logDebug("LiveRail", "VPAID Event AdPlaying - From Workflow");
			// firstPlayPending and startPending belong to this ad's workflow.
			if (firstPlayPending) {
				firstPlayPending = false;
			} else if (startPending) {
				startPending = false;
				MetricsTracker.dispatch(MetricsTracker.buildFullUrl("vidstart", "true", currentAd.getAdUnit(), currentAd.getOrderId(),currentAd.getLineItemId(),currentAd.getCreativeId(),currentAd.getExtraTag()));
			}
		}
	};
	
	/**
	 * Fires adView.a(), then reports the stored ad and fetcher as ready.
	 */
	final e onAdStarted = new e() {
		public void a(d event) {
			Log.d("LiveRail", "VPAID Event AdStarted- from Workflow");
			ad.adView.a();
			markReady(currentAd, currentFetcher);
		}
	};

    /**
     * Calls adView.c() on load; it records no metric.
     */
    final e onAdLoaded = new e() {
        public void a(d event) {
                Log.d("LiveRail", "VPAID Event AdLoaded - from Workflow");
                MbLog.logDebug("LiveRail", "VPAID Event AdLoaded - From Workflow");
                ad.adView.c();
        }
    };

    final e onVideoStarted = new e() {
        public void a(d event) {
                Log.d("LiveRail", "VPAID Event onAdVideoStarted - from Workflow");
        }
    };

    /**
     * Errors hand the stored ad to delegate, so the next step can take over.
     */
    final e onAdError = new e() {
        public void a(d event) {
                MbLog.logDebug("LiveRail", "VPAID Event AdError - From Workflow");
                delegate(currentAd, currentFetcher);
        }
    };

    /**
     * This and the quartile, completion and click listeners use the ids extracted in process,
     * which may be null if the template lacked them.
     */
    final e onImpression = new e() {
		public void a(d event) {
			MetricsTracker.dispatch(MetricsTracker.buildFullUrl("impression", "true", currentAd.getAdUnit(), currentAd.getOrderId(),currentAd.getLineItemId(),currentAd.getCreativeId(),currentAd.getExtraTag()));
		}
	};
	
  	final e onVideoFirstQuartile = new e() {
		public void a(d event) {
			MetricsTracker.dispatch(MetricsTracker.buildFullUrl("vid25", "true", currentAd.getAdUnit(), currentAd.getOrderId(),currentAd.getLineItemId(),currentAd.getCreativeId(),currentAd.getExtraTag()));
		}
	};

	final e onVideoMidpoint = new e() {
		public void a(d event) {
			MetricsTracker.dispatch(MetricsTracker.buildFullUrl("vid50", "true", currentAd.getAdUnit(), currentAd.getOrderId(),currentAd.getLineItemId(),currentAd.getCreativeId(),currentAd.getExtraTag()));		}
	};
	
	final e onVideoThirdQuartile = new e() {
		public void a(d event) {
            MetricsTracker.dispatch(MetricsTracker.buildFullUrl("vid75", "true", currentAd.getAdUnit(), currentAd.getOrderId(),currentAd.getLineItemId(),currentAd.getCreativeId(),currentAd.getExtraTag()));
		}
	};
	 
	final e onVideoComplete = new e() {
		public void a(d event) {
            MetricsTracker.dispatch(MetricsTracker.buildFullUrl("vidcomplete", "true", currentAd.getAdUnit(), currentAd.getOrderId(),currentAd.getLineItemId(),currentAd.getCreativeId(),currentAd.getExtraTag()));
		}
	};
	
	final e onClickThru = new e() {
		public void a(d event) {
            MetricsTracker.dispatch(MetricsTracker.buildFullUrl("click", "true", currentAd.getAdUnit(), currentAd.getOrderId(),currentAd.getLineItemId(),currentAd.getCreativeId(),currentAd.getExtraTag()));
		}
	};
}
