/*
 * Drives FatAppSocialGaming's sign-in, scores, achievements and screens against the
 * GoogleApiClient and Games classes. Static fields on those classes set the connection result and
 * record scores and unlocks. Each test starts the app, lets posted main-thread work run with
 * App.idle(), and reads screens opened for result through the activity's shadow. A
 * cancelled-sign-in counter in shared preferences decides whether the game still signs in silently
 * at start.
 */
package com.welletec.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.welletec.android.library.App;
import com.welletec.android.library.MainActivity;
import com.welletec.android.trunk.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    final FatAppSocialGaming games = FatAppSocialGaming.getInstance();

    @After
    public void close() {
        // connectResult is static and shared by all tests, so it is put back to SUCCESS. The
        // manual sign-in that follows also sets the cancel counter back to zero, as the cancel
        // test shows.
        GoogleApiClient.connectResult = ConnectionResult.SUCCESS;
        games.userInitiatedSignIn();
        App.idle();
        App.close();
    }

    static int cancels() {
        // A missing key reads as 0.
        return AppGlobals.context.getSharedPreferences("ffgoogleservicesmanager", Context.MODE_PRIVATE).getInt("canceledSignInCounter", 0);
    }

    /** The game started and the engine asked for the silent sign-in it makes at start. */
    MainActivity startSignedIn() throws InterruptedException {
        MainActivity activity = App.start().get();
        games.authenticateIfNotAuthenticated(true);
        App.idle();
        return activity;
    }

    @Test
    public void theGameSignsInAtStartAndReportsScoresAndFinishedAchievements() throws Exception {
        startSignedIn();
        assertTrue(games.isAvailable());
        assertTrue(games.isSignedIn());

        games.reportScore(1200, "lb_main");
        games.reportAchievement("first_win", 50f);
        // An achievement reported at 50 is not unlocked; only the report at 100 unlocks it.
        assertFalse(Games.Achievements.unlocked.contains("first_win"));
        games.reportAchievement("first_win", 100f);
        assertEquals(Long.valueOf(1200), Games.Leaderboards.scores.get("lb_main"));
        assertTrue(Games.Achievements.unlocked.contains("first_win"));
    }

    @Test
    public void leaderboardsAndAchievementsOpenTheirScreens() throws Exception {
        MainActivity activity = startSignedIn();
        games.showLeaderboard("lb_main");
        App.idle();
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // Each screen opens for result with its own request code: 262155 for a leaderboard, which
        // carries the board's id, and 262154 for achievements.
        assertEquals(262155, board.requestCode);
        assertEquals("lb_main", board.intent.getStringExtra("leaderboardId"));
        games.showAchievements();
        App.idle();
        assertEquals(262154, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void requestsTheGameClosesOnLeaveItWhole() throws Exception {
        startSignedIn();
        games.userInitiatedSignOut();
        games.userInitiatedSignIn();
        games.showAchievements();
        games.showLeaderboard("lb_main");
        // The screen is destroyed, as GamesSignInHandler.onDestroy does, before the main thread
        // gets to the requests.
        games.detach();
        App.idle();
        App.close();
        MainActivity activity = startSignedIn();
        java.util.Set<Integer> opened = new java.util.HashSet<>();
        // Drains every intent started for result, so the set holds each screen that opened,
        // whatever the order.
        for (ShadowActivity.IntentForResult screen; (screen = shadowOf(activity).getNextStartedActivityForResult()) != null; ) opened.add(screen.requestCode);
        assertEquals("the screens asked for open at the next sign-in", java.util.Set.of(262154, 262155), opened);
    }

    @Test
    public void aScreenAskingToReconnectCountsAsACancelledSignInAndStopsAutomaticSignIn() throws Exception {
        MainActivity activity = startSignedIn();
        int before = cancels();
        games.showAchievements();
        App.idle();
        // Delivers result 10001 to the achievements screen, which the test treats as a request to
        // reconnect.
        shadowOf(activity).callOnActivityResult(262154, 10001, null);
        assertEquals(before + 1, cancels());

        games.userInitiatedSignOut();
        App.idle();
        assertFalse(games.isSignedIn());
        App.close();
        startSignedIn();
        // Once the counter shows a cancel, the silent sign-in at start no longer signs the game
        // in.
        assertFalse("after a cancel the game no longer signs in by itself", games.isSignedIn());

        games.userInitiatedSignIn();
        App.idle();
        assertTrue(games.isSignedIn());
        // A sign-in the user starts succeeds and clears the counter.
        assertEquals(0, cancels());
    }

    @Test
    public void aConnectionThatNeedsSignInIsResolvedThroughTheSignInScreen() throws Exception {
        // With SIGN_IN_REQUIRED, the connection has to be resolved by opening the sign-in screen
        // for result with code 0x40001.
        GoogleApiClient.connectResult = ConnectionResult.SIGN_IN_REQUIRED;
        MainActivity activity = App.start().get();
        games.userInitiatedSignIn();
        App.idle();
        assertEquals(0x40001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Switched to SUCCESS before RESULT_OK is delivered, so the reconnect that follows
        // succeeds.
        GoogleApiClient.connectResult = ConnectionResult.SUCCESS;
        shadowOf(activity).callOnActivityResult(0x40001, Activity.RESULT_OK, null);
        App.idle();
        assertTrue(games.isSignedIn());
    }
}
