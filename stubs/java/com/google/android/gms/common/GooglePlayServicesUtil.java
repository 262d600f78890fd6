/*
 * Stand-in for Google Play services (a sign-in service): availability is SUCCESS unless a test
 * sets another code; the error dialog is a plain alert.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
    /** The code isGooglePlayServicesAvailable answers; tests may set another. */
    public static int availability = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Always a dialog; Play services gives null for SUCCESS.
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services is not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
