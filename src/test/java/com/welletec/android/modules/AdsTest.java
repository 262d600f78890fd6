/*
 * Drives the ad module as the engine does, through reflective dispatchNative calls made against
 * the ad server on port 8190, and checks each outcome against the recorded engine calls. The
 * module is made and started once per process and kept in a static. Each test starts a fresh game
 * and server, and close stops the server, resets the no-fill and reward flags it names, and closes
 * the app. Ad screens are played by building the activity the game started and handing its result
 * back through callOnActivityResult.
 */
package com.welletec.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fyber.ads.videos.RewardedVideoActivity;
import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.SdkCore;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.chartboost.sdk.Chartboost;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;
import com.welletec.android.library.App;
import com.welletec.android.library.MainActivity;

import enginestandin.Engine;
import enginestandin.ShadowFyberAdModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import serverstandin.FyberAdServer;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** The engine makes the module, and starts the SDK through it, once in the process. */
    static FyberAdModule ads;
    /**
     * Engine calls recorded while the module started. Only the first test to run start() fills
     * this list, so later tests see the same lines.
     */
    static List<String> startLines;
    /**
     * The current test's activity; the ad screens appear among its started activities, and their
     * results go back to it.
     */
    MainActivity game;
    /** The ad server that mediation.json names. */
    FyberAdServer server;

    @After
    public void close() {
        server.stop();
        // Resetting the flags here keeps a no-fill set by one test from changing which network
        // serves the next one.
        VunglePub.noFill = false;
        UnityAds.noFill = false;
        Chartboost.noFill = false;
        com.google.android.gms.ads.InterstitialAd.noFill = false;
        com.facebook.ads.InterstitialAd.noFill = false;
        com.jirbo.adcolony.q.fill(true);
        ShadowFyberAdModule.rewardReady = false;
        App.close();
    }

    /** The engine's call: FyberAdModule.dispatchNative(method, params) on the module it made. */
    void dispatch(int method, Object... params) {
        // The params array is passed as a single Object[] argument, and the idle lets posted
        // answers be recorded before the caller reads them.
        ReflectionHelpers.callInstanceMethod(ads, "dispatchNative",
                ClassParameter.from(int.class, method), ClassParameter.from(Object[].class, params));
        App.idle();
    }

    void start() throws Exception {
        // Started before the game so that the SDK finds it listening; each test gets a fresh one
        // because close stops it.
        server = new FyberAdServer(8190);
        game = App.start().get();
        // Calls made during the game's start are dropped, so only ad traffic is checked.
        Engine.calls.clear();
        // The module exists once in the process, so only the first test to get here starts the
        // SDK; the rest reuse ads and startLines.
        if (ads == null) {
            // AdColony's dashboard makes its rewarded zone pay virtual currency.
            com.jirbo.adcolony.q.v4vcZones.add("YOUR_ADCOLONY_REWARDED_ZONE");
            ads = new FyberAdModule();
            dispatch(0, "app-1", "token", "user-1", false);
            startLines = told();
        }
    }

    /**
     * Idles first, then returns a copy of the recorded calls and clears the log, so each check
     * sees only the calls made since the last one.
     */
    List<String> told() {
        App.idle();
        List<String> calls = List.copyOf(Engine.calls);
        Engine.calls.clear();
        return calls;
    }

    /** The engine asks for an interstitial; the SDK's request to the ad server is answered first. */
    void requestInterstitial() throws InterruptedException {
        // The SDK's request pool shows when a request has been answered. The completed count is
        // read before the dispatch and awaited after it, and the looper is then idled for the
        // posted result.
        ThreadPoolExecutor requests = ReflectionHelpers.getField(SdkCore.getInstance(), "executor");
        long answered = requests.getCompletedTaskCount();
        dispatch(1, 0, 2);
        App.waitFor(() -> requests.getCompletedTaskCount() > answered);
        App.idle();
    }

    /** The video screen the game started runs, and its answer comes back to the game. */
    void watch() {
        // The result goes back under the same request code, so the game can match it to the video
        // it started.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(0x80101, started.requestCode);
        Activity screen = Robolectric.buildActivity(RewardedVideoActivity.class, started.intent).setup().get();
        shadowOf(game).callOnActivityResult(0x80101, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void theSdkStartsWithTheAdaptersOfTheSettings() throws Exception {
        start();
        assertEquals(List.of("FyberAdModule.sendLog(0, 1, app-1)", "FyberAdModule.sendLog(0, 3, Succeeded)"), startLines);
        List<String> names = new java.util.ArrayList<>();
        // The order of the started adapters is part of the check, not only their names.
        for (com.fyber.mediation.MediationAdapter adapter : com.fyber.mediation.Mediation.getStartedAdapters()) names.add(adapter.getName());
        assertEquals(List.of("Fyber", "Vungle", "Applifier", "Chartboost", "AdMob", "FacebookAudienceNetwork", "AdColony", "Pelmevex"), names);
        assertTrue("AdColony has the game's context", com.jirbo.adcolony.q.context instanceof MainActivity);
    }

    @Test
    public void aWatchedVideoIsRewardedLocallyWhenTheEngineSettlesNoRewards() throws Exception {
        start();
        dispatch(1, 0, 1);
        assertEquals(List.of("FyberAdModule.sendFlag(0, 1, true)"), told());

        dispatch(2, 0, 1, "gems");
        watch();
        // isRewardReady is answered false by default, so the reward of 1.0 gems is granted locally
        // right after the video.
        assertEquals(List.of("FyberAdModule.sendResults(true, false)", "FyberAdModule.sendResult(true)",
                "FyberAdModule.isRewardReady()", "FyberAdModule.sendReward(1.0, gems, null)",
                "FyberAdModule.sendResults(false, true)"), told());
    }

    @Test
    public void aSkippedVideoEarnsNothing() throws Exception {
        start();
        // With skipNext set, the same show ends with a reward of 0.0 and without the sendResults
        // calls.
        VunglePub.skipNext = true;
        dispatch(2, 0, 1, "gems");
        watch();
        assertEquals(List.of("FyberAdModule.sendResult(true)", "FyberAdModule.isRewardReady()",
                "FyberAdModule.sendReward(0.0, gems, null)"), told());
    }

    @Test
    public void withServerRewardsTheCurrencyIsPolledThreeSecondsAfterTheVideo() throws Exception {
        start();
        // With rewardReady set, isRewardReady answers true, so the reward comes from the later
        // poll rather than at once.
        ShadowFyberAdModule.rewardReady = true;
        dispatch(2, 0, 1, "gems");
        watch();
        // Drops the calls from the video's end, so that only the poll's reward is read after three
        // seconds.
        told();
        App.idleFor(3000);
        List<String> reward = told();
        assertTrue(reward.toString(), reward.get(0).startsWith("FyberAdModule.sendReward(1.0, gems, You earned"));

        // Asking again for gems right after the poll yields only the two sendResults calls.
        dispatch(3, "gems");
        assertEquals("nothing new since", List.of("FyberAdModule.sendResults(true, true)", "FyberAdModule.sendResults(false, false)"), told());
    }

    @Test
    public void withoutAVungleVideoUnityAdsPlaysOne() throws Exception {
        start();
        // Only this network lacks fill, so the video comes from another one and still counts as
        // played.
        VunglePub.noFill = true;
        dispatch(2, 0, 1, "gems");
        watch();
        assertEquals("FyberAdModule.sendResults(true, false)", told().get(0));
    }

    @Test
    public void chartboostPlaysAVideoAndShowsAnInterstitialWhenTheOthersHaveNone() throws Exception {
        start();
        VunglePub.noFill = true;
        UnityAds.noFill = true;
        dispatch(2, 0, 1, "gems");
        watch();
        assertEquals("FyberAdModule.sendResults(true, false)", told().get(0));

        requestInterstitial();
        // The wait grows with the networks left without fill: one timeout here, two in the AdMob
        // and Facebook tests, and three when none fills.
        App.idleFor(InterstitialMediationAdapter.LOAD_TIMEOUT_MS);
        assertEquals(List.of("FyberAdModule.sendFlag(0, 2, true)"), told());
        // With clickNext set, the interstitial screen reports a click in its AD_STATUS result.
        Chartboost.clickNext = true;
        dispatch(2, 0, 2);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(InterstitialActivity.class, started.intent).setup().get();
        assertEquals(com.fyber.ads.interstitials.a.ReasonUserClickedOnAd, shadowOf(screen).getResultIntent().getSerializableExtra("AD_STATUS"));
    }

    @Test
    public void adMobShowsAnInterstitialWhenTheOthersHaveNone() throws Exception {
        start();
        UnityAds.noFill = true;
        Chartboost.noFill = true;
        requestInterstitial();
        App.idleFor(2 * InterstitialMediationAdapter.LOAD_TIMEOUT_MS);
        assertEquals(List.of("FyberAdModule.sendFlag(0, 2, true)"), told());
        dispatch(2, 0, 2);
        Intent shown = shadowOf(game).getNextStartedActivityForResult().intent;
        // The network extra of the started intent tells which adapter served the ad.
        assertEquals("AdMob", shown.getStringExtra("network"));
        Activity screen = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
        // The result goes back under 0x80102, the request code checked in the show-once test.
        shadowOf(game).callOnActivityResult(0x80102, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(List.of("FyberAdModule.sendResult(true)"), told());
    }

    @Test
    public void facebookShowsAnInterstitialWhenTheOthersBeforeItHaveNone() throws Exception {
        start();
        UnityAds.noFill = true;
        Chartboost.noFill = true;
        com.google.android.gms.ads.InterstitialAd.noFill = true;
        requestInterstitial();
        App.idleFor(2 * InterstitialMediationAdapter.LOAD_TIMEOUT_MS);
        dispatch(2, 0, 2);
        assertEquals("FacebookAudienceNetwork", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("network"));
    }

    @Test
    public void adColonyPlaysItsRewardedVideoAndShowsItsInterstitialLastOfAll() throws Exception {
        start();
        // Zones reported without fill again and again have their ads once they are filled.
        for (int report = 0; report < 3; report++) com.jirbo.adcolony.q.fill(false);
        com.jirbo.adcolony.q.fill(true);
        told();
        VunglePub.noFill = true;
        UnityAds.noFill = true;
        Chartboost.noFill = true;
        dispatch(2, 0, 1, "gems");
        // peek leaves the started activity in place so that watch can still take it.
        assertEquals("AdColony", shadowOf(game).peekNextStartedActivityForResult().intent.getStringExtra("network"));
        watch();
        assertEquals("FyberAdModule.sendResults(true, false)", told().get(0));

        // Every interstitial network tried before AdColony now lacks fill, so AdColony serves the
        // interstitial.
        com.google.android.gms.ads.InterstitialAd.noFill = true;
        com.facebook.ads.InterstitialAd.noFill = true;
        requestInterstitial();
        App.idleFor(2 * InterstitialMediationAdapter.LOAD_TIMEOUT_MS);
        dispatch(2, 0, 2);
        Intent shown = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("AdColony", shown.getStringExtra("network"));
        Activity screen = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
        assertEquals(com.fyber.ads.interstitials.a.ReasonUserClosedAd, shadowOf(screen).getResultIntent().getSerializableExtra("AD_STATUS"));
    }

    @Test
    public void anInterstitialOfTheAdServersListIsShownByFyberItselfAndARefusedRequestHasNone() throws Exception {
        start();
        // A Fyber entry on the server's list is served by Fyber itself, with no mediation timeout
        // waited out.
        server.ads.add("{\"provider_type\":\"Fyber\",\"ad_id\":\"ad-1\"}");
        requestInterstitial();
        assertEquals(List.of("FyberAdModule.sendFlag(0, 2, true)"), told());
        String query = server.queries.get(0);
        // The query must carry the app id as both apikey and appid, plus a signature.
        assertTrue(query, query.contains("apikey=app-1") && query.contains("appid=app-1") && query.contains("signature="));
        dispatch(2, 0, 2);
        Intent shown = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("Fyber", shown.getStringExtra("network"));
        Activity screen = Robolectric.buildActivity(InterstitialActivity.class, shown).setup().get();
        assertEquals(com.fyber.ads.interstitials.a.ReasonUserClosedAd, shadowOf(screen).getResultIntent().getSerializableExtra("AD_STATUS"));

        // With the server stopped, the request is refused and the flag comes back false; a new
        // server is started so that close has one to stop.
        server.stop();
        requestInterstitial();
        assertEquals(List.of("FyberAdModule.sendFlag(0, 2, false)"), told());
        server = new FyberAdServer(8190);
    }

    @Test
    public void anInterstitialShowsOnceAndItsCloseReachesTheEngine() throws Exception {
        start();
        requestInterstitial();
        assertEquals(List.of("FyberAdModule.sendFlag(0, 2, true)"), told());
        dispatch(2, 0, 2);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(0x80102, started.requestCode);
        Activity screen = Robolectric.buildActivity(InterstitialActivity.class, started.intent).setup().get();
        shadowOf(game).callOnActivityResult(0x80102, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(List.of("FyberAdModule.sendResult(true)"), told());
        dispatch(2, 0, 2);
        assertEquals("shown once", List.of("FyberAdModule.sendResult(false)"), told());

        shadowOf(game).callOnActivityResult(0x80102, Activity.RESULT_OK,
                new Intent().putExtra("AD_STATUS", com.fyber.ads.interstitials.a.ReasonError));
        assertEquals("an error after a show fails it", List.of("FyberAdModule.sendResult(false)"), told());
    }

    @Test
    public void withNoFillThereIsNoVideoAndAnErrorStatusFailsThePlay() throws Exception {
        start();
        VunglePub.noFill = true;
        UnityAds.noFill = true;
        Chartboost.noFill = true;
        com.jirbo.adcolony.q.fill(false);
        dispatch(1, 0, 1);
        assertEquals(List.of("FyberAdModule.sendFlag(0, 1, false)"), told());
        // The show fails at once, and the availability flag is sent again as false.
        dispatch(2, 0, 1, "gems");
        assertEquals(List.of("FyberAdModule.sendResult(false)", "FyberAdModule.sendFlag(0, 1, false)"), told());

        // An ERROR engagement status under the video request code fails the play in the same way.
        shadowOf(game).callOnActivityResult(0x80101, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "ERROR"));
        assertEquals(List.of("FyberAdModule.sendResult(false)", "FyberAdModule.sendFlag(0, 1, false)"), told());
    }

    @Test
    public void theOfferWallAnswersWhenClosedAndWithoutFillNoInterstitialIsOffered() throws Exception {
        start();
        dispatch(2, 0, 0, null);
        // The started screen's request code is the one the closing result below is sent under.
        assertEquals(0x80100, shadowOf(game).getNextStartedActivityForResult().requestCode);
        // A cancelled result with no intent still counts as success once the wall closes.
        shadowOf(game).callOnActivityResult(0x80100, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("FyberAdModule.sendResult(true)"), told());

        UnityAds.noFill = true;
        Chartboost.noFill = true;
        com.google.android.gms.ads.InterstitialAd.noFill = true;
        com.facebook.ads.InterstitialAd.noFill = true;
        com.jirbo.adcolony.q.fill(false);
        requestInterstitial();
        // Three load timeouts let every interstitial network report no fill before the flag is
        // read.
        App.idleFor(3 * InterstitialMediationAdapter.LOAD_TIMEOUT_MS);
        assertEquals(List.of("FyberAdModule.sendFlag(0, 2, false)"), told());
        dispatch(2, 0, 2);
        assertEquals(List.of("FyberAdModule.sendResult(false)"), told());
    }
}
