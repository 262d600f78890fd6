/*
 * Receives Chartboost SDK callbacks, logs each under a fixed tag and forwards chosen events to the
 * sub-adapters held by ChartboostAdapter. Interstitial caching, display, close and click, and
 * rewarded video load failure, display, completion and close are forwarded; the remaining
 * callbacks only log. The should-methods return the base delegate's shouldRequestInterstitial
 * answer for the location. Interstitial load failures are split by error type, so some never reach
 * the interstitial adapter.
 */
package com.fyber.mediation.chartboost;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.fyber.utils.Logger;

public class ChartboostListener extends ChartboostDelegate {

    final ChartboostAdapter adapter;

    /**
     * Set once in the constructor; this class logs under its own tag rather than
     * ChartboostAdapter.logTag.
     */
    private final String tag;

    public ChartboostListener(ChartboostAdapter adapter) {
        super();
        this.adapter = adapter;
        tag = "FyberChartboostDelegate";
    }


    @Override
    public boolean shouldRequestInterstitial(String location) {
        // The decision is left to the base delegate; this override only logs it.
        boolean result = super.shouldRequestInterstitial(location);
        logDebug("Should we request for an interstitial? " + result);
        return result;
    }


    @Override
    public boolean shouldDisplayInterstitial(String location) {
        boolean result = super.shouldRequestInterstitial(location);
        logDebug("Should we display an interstitial? " + result);
        return result;
    }


    @Override
    public void didCacheInterstitial(String location) {
        super.didCacheInterstitial(location);
        logDebug("Interstitial has been cached.");
        // interstitialAdapter is read directly, so this relies on the setup runnable in
        // ChartboostAdapter.start having created it.
        adapter.interstitialAdapter.interstitialCached();
    }


    @Override
    public void didFailToLoadInterstitial(String location, CBImpressionError error) {
        logDebug("Interstitial load failed.");
        super.didFailToLoadInterstitial(location, error);
        // NO_AD_FOUND and INTERNET_UNAVAILABLE are logged at debug level and interstitialFailed is
        // not called; every other error is logged as an error and reported with its toString as
        // the reason.
        if (error.equals(CBImpressionError.NO_AD_FOUND) || error.equals(CBImpressionError.INTERNET_UNAVAILABLE)) {
            Logger.debug(tag, "Location: " + location);
            Logger.debug(tag, "Error: " + error);
        } else {
            Logger.error(tag, "Location: " + location);
            Logger.error(tag, "Error: " + error);
            adapter.interstitialAdapter.interstitialFailed(error.toString());
        }
    }


    @Override
    public void didDismissInterstitial(String location) {
        // Dismissal is only logged; the adapter hears of the close through didCloseInterstitial.
        logDebug("Interstitial has been dismissed.");
        super.didDismissInterstitial(location);
    }

    @Override
    public void didCloseInterstitial(String location) {
        logDebug("Interstitial has been closed.");
        super.didCloseInterstitial(location);
        adapter.interstitialAdapter.interstitialClosed();
    }


    @Override
    public void didClickInterstitial(String location) {
        logDebug("Interstitial has been clicked.");
        super.didClickInterstitial(location);
        adapter.interstitialAdapter.interstitialClicked();
    }


    @Override
    public void didDisplayInterstitial(String location) {
        logDebug("Interstitial has been displayed.");
        super.didDisplayInterstitial(location);
        adapter.interstitialAdapter.interstitialShown();
    }


    @Override
    public void didFailToRecordClick(String uri, CBClickError error) {
        // A failed click record is only logged and is not reported to either sub-adapter.
        logDebug("Click failed to be recorded.");
        Logger.error(tag, "URI: " + uri);
        Logger.error(tag, "Error: " + error);

        super.didFailToRecordClick(uri, error);
    }


    @Override
    public void didPauseClickForConfirmation() {
        logDebug("didPauseClickForConfirmation() has been invoked");
        super.didPauseClickForConfirmation();
    }


    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        boolean result = super.shouldRequestInterstitial(location);
        logDebug("Should we display RV? " + result);
        return result;
    }


    @Override
    public void didCacheRewardedVideo(String location) {
        // Unlike interstitials, a cached rewarded video is not reported to the video adapter.
        logDebug("RV has been cached");
        super.didCacheRewardedVideo(location);
    }


    @Override
    public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {
        logDebug("RV failed to be loaded.");
        Logger.error(tag, "Location: " + location);
        Logger.error(tag, "Error: " + error);
        // Every error type counts as a load failure here, with no split as on the interstitial
        // path, and the error itself is not passed on.
        adapter.rewardedVideoAdapter.videoLoadFailed();
        super.didFailToLoadRewardedVideo(location, error);
    }


    @Override
    public void didDismissRewardedVideo(String location) {
        // Only didCloseRewardedVideo calls videoClosed, so a dismissal alone does not count as a
        // close.
        logDebug("RV has been dismissed - let's DO NOT notify as closed");
        super.didDismissRewardedVideo(location);
    }


    @Override
    public void didCloseRewardedVideo(String location) {
        logDebug("RV has been closed");
        // The adapter is notified before the base delegate here, the reverse of the interstitial
        // close order.
        adapter.rewardedVideoAdapter.videoClosed();
        super.didCloseRewardedVideo(location);
    }


    @Override
    public void didClickRewardedVideo(String location) {
        logDebug("RV has been clicked");
        // Rewarded video clicks are logged but not forwarded.
        super.didClickRewardedVideo(location);
    }


    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        logDebug("RV has been completed");
        super.didCompleteRewardedVideo(location, reward);
        // videoCompleted takes no argument, so the reward amount from the SDK is not passed on.
        adapter.rewardedVideoAdapter.videoCompleted();
    }


    @Override
    public void didDisplayRewardedVideo(String location) {
        logDebug("RV has just been shown");
        super.didDisplayRewardedVideo(location);
        adapter.rewardedVideoAdapter.videoStarted();
    }


    @Override
    public void willDisplayVideo(String location) {
        logDebug("RV is about to be displayed");
        super.willDisplayVideo(location);
    }


    private void logDebug(String message) {
        Logger.debug(tag, message);
    }
}
