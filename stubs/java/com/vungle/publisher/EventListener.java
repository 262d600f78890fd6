/*
 * Stand-in for the Vungle SDK (an ad network that no registry serves).
 */
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView);
    void onAdStart();
    void onAdPlayableChanged(boolean isAdPlayable);
    void onAdUnavailable(String reason);
    void onVideoView(boolean isCompleteView, int watchedMillis, int videoDurationMillis);
}
