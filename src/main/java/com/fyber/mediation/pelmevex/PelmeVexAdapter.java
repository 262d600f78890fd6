/*
 * Bridges the mediation framework to the PelmeVex SDK (AdApiImpl) for rewarded video only. start
 * checks three required settings and registers this instance in PelmeVexServiceHolder. It then
 * turns the other console settings into a string map of SDK options and creates the
 * PelmeVexVideoAdapter. Last, it starts and initializes the SDK with this object as its event
 * listener. Each SDK event callback is passed unchanged to the video adapter, and the options map
 * can be read through getSdkOptions.
 */
package com.fyber.mediation.pelmevex;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.mediation.MediationAdapter;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.fyber.mediation.pelmevex.helpers.PelmeVexServiceHolder;
import com.fyber.mediation.pelmevex.rv.PelmeVexVideoAdapter;
import com.pelmevex.android.ads.AdApiImpl;
import com.pelmevex.android.ads.AdEventsListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>This class provides base functionality for working with Pelmevex SDK via Fyber.<br>
 * It takes appId and baseUrl from SP's View and uses them to initiate Pelmevex SDK.<br>
 * In case of empty appId/baseUrl/rescueZone parameter the adapter won't start.
 *
 */
public class PelmeVexAdapter extends MediationAdapter implements AdEventsListener {

    public static final String LOG_TAG = PelmeVexAdapter.class.getSimpleName();
    /**
     * Maps SDK option names to string values. It is null until start passes its checks and calls
     * buildSdkOptions, and each such call replaces it with a new map.
     */
    private HashMap<String, String> sdkOptions;
    /**
     * Map key-value of "name in SP Console" <--> "name in SDK".
     * <p/>
     * Used for options, that does not require a non default value <i>(ie PubID)</i>
     * <p/>
     * But this parameters, that have to still be non-empty <i>(ie Facebook appID)</i>
     */
    public static final Map<String, String> paramNames = new HashMap<String, String>() {{
        put("SPPelmevexFacebookAppId", "facebookAppId");
        put("SPPelmevexUID", "uid");
        put("SPPelmevexRewardText", "rewardText");
        put("SPPelmevexRewardIconURL", "rewardIcon");
        put("SPPelmevexOptInButtonText", "optinbuttonText");
        put("SPPelmevexEnticeText", "enticeText");
        put("SPPelmevexRescueTitle", "rescueTitle");
        put("SPPelmevexRescueText", "rescueText");
        put("SPPelmevexOptInMessageEnabled", "useMBbutton");
    }};

    /**
     * Map key-value of "name in SP Console" <--> "name in SDK".
     * <p/>
     * Used for boolean options, passed to the SDK as "YES" or "NO" (default "YES").
     */
    public static final Map<String, String> boolParamNames = new HashMap<String, String>() {{
        put("SPPelmevexGeoEnabled", "allowGeo");
        put("SPPelmevexCalendarEnabled", "allowCalendar");
        put("SPPelmevexCameraEnabled", "allowCamera");
    }};

    /**
     * Raw settings from the last start call. buildSdkOptions reads them, so start must store them
     * before it runs.
     */
    private Map<String, Object> adapterParams;

    /**
     * Created only after all three required settings are present. getRewardedVideoAdapter and
     * every AdEventsListener callback go through it.
     */
    private PelmeVexVideoAdapter videoAdapter;


    @Override
    public TimeoutListener<PelmeVexAdapter> getRewardedVideoAdapter() {
        return getVideoAdapter();
    }


