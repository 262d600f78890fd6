/*
 * Static facade between the app layer and PelmeVexService. The shared receiver turns service
 * broadcasts into calls on the single static AdListener. setServiceListener attaches or detaches
 * that receiver and replays ads the service has stored. initDeviceWithParams starts the service
 * and sends the device settings. loadAd either asks the service to initialise an ad unit or
 * re-announces one that is already loaded. Events only reach a listener after setServiceListener
 * has been called with a non-null one.
 */
package com.pelmevex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevex.android.service.AdListener;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.service.util.BundleUtils;
import com.pelmevex.android.workflow.Ad;
import com.pelmevex.android.workflow.AdEventBroadcaster;
import com.pelmevex.android.workflow.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class PelmeVex {
    /**
     * Shared by every call and by the receiver; while it is null the receiver drops all
     * broadcasts.
     */
    static AdListener serviceListener;
    
    private static BroadcastReceiver receiver =
        new BroadcastReceiver()
        {
			// Reads the ad unit name from the intent extras through AdRequest.adUnitFromBundle and
			// returns the ad the service holds for it, or null if there is none.
			private Ad findController(Intent intent)
			{
				return PelmeVexService.findAd(
						AdRequest.adUnitFromBundle(intent.getExtras()));
			}
            @Override public void onReceive(Context context, Intent intent) {
            	MbLog.logService("onReceive:ServiceListner:"+serviceListener);
            	MbLog.logService("onRecieve:Intent:"+intent);
                // Broadcasts that arrive after the listener has been cleared are ignored rather
                // than queued.
                if (intent != null && serviceListener != null) {
                    String action = intent.getAction();
                    // Maps each action string to one listener call: device-initialized to
                    // onAdStarted, engine-started to onAdClosed, engine-stopped to onAdDismissed,
                    // ad-did-load to onAdReady, ad-closed to onAdComplete, ad-did-fail to
                    // onAdClicked, and error to onError; any other action is ignored.
                    if (action.equals("device-initialized")) {
                    	serviceListener.onAdStarted();
                    } else if (action.equals("engine-started")) {
                    	serviceListener.onAdClosed();
                    } else if (action.equals("engine-stopped")) {
                    	serviceListener.onAdDismissed();
                    } else if (action.equals("ad-did-load")) {
                        Ad adController = findController(intent);
                        if (adController != null) {
                        	serviceListener.onAdReady(adController);
                        } else {
                        	// Error code 11 reports an ad event whose ad unit has no stored ad;
                        	// the same code is used for all three lookup branches.
                        	serviceListener.onError(
                            		11,
                                    "Could not find AdController");
                        }
                    } else if (action.equals("ad-closed")) {
                    	Ad adController = findController(intent);
                        if (adController != null) {
                        	// Passes the ad's played flag and its params, so the listener can tell
                        	// a shown ad apart from one that closed without playing.
                        	serviceListener.onAdComplete(adController, 
                            		adController.isPlayed(), adController.getParams());
                        } else {
                        	serviceListener.onError(
                            		11,
                                    "Could not find AdController");
                        }
                    } else if (action.equals("ad-did-fail")) {
                    	Ad adController = findController(intent);
                        if (adController != null) {
                        	serviceListener.onAdClicked(adController);
                        } else {
                        	serviceListener.onError(
                            		11,
                                    "Could not find AdController");
                        }
                    } else if (action.equals("error")) {
                        // Bundle.getString returns null for a missing key and getInt returns 0, so
                        // an error broadcast without extras values reaches onError as code 0 with
                        // a null message.
                        String errorMessage =
                                intent.getExtras().getString("error-message");
                        int errorCode =
                                intent.getExtras().getInt("error-code");
                        serviceListener.onError(errorCode, errorMessage);
                    }
                }
            }
        };
    
    /**
     * A non-null listener registers the receiver against the application context, which is also
     * the context later used to unregister it. A null listener sends app-paused before
     * unregistering.
     */
    public static void setServiceListener(Context context, AdListener listener) {
    	serviceListener = listener;
    	MbLog.logService("setServiceListener:listener:"+listener);
        if (listener != null) {
            PelmeVexService.register(context.getApplicationContext(), receiver);
            ArrayList<Ad> controllers = PelmeVexService.getAds();
            // Ads the service kept while no listener was attached are reported now, one
            // onAdComplete per ad.
            for (int i = 0; i < controllers.size(); i++) {
            	MbLog.logService("setServiceListener:adController:"+controllers.get(i));
            	serviceListener.onAdComplete(controllers.get(i), controllers.get(i).isPlayed(), controllers.get(i).getParams());
            }
            // Cleared after the replay so each stored ad is reported only once.
            PelmeVexService.clearAds();
            PelmeVexService.send(context.getApplicationContext(), "app-resumed"); 
        } else {
        	PelmeVexService.send(context.getApplicationContext(), "app-paused");
            PelmeVexService.unregister(context.getApplicationContext(), receiver);
        }
    }
   
    public static void initDevice(Context context, String baseURL, String appID,
    		boolean loggy)
    {
    	initDeviceWithParams(context, baseURL, appID, loggy, 
    			new HashMap<String, String>());
    }
    
    public static void initDeviceWithParams(Context context, String baseURL, String appID,
    		boolean loggy, HashMap<String,String> userTargetingMap)
    {
    	// Targeting entries go in first and the fixed keys after, so a targeting key named
    	// server-url, app-id or loggy is overwritten by the explicit argument.
    	Bundle params = new Bundle();
    	// The service is started before the device-init message is sent to it.
    	PelmeVexService.start(context);
        for(String key: userTargetingMap.keySet())
        {
        	params.putString(key, userTargetingMap.get(key));
        }
        params.putString("server-url", baseURL);
        params.putString("app-id", appID);
        params.putBoolean("loggy", loggy);
    	PelmeVexService.send(context, "device-init",params);
    }
    
    public static void startEngine(Context c)
    {
    	PelmeVexService.send(c, "engine-start");
    }
    
    public static void enterBackground(Context context)
    {
        // Broadcasts sent while the receiver is detached are not delivered, even though
        // serviceListener stays set, until setServiceListener registers the receiver again.
        PelmeVexService.unregister(context.getApplicationContext(), receiver);
        PelmeVexService.send(context, "ad-enter-background");
    }

    public static void loadAd(Context context, AdRequest adRequest)
    {
    	MbLog.logService("adLoadReqeust()");
    	
    	// With no stored ad, an init-ad message is built by passing the request params and a
    	// bundle already holding adunit to BundleUtils.mapToBundle.
    	Ad adController = findAdController(adRequest.getAdUnit());
    	if(adController==null)	// init this ad for later.
    	{
    		Bundle params = new Bundle();
    		params.putString("adunit", adRequest.getAdUnit());
        	PelmeVexService.send(context, "init-ad", 
        			BundleUtils.mapToBundle(adRequest.getParams(),params));
    	}
    	else
    	{
    		// Age of the loaded ad in milliseconds. The limit is 1000*60*30 = 1,800,000; an ad
    		// loaded 31 minutes ago gives 1,860,000, so it is dropped and requested again.
    		Long expiry= System.currentTimeMillis() - adController.getLoadedAt();
    		// An ad that is not closed, failed or expired and also not ready falls through both
    		// branches, so the call does nothing and waits for the pending load's broadcast.
    		if(adController.isClosed() || adController.isFailed() || expiry>1000*60*30) // 30 minutes.
    		{
    			// Removed before the new init-ad is sent, so lookups in the meantime do not return
    			// the stale ad.
    			PelmeVexService.removeAd(adRequest.getAdUnit());
    			Bundle params = new Bundle();
    			params.putString("adunit", adRequest.getAdUnit());
            	PelmeVexService.send(context, "init-ad", 
            			BundleUtils.mapToBundle(adRequest.getParams(),params));
    		}else if(adController.isReady()){
    			// ok we're ready
    			adController.markReady();
    			// so announce it.
    			AdEventBroadcaster.getInstance().broadcastReady(adController, false);
    		}
    	}
    }
    
    /**
     * Returns null when the service holds no ad for the unit.
     */
    public static Ad findAdController(String adUnit)
    {
    	return PelmeVexService.findAd(adUnit);
    }
}
