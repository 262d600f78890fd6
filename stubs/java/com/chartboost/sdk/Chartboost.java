/*
 * Stand-in for the Chartboost SDK (an ad network that no registry serves): once started, an ad of
 * either kind is cached when asked for, and showing it tells the delegate it showed, was watched
 * (or clicked) and closed. A test may have the network fill no ad, or the user click the next
 * interstitial.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBMediation { CBMediationFyber }

    /** Set by a test: the network has no ad to fill. */
    public static boolean noFill;
    /** Set by a test: the user clicks the next interstitial. */
    public static boolean clickNext;

    private static String appId;
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> videos = new HashSet<>();
    public static String customId;
    public static CBLogging.Level loggingLevel;

    public static void startWithAppId(Activity activity, String id, String signature) { appId = id; }
    public static void setImpressionsUseActivities(boolean use) {}
    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void setMediation(CBMediation mediation, String version) {}
    public static void setDelegate(ChartboostDelegate chartboostDelegate) { delegate = chartboostDelegate; }
    public static void setLoggingLevel(CBLogging.Level level) { loggingLevel = level; }
    /**
     * Auto caching is ignored, so a shown ad is gone until cached again, unlike the SDK, which
     * recaches with auto caching on, its default.
     */
    public static void setAutoCacheAds(boolean auto) {}
    public static void setCustomId(String id) { customId = id; }
    public static void setShouldPrefetchVideoContent(boolean prefetch) {}

    public static void cacheInterstitial(String location) {
        if (appId == null || noFill) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
        } else {
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) return;
        boolean click = clickNext;
        clickNext = false;
        delegate.didDisplayInterstitial(location);
        if (click) delegate.didClickInterstitial(location);
        delegate.didCloseInterstitial(location);
    }

    public static void cacheRewardedVideo(String location) {
        if (appId == null || noFill) {
            delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND);
        } else {
            videos.add(location);
            delegate.didCacheRewardedVideo(location);
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (!videos.remove(location)) return;
        delegate.didDisplayRewardedVideo(location);
        // The reward is always 1 in this stub; the SDK reports the amount set on the network.
        delegate.didCompleteRewardedVideo(location, 1);
        delegate.didCloseRewardedVideo(location);
    }
}
