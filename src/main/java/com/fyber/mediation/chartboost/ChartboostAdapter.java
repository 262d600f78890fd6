/*
 * Starts the Chartboost SDK from mediation settings and hands out the interstitial and rewarded
 * video sub-adapters that the SDK's delegate reports to. start checks the two credentials
 * synchronously but defers SDK setup, delegate registration and sub-adapter creation to a runnable
 * posted on the main looper, so it can return true before any of that has happened. The cache
 * flags read in start are shared with that runnable and exposed through getters.
 */
package com.fyber.mediation.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.fyber.SdkInfo;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.TimeoutListener;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.chartboost.interstitial.ChartboostInterstitialAdapter;
import com.fyber.mediation.chartboost.video.ChartboostVideoAdapter;
import com.fyber.utils.Logger;
import com.fyber.utils.StringUtils;

import java.util.Map;
import java.util.Set;

public class ChartboostAdapter extends MediationAdapter {

    /**
     * Both sub-adapters stay null until the posted setup runnable runs; ChartboostListener reaches
     * them through these fields.
     */
    ChartboostVideoAdapter rewardedVideoAdapter;
    ChartboostInterstitialAdapter interstitialAdapter;

    public static final String logTag = ChartboostAdapter.class.getSimpleName();
    boolean cacheInterstitials;
    boolean cacheRewardedVideo;

    private Map<String, Object> settings;
    /**
     * Bound to the main looper, so every runnable posted through it runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public TimeoutListener getRewardedVideoAdapter() {
        return requireRewardedVideoAdapter();
    }

    @Override
    public InterstitialMediationAdapter getInterstitialAdapter() {
        return requireInterstitialAdapter();
    }


    @Override
    public boolean start(Activity activity, Map<String, Object> settings) {
        Logger.info(logTag, "Starting Chartboost adapter.");
        this.settings = settings;

        // The result reflects only the credential checks; true does not mean the SDK has finished
        // starting.
        boolean result = true;
        final String appId = getConfiguration(settings, "AppId", String.class);
        final String appSignature = getConfiguration(settings, "AppSignature", String.class);


        // The App ID is checked first, so when both values are missing only the App ID message is
        // logged.
        if (StringUtils.isNullOrEmpty(appId)) {
            Logger.debug(logTag, "Chartboost App ID is missing. Adapter won't start.");
            result = false;
        } else if (StringUtils.isNullOrEmpty(appSignature)) {
            Logger.debug(logTag, "Chartboost App Signature is missing. Adapter won't start.");
            result = false;
        } else {
            // The flags are set before posting, so the runnable and the isCache getters see the
            // values read here.
            cacheRewardedVideo = getConfiguration(settings, "CacheRewardedVideo", Boolean.FALSE, Boolean.class);
            cacheInterstitials = getConfiguration(settings, "CacheInterstitials", Boolean.FALSE, Boolean.class);

            // The SDK setup runs on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Chartboost.startWithAppId(activity, appId, appSignature);
                    Chartboost.setImpressionsUseActivities(true);
                    Chartboost.onCreate(activity);
                    Chartboost.onStart(activity);
                    Chartboost.onResume(activity);

                    Chartboost.setMediation(Chartboost.CBMediation.CBMediationFyber, SdkInfo.VERSION);
                    Chartboost.setDelegate(new ChartboostListener(ChartboostAdapter.this));

                    // The name must match a CBLogging.Level constant exactly; a missing key makes
                    // valueOf throw NullPointerException and an unknown name
                    // IllegalArgumentException, and both fall back to ALL.
                    String logLevelString = MediationAdapter.getConfiguration(settings, "LogLevel", String.class);

                    CBLogging.Level logLevel;
                    try {
                        logLevel = CBLogging.Level.valueOf(logLevelString);
                    } catch (IllegalArgumentException | NullPointerException e) {
                        Logger.info(logTag, "No or not proper value has been passed to 'LogLevel' setting key, setting ALL by default.");
                        logLevel = CBLogging.Level.ALL;
                    }

                    Chartboost.setLoggingLevel(logLevel);
                    // Auto caching is a single SDK-wide switch, so either flag turns it on:
                    // CacheRewardedVideo true with CacheInterstitials false still enables it for
                    // interstitials too.
                    Chartboost.setAutoCacheAds(cacheInterstitials || cacheRewardedVideo);
                    Chartboost.setCustomId(getUserId());

                    interstitialAdapter = new ChartboostInterstitialAdapter(ChartboostAdapter.this);
                    rewardedVideoAdapter = new ChartboostVideoAdapter(ChartboostAdapter.this);
                }
            });
        }
        return result;
    }

    @Override
    public String getName() {
        return "Chartboost";
    }

    @Override
    public String getVersion() {
        return "6.1.0-r1";
    }

    /**
     * Logs an error instead of throwing when the field is null, which is the case if start failed
     * or its posted setup has not run yet; callers must handle a null return.
     */
    public ChartboostVideoAdapter requireRewardedVideoAdapter() {
        if (rewardedVideoAdapter == null) {
            Logger.error(logTag, "RV adapter is null");
        }
        return rewardedVideoAdapter;
    }

    /**
     * Same handling as requireRewardedVideoAdapter: a null field is logged and returned as is.
     */
    public ChartboostInterstitialAdapter requireInterstitialAdapter() {
        if (interstitialAdapter == null) {
            Logger.error(logTag, "Interstitial adapter is null");
        }
        return interstitialAdapter;
    }

    public boolean isCacheInterstitials() {
        return cacheInterstitials;
    }

    public boolean isCacheRewardedVideo() {
        return cacheRewardedVideo;
    }

    @Override
    protected Set<?> getPages() {
        // Null here means the adapter declares no pages.
        return null;
    }
}
