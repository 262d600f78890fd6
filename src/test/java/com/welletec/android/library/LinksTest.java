/*
 * Exercises the gateway's outward calls on a started MainActivity. openURL must start a chooser
 * that wraps the link, and openMarket must start a plain view intent for the market link.
 * isAppInstalled must follow whether the package manager resolves a launcher intent for the
 * package. App.close runs after each test, so every test begins from a fresh start.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    @After
    public void close() {
        App.close();
    }

    @Test
    public void aLinkOpensInAChooserAndTheStoreDirectly() throws Exception {
        MainActivity activity = App.start().get();
        NativeGateway.openURL("https://example.org/help");
        // The idle lets queued work finish before the next started activity is read.
        App.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.org/help", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        NativeGateway.openMarket("market://details?id=com.example.game");
        App.idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game", market.getDataString());
    }

    @Test
    public void anAppCountsAsInstalledWhenItCanBeLaunched() throws Exception {
        App.start();
        assertFalse(NativeGateway.isAppInstalled("com.example.other"));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.other";
        launcher.activityInfo.name = "com.example.other.Main";
        // Registering a launcher activity for the package in the shadow package manager is all it
        // takes for the same query to return true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.other"), launcher);
        assertTrue(NativeGateway.isAppInstalled("com.example.other"));
    }
}
