/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.interstitials;

/** Why an interstitial closed. */
public enum a {
    ReasonUserClosedAd, ReasonUserClickedOnAd, ReasonError
}
