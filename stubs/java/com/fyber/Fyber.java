/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves).
 */
package com.fyber;

public final class Fyber {
    public static final String VERSION = SdkInfo.VERSION;
}
