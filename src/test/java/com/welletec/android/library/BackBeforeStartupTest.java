package com.welletec.android.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import enginestandin.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackBeforeStartupTest {
    @Test
    public void backClosesTheGameWhileItIsStillStarting() {
        // Startup goes on only as the main looper runs, so Back comes before it ends.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The engine was never told of the Back press, since startup had not yet reached it.
        assertFalse(Engine.called("Gateway.inputBackButtonPress"));
    }
}
