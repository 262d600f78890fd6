/*
 * Singleton that implements AdApi for the app and AdListener for PelmeVex. Every request and every
 * app callback is posted to a main-looper Handler, so they run on the UI thread in the order they
 * were posted. initialize validates its arguments and posts initDevice, which also stores the
 * context. start makes this object the service listener. The device-initialized event then arrives
 * as onAdStarted and uses the stored context to start the engine. Service events are passed on to
 * the AdEventsListener under its own method names, and any exceptions it throws are logged.
 */
package com.pelmevex.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelmevex.android.PelmeVex;
import com.pelmevex.android.service.AdListener;
import com.pelmevex.android.service.delivery.MbLog;
import com.pelmevex.android.workflow.Ad;
import com.pelmevex.android.workflow.AdRequest;

import java.util.HashMap;

public class AdApiImpl implements AdApi, AdListener {
    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    private static AdApi instance;

    /**
     * Set inside initializeAsync's posted task and read by onAdStarted, so it stays null until
     * that task has run.
     */
    Context context;
    /**
     * Assigned at the top of initializeAsync before any checks, so it holds whatever was passed
     * even when initialization then returns early.
     */
    AdEventsListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the shared AdApi instance, creating it on first use.
     *
     */
    public static synchronized AdApi getInstance() {
        return instance != null ? instance : (instance = new AdApiImpl());
    }

    @Override
    public void loadAd(final Context c, String zone,
                       final HashMap<String, String> params) {
        // A null zone is logged and replaced with an empty string, so the posted request still
        // runs.
        if(zone==null)
        {
            MbLog.logApi("error : load request parameters invalid, check zone was null");
            zone = "";
        }
        final String adUnit = zone;
        handler.post(new Runnable() {

            @Override
            public void run() {
                AdRequest adRequest;
                // Null params are logged and replaced with an empty map, so an AdRequest is always
                // built.
                if (params != null)
                    adRequest = new AdRequest(adUnit, params);
                else {
                    MbLog.logApi("error : load request parameters invalid, check " +
                            " vars");
                    HashMap<String, String> errorMap = new HashMap<String, String>();
                    adRequest = new AdRequest(adUnit, errorMap);
                }
                // When the context is null the request is only logged and never reaches PelmeVex.
                if (c != null && adRequest != null)
                    PelmeVex.loadAd(c, adRequest);
                else {
                    MbLog.logApi("error : load request parameters invalid, check context");
                }
            }
        });
    }

    @Override
    public void showAd(final Context context, final String zone) {
        // A null context or zone is ignored without any listener callback.
        if (context != null && zone != null) {
            showAdAsync(context, zone, false);
        }
    }

    /**
     * When the zone has no stored ad, the listener gets onAdFailed instead of a show; showAd
     * always passes false for animated.
     */
    public void showAdAsync(final Context context, final String zone, final boolean animated) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Ad ad = PelmeVex.findAdController(zone);
                if (ad == null)
                    listener.onAdFailed(zone);
                else
                    ad.show(context, animated);
            }
        });
    }

    public void initializeAsync(final Context context, String baseURL,
                                String appID, final AdEventsListener listener, final boolean animated) {
        this.listener = listener;

        // Each failed check throws into the catch below, so one problem is logged. baseURL and
        // appID are set to empty strings before their throws so the fallback survives.
        try {
            if (context == null)
                throw new RuntimeException("Context context cannot be null");

            if (baseURL == null) {
                baseURL = "";
                throw new RuntimeException("String baseURL cannot be null");
            }

            if (appID == null) {
                appID = "";
                throw new RuntimeException("String appID cannot be null");
            }

            if (listener == null)
                throw new RuntimeException("IAdEventsListener listener cannot be null");

        } catch (Exception e) {

            MbLog.logAdSourceProviderError(" problem encountered in initialization,"
                    + " see following message", e);
            // Missing baseURL or appID is logged and initialization continues with empty strings;
            // only a null context or listener aborts.
            if (context == null || listener == null)
                return;
            // A null baseURL throws before appID is checked, so appID still needs its fallback.
            if (appID == null)
                appID = "";
        }

        // An empty appID also blanks baseURL: with a null appID and a real URL, both are sent as
        // empty strings.
        if (appID.length() == 0)
            baseURL = "";

        final String serverUrl = baseURL;
        final String applicationId = appID;

        // Storing the context and calling initDevice both happen on the main thread; animated is
        // passed as initDevice's loggy argument.
        handler.post(new Runnable() {

            @Override
            public void run() {
                AdApiImpl.this.context=context;
                PelmeVex.initDevice(context, serverUrl, applicationId, animated);
            }
        });
    }

    @Override
    public void initialize(Context context, String baseURL,
                           String appID, AdEventsListener listener) {
        // Always passes true for animated, which becomes the loggy setting.
        initializeAsync(context, baseURL, appID, listener, true);
    }

    @Override
    public void start(final Context c)
    {
        // With a non-null context this object becomes the service listener, which replays stored
        // ads through onAdComplete and sends app-resumed.
        if(c==null)
            return;
        PelmeVex.setServiceListener(c, this);
    }

    @Override
    public void onAdStarted() {
        MbLog.logApi("on device initialized");
        PelmeVex.startEngine(this.context);
    }

    @Override
    public void onAdClosed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the app's listener are caught and logged so they do not escape
                // the posted task.
                try {
                    listener.onEngineStarted("started");
                } catch (Exception e) {
                    MbLog.logApiError("problem encountered in user code", e);
                }
            }
        });
    }

    @Override
    public void onAdDismissed() {
        MbLog.logApi("pelmevex service has stopped");
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        MbLog.logApi("problem encountered with error code: " + errorCode + " message: " + errorMessage);
    }

    @Override
    public void onAdReady(final Ad controller) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAdLoaded(controller.getAdUnit());
                } catch (Exception e) {
                    MbLog.logApiError("problem encountered in user code", e);
                }
            }
        });
    }

    @Override
    public void onAdClicked(final Ad controller) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAdFailed(controller.getAdUnit());
                } catch (Exception e) {
                    MbLog.logApiError("problem encountered in user code", e);
                }
            }
        });
    }

    @Override
    public void onAdComplete(Ad controller, final boolean shouldNotify, final HashMap<String, String> params) {
        // Read on the calling thread so both posted tasks capture the same unit string.
        final String adId = controller.getAdUnit();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (shouldNotify) {
                        listener.onAdDisplayed(adId);
                    }
                } catch (Exception e) {
                    MbLog.logApiError("problem encountered in user code", e);
                }
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onAdDismissed(adId);
                } catch (Exception e) {
                    MbLog.logApiError("problem encountered in user code", e);
                }
            }
        });
    }
}
