package com.pelmevex.android.ads;

import android.content.Context;

import java.util.HashMap;

public interface AdApi {

    /**
     * Initialize the SDK.
     * @param context context
     * @param baseURL base URL for the server to connect to
     * @param appId	app id
     * @param eventsListener {@link com.pelmevex.android.ads.AdEventsListener}
     */
    void initialize(Context context, String baseURL, String appId, AdEventsListener eventsListener);

    /**
     * Start listening for service events.
     * @param context context
     */
    void start(Context context);

    /**
     * Load an ad.
     *
     * @param context context
     * @param zone name
     * @param params extra parameters for ad call
     */
    void loadAd(Context context, String zone, HashMap<String, String> params);

    /**
     * Show the ad loaded for the zone.
     *
     * @param context context
     * @param zone name
     */
    void showAd(Context context, String zone );
}
