/*
 * Stand-in for the Play Games samples' BaseGameUtils: a connection that needs sign-in is resolved
 * through the sign-in screen, whose result comes back with the request code; any other failure
 * shows the error and reports that no resolution is pending.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        // Only sign-in resolves; the sample resolves any failure with a resolution.
        if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
            activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), requestCode);
            return true;
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescription) {
        showAlert(activity, activity.getString(errorDescription));
    }

    static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
