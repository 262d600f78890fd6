/*
 * Stand-in for the Unity Ads 1.x SDK (an ad network that no registry serves).
 */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onFetchCompleted();
    void onFetchFailed();
    void onShow();
    void onHide();
    void onVideoStarted();
    void onVideoCompleted(String rewardItemKey, boolean skipped);
}
