/*
 * Robolectric tests drive Analytics the way the engine does, calling its dispatchNative(id,
 * params) by reflection, and read what the analytics libraries recorded. The tests show id 0
 * carrying a server URL, id 1 an app key and id 2 an event. The Flurry test checks that startup
 * alone sets the key and opens the session, and that the activity's stop closes it. The Countly
 * test checks that nothing starts until both the URL and a non-empty key are in. The last two
 * tests cover Logger: which lines reach Android's log, and how an installed LogBackend takes over.
 */
package com.welletec.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.welletec.android.library.App;
import com.welletec.android.library.MainActivity;

import libraries.common.logging.LogBackend;
import libraries.common.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.e;
import ly.count.android.sdk.f;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void clearRecorded() {
        // These recorders are static and outlive a test, so each test starts from empty lists;
        // FlurryAgent's key and session flag are not reset here.
        FlurryAgent.events.clear();
        FlurryAgent.eventParams.clear();
        e.a().events.clear();
        e.a().segments.clear();
        e.a().counts.clear();
    }

    @After
    public void close() {
        App.close();
    }

    /** The engine's call: Analytics.dispatchNative(id, params) on the instance it made. */
    static void dispatch(Analytics analytics, int id, Object... params) {
        // The method is looked up with the exact types int and Object[], so the varargs arrive as
        // one Object[] just as the engine passes them.
        ReflectionHelpers.callInstanceMethod(analytics, "dispatchNative",
                ClassParameter.from(int.class, id), ClassParameter.from(Object[].class, params));
    }

    @Test
    public void flurryRunsFromStartupWithTheActivityAndTakesTheEnginesEvents() throws Exception {
        ActivityController<MainActivity> app = App.start();
        // The test has made no init call before these checks, so App.start alone has set the key
        // and opened the session.
        assertEquals("YOUR_ANALYTICS_API_KEY", FlurryAgent.apiKey);
        assertTrue(FlurryAgent.sessionOpen);
        Analytics.oneTimeInit2("OTHER_KEY", true);
        assertEquals("the startup init is the only one", "YOUR_ANALYTICS_API_KEY", FlurryAgent.apiKey);

        Analytics analytics = new Analytics();
        // Arguments as used here: target, kind, count, a double, the name, then key/value pairs.
        // Target 1 reaches Flurry. Kinds 0, 1 and 2 record as "name", "name (timed)" and "name
        // (ended)". The pair with an empty key ("" to "x") is dropped, which leaves only level=4.
        dispatch(analytics, 2, 1, 0, 1, 0.0, "level_up", new String[] {"level", "4", "", "x"});
        dispatch(analytics, 2, 1, 1, 1, 0.0, "boss", new String[0]);
        dispatch(analytics, 2, 1, 2, 1, 0.0, "boss", new String[0]);
        assertEquals(List.of("level_up", "boss (timed)", "boss (ended)"), FlurryAgent.events);
        assertEquals(Map.of("level", "4"), FlurryAgent.eventParams.get(0));

        // Stopping the activity must close the session. Start and resume bring the activity back
        // up before close() runs.
        app.pause().stop();
        assertFalse(FlurryAgent.sessionOpen);
        app.start().resume();
    }

    @Test
    public void countlyStartsOnlyWithItsAppKeyAndServerAndFollowsTheActivity() throws Exception {
        ActivityController<MainActivity> app = App.start();
        Analytics.configureCountly(MainActivity.class, "MainActivity", true);
        Analytics analytics = new Analytics();
        // An empty app key counts as none, and a server URL that comes without a key is held
        // rather than applied.
        dispatch(analytics, 1, "");
        dispatch(analytics, 0, "http://127.0.0.1:1/countly");
        assertNull("no app key yet", e.a().serverUrl);

        // Once the key arrives, the held URL is applied with it, and the activity that is already
        // running is counted at once.
        dispatch(analytics, 1, "app-key");
        assertEquals("http://127.0.0.1:1/countly", e.a().serverUrl);
        assertEquals("app-key", e.a().appKey);
        assertEquals(f.TEST, e.a().mode);
        assertEquals("started with the running activity", 1, e.a().activities);

        // Target 2 reaches Countly and target 1 does not, so only "coins" is recorded, with its
        // pair as the segment and its count 3 kept as 3.0.
        dispatch(analytics, 2, 2, 0, 3, 1.5, "coins", new String[] {"from", "chest"});
        dispatch(analytics, 2, 1, 0, 1, 0.0, "flurry_only", new String[0]);
        assertEquals(List.of("coins"), e.a().events);
        assertEquals(Map.of("from", "chest"), e.a().segments.get(0));
        assertEquals(3.0, e.a().counts.get(0)[0], 0);

        // Countly follows the activity's life: stopping it takes the activity count from 1 to 0.
        app.pause().stop();
        assertEquals(0, e.a().activities);
        app.start().resume();
    }

    @Test
    public void loggerLinesAtWarnOrAboveReachAndroidsLog() {
        // At the default level, verbose is dropped and warn passes, formatted from its arguments:
        // "disk %s" with "full" gives "disk full".
        Logger.verbose("Tag", "quiet");
        Logger.warn("Tag", "disk %s", "full");
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Tag");
        assertEquals(1, lines.size());
        assertEquals(Log.WARN, lines.get(0).type);
        assertEquals("disk full", lines.get(0).msg);
    }

    @Test
    public void anInstalledBackendGetsTheLinesAndDebugOnceTheLevelIsLowered() {
        // A backend that keeps "method message" of each line it gets.
        List<String> got = new ArrayList<>();
        // The dynamic proxy answers every LogBackend method. args[1] is the already formatted
        // message, and each call returns 0.
        Logger.setBackend((LogBackend) Proxy.newProxyInstance(LogBackend.class.getClassLoader(),
                new Class<?>[] {LogBackend.class}, (proxy, method, args) -> {
                    got.add(method.getName() + " " + args[1]);
                    return 0;
                }));
        try {
            Logger.warn("Tag", "disk %s", "full");
            Logger.error("Tag", "gone");
            // Debug is still below the level, so the backend sees only the warn and error lines.
            Logger.debug(AnalyticsTest.class, "quiet");
            assertEquals(List.of("warn disk full", "error gone"), got);
            Logger.setLevel(Log.DEBUG);
            Logger.debug(AnalyticsTest.class, "loud");
            assertEquals("debug loud", got.get(2));
            // While a backend is installed, none of these lines go to Android's log for the tag.
            assertTrue(ShadowLog.getLogsForTag("Tag").isEmpty());
        } finally {
            // Logger's backend and level are static, so both are put back (no backend, warn) for
            // the other tests.
            Logger.setBackend(null);
            Logger.setLevel(Log.WARN);
        }
    }
}
