/*
 * Checks the startup cover. After setup the SplashView shows, and the GameSurfaceView appears once
 * the engine is bound and started. The cover stays until three seconds have passed and is then
 * removed, after which Back goes to the engine instead of finishing the activity.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.welletec.android.library.view.GameSurfaceView;
import com.welletec.android.library.view.SplashView;

import enginestandin.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Searches the view tree depth first and returns true as soon as the view or any descendant is
     * an instance of type.
     */
    public static boolean shows(View view, Class<?> type) {
        if (type.isInstance(view)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), type)) return true;
        }
        return false;
    }

    @Test
    public void coverStaysUntilSplashTimeAndNativeReadinessThenHides() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(activity.gameView, SplashView.class));

        // Waiting for GameSurfaceView lets the startup reach the engine before its calls are
        // checked.
        App.waitFor(() -> shows(activity.gameView, GameSurfaceView.class));
        // The language is the last argument of the bind call and is matched against
        // FatApp.getCurrentLanguage.
        assertTrue("the engine is bound with the game's language", Engine.called("FatApp.bindNativeCode")
                && Engine.calls.stream().anyMatch(c -> c.startsWith("FatApp.bindNativeCode") && c.endsWith(", " + FatApp.getCurrentLanguage() + ")")));
        assertTrue(Engine.calls.contains("Gateway.inputOnlineStatus(true, false)"));
        assertTrue(Engine.called("Gateway.nativeActivityCreate"));
        assertTrue("the cover waits for the splash time", shows(activity.gameView, SplashView.class));

        App.idleFor(3000);
        assertFalse(shows(activity.gameView, SplashView.class));
        assertTrue(shows(activity.gameView, GameSurfaceView.class));

        // Once started, Back is offered to the engine instead of closing the game.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(Engine.called("Gateway.inputBackButtonPress"));
    }
}
