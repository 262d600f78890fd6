/*
 * Checks the Java side of the engine's native player resources. newResource is called by
 * reflection, as the engine would call it, and the test watches the native calls recorded in
 * Engine.calls. While the game shows, a resource grabs its players, tells the engine it is ready,
 * and hands out slots from 0 up until they run out. When the players cannot be had, a dialog
 * titled Sound unavailable appears. The After method resets the static no-free-players flag, which
 * would otherwise carry into later tests, and closes the app.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welletec.android.library.opensl.NativeMonitoredResource;

import enginestandin.Engine;
import enginestandin.ShadowAudio.ShadowNativeMonitoredResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class EngineResourcesTest {
    @After
    public void close() {
        ShadowNativeMonitoredResource.noFreePlayers = false;
        App.close();
    }

    /** The engine's call that makes a resource of its own players. */
    static Object newResource(long handle, int players) {
        // newResource is private and static, so it is reached by reflection. The handle given here
        // comes back in the native calls, as in nativeReady(5).
        return ReflectionHelpers.callStaticMethod(NativeMonitoredResource.class, "newResource",
                ClassParameter.from(long.class, handle), ClassParameter.from(int.class, players), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void theEnginesPlayersAreTakenWhileTheGameShowsAndHandedToIt() throws Exception {
        App.start();
        App.frame();
        Object resource = newResource(5, 2);
        App.waitFor(() -> Engine.calls.contains("NativeMonitoredResource.nativeReady(5)"));
        // Once nativeReady(5) has been seen, the grab for handle 5 has already been made.
        assertTrue(Engine.calls.contains("NativeMonitoredResource.nativeGrab(5, 1)"));
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(resource, "obtainSlot"));
        assertEquals(1, (int) ReflectionHelpers.callInstanceMethod(resource, "obtainSlot"));
        // With two players, a third obtainSlot gets -1. Recovering slot 0 makes it the next slot
        // handed out.
        assertEquals("both are out", -1, (int) ReflectionHelpers.callInstanceMethod(resource, "obtainSlot"));
        ReflectionHelpers.callInstanceMethod(resource, "recoveredSlot", ClassParameter.from(int.class, 0));
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(resource, "obtainSlot"));
    }

    @Test
    public void playersThatCannotBeHadShowTheLackOfAudioDialog() throws Exception {
        App.start();
        App.frame();
        // The flag is set after startup, so only the resource made next finds no free players.
        ShadowNativeMonitoredResource.noFreePlayers = true;
        newResource(6, 1);
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Sound unavailable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
