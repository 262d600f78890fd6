/*
 * Shared setup and helpers for ad tests whose only video comes from PelmeVex, served over HTTP by
 * a local ad server. Before each test it mounts external storage, starts the game, creates and
 * inits FyberAdModule once per JVM, waits for the manifest upload and drains the engine's call
 * log. The helpers drive the module with dispatchNative as the engine does and read back the
 * engine calls it makes. Tests call loadVideo before play. play leaves finishing set, and
 * closeThePage followed by finishing.run delivers the result.
 */
package com.welletec.android.modules;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.chartboost.sdk.Chartboost;
import com.fyber.ads.videos.RewardedVideoActivity;
import com.fyber.mediation.pelmevex.rv.PelmeVexVideoHelperActivity;
import com.pelmevex.android.service.AdViewActivity;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;
import com.welletec.android.library.App;
import com.welletec.android.library.MainActivity;

import enginestandin.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import serverstandin.PelmeVexAdServer;

import java.util.List;

/**
 * The game with PelmeVex as the only network that has a video, reached through the engine's ad
 * module and Fyber, and PelmeVex's ad server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PelmeVexGame {
    /**
     * Static so that the module and its one init (method 0) survive from test to test; only the
     * first start creates it.
     */
    static FyberAdModule ads;
    /**
     * Created once on the fixed port 8189, so every test shares its request log and its gone set.
     */
    static PelmeVexAdServer server;
    MainActivity game;

    @Before
    public void start() throws Exception {
        // PelmeVex caches ad assets in the external cache directory, which needs mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (server == null) server = new PelmeVexAdServer("/pelmevex", 8189);
        // The other networks report no fill, so any video offered comes from PelmeVex.
        VunglePub.noFill = true;
        UnityAds.noFill = true;
        Chartboost.noFill = true;
        com.jirbo.adcolony.q.fill(false);
        game = App.start().get();
        if (ads == null) {
            ads = new FyberAdModule();
            // Method 0 inits the module with app id, token and user id; it runs only for the first
            // test.
            dispatch(0, "app-1", "token", "user-1", false);
        }
        // The server logs each request as "METHOD path status"; the module is ready once its
        // manifest POST has succeeded.
        App.waitFor(() -> server.requests.contains("POST /manifest 200"));
        // Drains the calls made during startup, so each test starts with an empty engine log.
        told();
    }

    @After
    public void close() {
        App.close();
    }

    /**
     * Runs the call, then idles the app so work the module posts has run before the caller looks
     * at Engine.calls.
     */
    void dispatch(int method, Object... params) {
        ReflectionHelpers.callInstanceMethod(ads, "dispatchNative",
                ClassParameter.from(int.class, method), ClassParameter.from(Object[].class, params));
        App.idle();
    }

    /**
     * Returns what the module told the engine since the last drain, as a copy, and clears the log
     * for the next step.
     */
    List<String> told() {
        App.idle();
        List<String> calls = List.copyOf(Engine.calls);
        Engine.calls.clear();
        return calls;
    }

    /** The engine asks whether there is a video, and gets its answer. */
    List<String> ask() {
        // Method 1 asks for a video; the answer comes back as sendFlag with the same two numbers
        // followed by the availability flag.
        dispatch(1, 0, 1);
        try {
            App.waitFor(() -> !Engine.calls.isEmpty());
        } catch (InterruptedException e) {
            // ask declares no checked exception so it can be used inside waitFor conditions, so an
            // interrupt is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return told();
    }

    /** The engine asks for a video until there is one: PelmeVex's, once its engine has started. */
    void loadVideo() throws InterruptedException {
        // Each false answer leads to a new ask, which is a new request, until PelmeVex has a video
        // ready.
        App.waitFor(() -> ask().contains("FyberAdModule.sendFlag(0, 1, true)"));
    }

    /**
     * The game plays the video: Fyber's screen, PelmeVex's helper, then the ad's own screen;
     * finishing then hands Fyber's answer back to the game.
     */
    AdViewActivity play() {
        // Method 2 plays the video; "gems" comes back in the reward call sendReward(1.0, gems,
        // null).
        dispatch(2, 0, 1, "gems");
        // Each screen is built from the intent the previous one started: the game starts Fyber's
        // screen for a result, that screen starts the helper, and the helper starts the ad view.
        Activity screen = Robolectric.buildActivity(RewardedVideoActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        Activity helper = Robolectric.buildActivity(PelmeVexVideoHelperActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        App.idle();
        AdViewActivity view = Robolectric.buildActivity(AdViewActivity.class, shadowOf(helper).getNextStartedActivity()).setup().get();
        // Hands Fyber's result code and intent to the game as an activity result. It is kept as a
        // Runnable so a test chooses when, for example only after the app listens again.
        finishing = () -> shadowOf(game).callOnActivityResult(0x80101, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return view;
    }

    Runnable finishing;
    /**
     * The engine calls expected after a watched, rewarded video, in order.
     */
    static final List<String> REWARDED = List.of("FyberAdModule.sendResults(true, false)", "FyberAdModule.sendResult(true)",
            "FyberAdModule.isRewardReady()", "FyberAdModule.sendReward(1.0, gems, null)", "FyberAdModule.sendResults(false, true)");

    /** The page's close link. */
    void closeThePage(AdViewActivity view) {
        // Relies on the ad view's layout: the content view's first child holds the WebView as its
        // second child.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The client returns false even for the close link, yet the view still finishes; callers
        // check that with isFinishing.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mbrix://close"));
        App.idle();
    }
}
