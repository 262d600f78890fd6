/* Stand-in for Google Play services (see GooglePlayServicesUtil): Play services is missing. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services is missing: " + errorCode);
    }
}
