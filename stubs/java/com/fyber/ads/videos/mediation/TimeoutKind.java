/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.videos.mediation;

/** What happened while a rewarded video played. */
public enum TimeoutKind {
    Started, Finished, Aborted, Closed, Error, Timeout
}
