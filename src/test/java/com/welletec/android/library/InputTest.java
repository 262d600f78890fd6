/*
 * Sends touches, keys, focus changes, battery broadcasts and network changes to a started game,
 * then checks the Gateway calls recorded in Engine.calls. Touches are built with touch and sent
 * straight to the GameSurfaceView found under the activity's game view, while key events go
 * through the window's decor view. The tests show four things. A second finger is passed on only
 * while multi-touch is on. The engine is paused and resumed with focus, low battery and the
 * activity's pause. Menu is reported when pressed. Connectivity changes are reported along with
 * the online state.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welletec.android.library.view.GameSurfaceView;

import enginestandin.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    @After
    public void close() {
        App.close();
    }

    /**
     * This is a depth-first search for the first GameSurfaceView, with the view itself checked
     * first. It returns null if the tree has none.
     */
    static View gameView(View view) {
        if (view instanceof GameSurfaceView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = gameView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per pointer, with pointer ids 0, 1 and so on.
        // touch(ACTION_DOWN, 10, 20) is one pointer at 10, 20, and an odd last value is dropped by
        // the division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same. The other arguments give no meta or button state,
        // a precision of 1, and zero for device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    int touches() {
        int n = 0;
        // Counting happens under the list's lock, so appends made under that lock cannot
        // interleave with the loop.
        synchronized (Engine.calls) {
            for (String call : Engine.calls) if (call.startsWith("Gateway.inputTouchEvent")) n++;
        }
        return n;
    }

    @Test
    public void aSecondFingerCountsOnlyOnceMultiTouchIsOn() throws Exception {
        MainActivity activity = App.start().get();
        View view = gameView(activity.gameView);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        assertTrue(Engine.calls.contains("Gateway.inputTouchEvent(0, 0, 10.0, 20.0)"));

        // This is pointer-down for index 1: the action code with the pointer index shifted into
        // its index bits.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(touch(pointerDown, 10, 20, 50, 60));
        // There is still only one touch, because with multi-touch off the second finger is
        // dropped.
        assertEquals(1, touches());

        // The setting takes effect through the main looper, so the looper is idled before the next
        // touches.
        FatApp.SetMultiTouchEnabled(true);
        App.idle();
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(touch(pointerDown, 10, 20, 50, 60));
        assertTrue(Engine.calls.contains("Gateway.inputTouchEvent(1, 0, 50.0, 60.0)"));

        // Turning it off lifts the second finger.
        FatApp.SetMultiTouchEnabled(false);
        App.idle();
        assertTrue(Engine.calls.contains("Gateway.inputTouchEvent(1, 1, 50.0, 60.0)"));
    }

    @Test
    public void theEngineIsPausedWhileTheGameIsHiddenOrUnfocusedAndOnLowBattery() throws Exception {
        ActivityController<MainActivity> app = App.start();
        app.windowFocusChanged(true);
        // Gaining focus after startup resumes the engine, so the last call is
        // mainThreadPauseResume(true).
        assertEquals("Gateway.mainThreadPauseResume(true)", Engine.calls.get(Engine.calls.size() - 1));

        Engine.calls.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        App.idle();
        // Low battery pauses the engine and then resumes it, in that order.
        assertEquals("[Gateway.mainThreadPauseResume(false), Gateway.mainThreadPauseResume(true)]", Engine.calls.toString());

        app.pause();
        assertTrue(Engine.calls.contains("Gateway.mainThreadPauseResume(false)"));
        Engine.calls.clear();
        app.resume();
        assertEquals("[Gateway.mainThreadPauseResume(true)]", Engine.calls.toString());
    }

    @Test
    public void menuReachesTheEngineOnlyWhenPressed() throws Exception {
        MainActivity activity = App.start().get();
        assertFalse(Engine.called("Gateway.inputOptionsButtonPress"));
        // A key reaches the window's decor view first, as on a device.
        View window = activity.getWindow().getDecorView();
        // Both a down and an up are sent, making a full press. The assertion before them shows
        // that startup alone reports no options press.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        App.idle();
        assertTrue(Engine.calls.contains("Gateway.inputOptionsButtonPress()"));
    }

    @Test
    public void theOnlineStateReachesTheEngineWithItsChanges() throws Exception {
        // The first start in the process told the engine it was online (see StartupTest).
        MainActivity activity = App.start().get();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        // A new Connectivity reads the current network and reports online false. Once a connected
        // Wi-Fi network is set, it reports true; the second argument is true both times.
        new Connectivity(activity).update();
        assertTrue(Engine.calls.contains("Gateway.inputOnlineStatus(false, true)"));

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new Connectivity(activity).update();
        assertTrue(Engine.calls.contains("Gateway.inputOnlineStatus(true, true)"));
    }
}
