/*
 * Checks that when Play Services are reported missing, FatAppSocialGaming is unavailable and its
 * silent sign-in shows the Play Services error dialog the first time only.
 */
package com.welletec.android.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.welletec.android.library.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesMissingTest {
    @Test
    public void withoutPlayServicesSignInShowsTheirErrorOnce() throws Exception {
        // Set before App.start(), so availability is decided while the service is missing.
        GooglePlayServicesUtil.availability = ConnectionResult.SERVICE_MISSING;
        App.start();
        FatAppSocialGaming games = FatAppSocialGaming.getInstance();
        assertFalse(games.isAvailable());
        games.authenticateIfNotAuthenticated(true);
        App.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        games.authenticateIfNotAuthenticated(true);
        // The latest dialog is still the dismissed one, so no second dialog was shown.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
