/*
 * Starts the Unity Ads SDK from mediation options and fans its single listener callback out to
 * per-format sub-adapters. start checks the game id and builds an interstitial adapter, a rewarded
 * video adapter, or both, one for each zone that is configured. It registers them in a listener
 * list and initialises the SDK with itself as listener only when at least one zone was given.
 * Every IUnityAdsListener callback then loops over that list, so each sub-adapter receives every
 * SDK event. A getter returns null for any format that start did not build.
 */
package com.fyber.mediation.unityads;

import android.app.Activity;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.unityads.interstitial.UnityAdsInterstitialAdapter;
import com.fyber.mediation.unityads2.UnityAdsVideoAdapter;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnityAdsAdapter extends MediationAdapter implements IUnityAdsListener {

    public static final String TAG = UnityAdsAdapter.class.getSimpleName();

    private UnityAdsVideoAdapter videoAdapter;
    private UnityAdsInterstitialAdapter interstitialAdapter;

    private List<IUnityAdsListener> listeners;

    @Override
    protected Set<?> getPages() {
        return null;
    }

    @Override
    public TimeoutListener getRewardedVideoAdapter() {
        return getVideoAdapter();
    }

    @Override
    public InterstitialMediationAdapter getInterstitialAdapter() {
        return getUnityAdsInterstitialAdapter();
    }

    @Override
    public boolean start(Activity activity, Map<String, Object> options) {
        Logger.info(TAG, "Starting UnityAds (former Applifier) adapter - SDK version " + UnityAds.getSDKVersion());
        String gameId = getConfiguration(options, "game.id.key", String.class);
        String interstitialZoneId = getConfiguration(options, "zone.id.interstitial", String.class);
        String videoZoneId = getConfiguration(options, "zone.id.rewarded.video", String.class);

        boolean started = true;
        if (StringUtils.isNullOrEmpty(gameId)) {
            Logger.error(TAG, "Game key is missing. Adapter won't start.");
            started = false;
        } else if (!gameId.matches("[1-9][0-9]*")) {
            Logger.error(TAG, "Game key value is not valid. Adapter won't start.");
            started = false;
        } else {
            // A capacity of two matches the most sub-adapters that can be added below.
            listeners = new ArrayList<IUnityAdsListener>(2);
            if (StringUtils.isNotNullOrEmpty(interstitialZoneId)) {
                interstitialAdapter = new UnityAdsInterstitialAdapter(this, options);
                interstitialAdapter.setZone(interstitialZoneId);
                listeners.add(interstitialAdapter);
            }
            if (StringUtils.isNotNullOrEmpty(videoZoneId)) {
                videoAdapter = new UnityAdsVideoAdapter(this, options, getUserId());
                videoAdapter.setZoneId(videoZoneId);
                listeners.add(videoAdapter);
            }
            // With neither zone set there is nothing to serve, so the SDK is never initialised and
            // start returns false.
            if (listeners.isEmpty()) {
                Logger.error(TAG, "No valid zone id provided. Adapter won't start.");
                started = false;
            } else {

				/* optional debug mode, off by default */
                UnityAds.setDebugMode(getConfiguration(options, "debug.mode", false, Boolean.class));

                // init registers this adapter as the one SDK listener. changeActivity then gives
                // the SDK the activity passed to start.
                UnityAds.init(activity, gameId, this);
                UnityAds.changeActivity(activity);
            }
        }
        return started;
    }

    @Override
    public String getName() {
        return "Applifier";
    }

    @Override
    public String getVersion() {
        return "1.5.4-r1";
    }

    public UnityAdsVideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    public UnityAdsInterstitialAdapter getUnityAdsInterstitialAdapter() {
        return interstitialAdapter;
    }

    @Override
    public void onFetchCompleted() {
        Logger.info(TAG, "UnityAds ad fetched");
        // Events go out in insertion order: the interstitial adapter first, then the video
        // adapter, when both exist.
        for (IUnityAdsListener listener : listeners) {
            listener.onFetchCompleted();
        }
    }

    @Override
    public void onFetchFailed() {
        for (IUnityAdsListener listener : listeners) {
            listener.onFetchFailed();
        }
    }

    @Override
    public void onShow() {
        for (IUnityAdsListener listener : listeners) {
            listener.onShow();
        }
    }

    @Override
    public void onHide() {
        for (IUnityAdsListener listener : listeners) {
            listener.onHide();
        }
    }

    @Override
    public void onVideoStarted() {
        for (IUnityAdsListener listener : listeners) {
            listener.onVideoStarted();
        }
    }

    @Override
    public void onVideoCompleted(String s, boolean b) {
        // Both arguments are passed unchanged to every registered sub-adapter.
        for (IUnityAdsListener listener : listeners) {
            listener.onVideoCompleted(s, b);
        }
    }
}
