/*
 * Stand-in for Google Play services' advertising-id client (a device service that no registry
 * serves): a blocking lookup that refuses the main thread and an unavailable Play services, and
 * otherwise answers this device's id, made once per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (availability == ConnectionResult.SERVICE_MISSING) throw new GooglePlayServicesNotAvailableException(availability);
        if (availability != ConnectionResult.SUCCESS) throw new GooglePlayServicesRepairableException(availability);
        // Gives a random per-process id, never limited; Play services returns the device's
        // advertising id and user setting.
        return new Info(DEVICE_ID, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