    @Override
    public boolean start(Activity activity, Map<String, Object> params) {
        this.adapterParams = params;
        Logger.info(LOG_TAG, "Starting PelmeVex mediation adapter...");
        // Registration happens before the checks, so the holder points at this adapter even when
        // start returns false.
        PelmeVexServiceHolder.getInstance().setPelmeVex(this);
        final String appId = getConfiguration(params, "SPPelmevexAppId", String.class);
        final String baseUrl = getConfiguration(params, "SPPelmevexBaseURL", String.class);
        String rescueZone = getConfiguration(params, "SPPelmevexRescueZone", String.class);
        // An empty required value stops start before the options, the video adapter or the SDK are
        // touched. rescueZone is used only in this check within the method.
        if (StringUtils.isEmpty(appId)) {
            Logger.warn(LOG_TAG, "'t" + "PelmeVexAppId" + "' is empty. Adapter won't start");
            return false;
        }

        if (StringUtils.isEmpty(baseUrl)) {
            Logger.warn(LOG_TAG, "'t" + "PelmeVexBaseUrl" + "' is empty. Adapter won't start");
            return false;
        }

        if (StringUtils.isEmpty(rescueZone)) {
            Logger.warn(LOG_TAG, "'t" + "PelmeVexRescueZone" + "' is empty. Adapter won't start");
            return false;
        }

        buildSdkOptions(activity);

        videoAdapter = new PelmeVexVideoAdapter(this, params);
        AdApiImpl.getInstance().start(activity);
        // Initialization is posted to the UI thread and start returns true at once. So true means
        // only that the settings passed the checks; onEngineStarted logs when the SDK reports it
        // has started.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdApiImpl.getInstance().initialize(activity, baseUrl, appId, PelmeVexAdapter.this);
            }
        });
        return true;
    }

    @Override
    public String getName() {
        return "Pelmevex";
    }

    @Override
    public String getVersion() {
        return "1.7.1-r3";
    }


    public PelmeVexVideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    @Override
    public InterstitialMediationAdapter<? extends MediationAdapter> getInterstitialAdapter() {
        return null;
    }

    @Override
    protected Set<Object> getPages() {
        return null;
    }

    /**
     * The advertising point string is passed through as is, with no filtering here.
     */
    @Override
    public void onAdDismissed(String advertisingPoint) {
        getVideoAdapter().handleAdDismissed(advertisingPoint);

    }

    @Override
    public void onAdLoaded(String advertisingPoint) {
        getVideoAdapter().handleAdLoaded(advertisingPoint);

    }

    @Override
    public void onAdDisplayed(String advertisingPoint) {
        getVideoAdapter().handleAdDisplayed(advertisingPoint);
    }

    @Override
    public void onAdFailed(String advertisingPoint) {
        getVideoAdapter().handleAdFailed(advertisingPoint);

    }

    @Override
    public void onEngineStarted(String advertisingPoint) {
        getVideoAdapter().handleEngineStarted(advertisingPoint);
        Logger.info(LOG_TAG, "PelmeVex SDK started.");
    }


    /**
     * Copies each paramNames setting that is non-empty, keyed by its SDK name. It then forces
     * useMBbutton to "true" or "false", with false as the fallback, replacing any string the loop
     * copied for it. Each boolParamNames setting becomes "YES" or "NO" with true as the fallback.
     * For example, SPPelmevexCameraEnabled=false gives allowCamera=NO, and an absent
     * SPPelmevexGeoEnabled gives allowGeo=YES.
     */
    private void buildSdkOptions(Context context) {
        sdkOptions = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : paramNames.entrySet()) {
            String param = getConfiguration(adapterParams, entry.getKey(), String.class);
            if (StringUtils.isNotEmpty(param)) {
                sdkOptions.put(entry.getValue(), param);
            }
        }
        sdkOptions.put(paramNames.get("SPPelmevexOptInMessageEnabled"), getConfiguration(adapterParams, "SPPelmevexOptInMessageEnabled", false, Boolean.class) ? "true" : "false");

        for (Map.Entry<String, String> entry : boolParamNames.entrySet()) {
            sdkOptions.put(entry.getValue(), getConfiguration(adapterParams, entry.getKey(), true, Boolean.class) ? "YES" : "NO");
        }
        // When no uid was configured, the Google advertising ID is used instead. If the lookup
        // throws one of the caught exceptions, the error is logged and uid stays out of the map.
        if(!sdkOptions.containsKey(paramNames.get("SPPelmevexUID"))){
            try {
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                sdkOptions.put(paramNames.get("SPPelmevexUID"), advertisingIdInfo.getId());
            } catch (IOException e) {
                Logger.error(LOG_TAG, "Connection to Google Play Services failed:");
                e.printStackTrace();
            }  catch (IllegalStateException e){
                Logger.error(LOG_TAG, "Method was called on the main thread:");
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                Logger.error(LOG_TAG, "Google Play Services are not available at this moment. UID hasn't been set up.");
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                Logger.error(LOG_TAG, "Google Play Services are not available on this device. UID hasn't been set up.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the field itself, not a copy. It is null if start never reached buildSdkOptions.
     */
    public HashMap<String, String> getSdkOptions() {
        return sdkOptions;
    }
}
