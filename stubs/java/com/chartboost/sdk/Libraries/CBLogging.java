/*
 * Stand-in for the Chartboost SDK (an ad network that no registry serves).
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level { NONE, INTEGRATION, ALL }
}
