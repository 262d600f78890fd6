/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves).
 */
package com.fyber;

public final class SdkInfo {
    public static final String VERSION = "8.1.0";
}
