/*
 * Immutable pair fixed at construction; the package-private constructor lets only classes in this
 * package create instances, while anyone can read both values.
 */
package com.pelmevex.android;

/**
 * An advertising id together with its limit-ad-tracking flag.
 */

public final class AdUnitInfo {

    private final String advertisingId;
    private final boolean limitAdTracking;


    AdUnitInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    public String getAdvertisingId() {return advertisingId; }

    public boolean getLimitAdTracking() { return limitAdTracking; }
}
