/*
 * Callbacks the app implements; AdApiImpl calls each one on the main thread.
 */
package com.pelmevex.android.ads;

public interface AdEventsListener {

    void onEngineStarted(String sessionID);

    void onAdLoaded(String adID);

    void onAdFailed(String adID);

    void onAdDisplayed(String adID);

    void onAdDismissed(String adID);

}
