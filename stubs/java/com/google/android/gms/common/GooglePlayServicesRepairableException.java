/* Stand-in for Google Play services (see GooglePlayServicesUtil): Play services needs repair or an update. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int errorCode) {
        super("Google Play services is not available: " + errorCode);
    }
}
