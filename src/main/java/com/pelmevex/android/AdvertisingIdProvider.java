package com.pelmevex.android;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id from Google Play services, with its limit-ad-tracking flag. Blocks,
 * so it runs off the main thread; throws when Play services cannot answer.
 */
public final class AdvertisingIdProvider {
    /**
     * Must run off the main thread: Play services' call blocks and refuses the main thread.
     */
    public static AdUnitInfo getAdUnitInfo(Context context) throws Exception {
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return new AdUnitInfo(info.getId(), info.isLimitAdTrackingEnabled());
    }
}
