/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads;

/** The kind of ad a request was for. */
public enum a {
    OFFER_WALL, REWARDED_VIDEO, INTERSTITIAL
}
