/*
 * Stand-in for the Chartboost SDK (an ad network that no registry serves).
 */
package com.chartboost.sdk.Model;

public class CBError {
    /**
     * The real SDK has more impression errors than these three.
     */
    public enum CBImpressionError { INTERNAL, INTERNET_UNAVAILABLE, NO_AD_FOUND }
    public enum CBClickError { URI_INVALID, URI_UNRECOGNIZED }
}
