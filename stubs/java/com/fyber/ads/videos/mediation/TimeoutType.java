/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.videos.mediation;

/** How a rewarded-video adapter answered whether it has a video. */
public enum TimeoutType {
    Success, NoVideoAvailable, Timeout, Error
}
