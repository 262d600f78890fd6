/*
 * Runs the whole PelmeVex SDK under Robolectric against a PelmeVexAdServer. Ads are requested
 * through AdApiImpl, and the listener collects how each one ends into heard. The server's received
 * log is then searched for the calls each ad made. The server and the SDK start once, in the first
 * @Before, and stay up for every later test, so all tests share the SDK's state and each one
 * clears heard before it asks for an ad. Pages are checked through the ad's stored text, its
 * cached files and the activities it starts.
 */
package com.pelmevex.android.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelmevex.android.ads.AdApiImpl;
import com.pelmevex.android.ads.AdEventsListener;
import com.pelmevex.android.service.AdViewActivity;
import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.script.ScriptManager;
import com.welletec.android.library.App;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import serverstandin.PelmeVexAdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK on its own, started as an app would start it, against its ad server and the hosts it
 * names, all on this machine: each ad request goes in as "init-ad" and ends in the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PelmeVexWorkflowsTest {
    /**
     * A static field where null means not yet started, so the server and the SDK come up only once
     * per class run.
     */
    static PelmeVexAdServer server;
    /**
     * Synchronized because the listener may add entries from SDK threads while the test thread
     * reads or clears the list.
     */
    static final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each callback records a short "event zone" string. load() and the waits match on exactly
     * these forms, such as "loaded video".
     */
    static final AdEventsListener listener = new AdEventsListener() {
        public void onEngineStarted(String session) { heard.add("started"); }
        public void onAdLoaded(String zone) { heard.add("loaded " + zone); }
        public void onAdFailed(String zone) { heard.add("failed " + zone); }
        public void onAdDisplayed(String zone) { heard.add("displayed " + zone); }
        public void onAdDismissed(String zone) { heard.add("dismissed " + zone); }
    };
    Application app;

    @Before
    public void start() throws Exception {
        // External storage is mounted first, because the cached file paths the tests expect live
        // under getExternalCacheDir().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new PelmeVexAdServer("/pelmevex", 80);
            AdApiImpl.getInstance().start(app);
            // Points the SDK at the server's manifest under app id "app-1". The wait for "started"
            // holds the first test until onEngineStarted fires.
            AdApiImpl.getInstance().initialize(app, server.base() + "/manifest", "app-1", listener);
            App.waitFor(() -> heard.contains("started"));
        }
    }

    /** Asks for the zone's ad and answers how it ended: "loaded zone" or "failed zone". */
    String load(String zone) throws InterruptedException {
        // Cleared first so that a result left over from an earlier load cannot satisfy the wait
        // below.
        heard.clear();
        HashMap<String, String> params = new HashMap<>();
        // The reward text travels with the request; the Pretio test finds it URL-encoded as
        // event_name=Gems%21.
        params.put("rewardText", "Gems!");
        AdApiImpl.getInstance().loadAd(app, zone, params);
        App.waitFor(() -> heard.contains("loaded " + zone) || heard.contains("failed " + zone));
        // The last entry is taken as the answer. This holds as long as nothing else is heard
        // between the matching event and this read.
        return heard.get(heard.size() - 1);
    }

    /**
     * Counts logged requests that begin with start. A prefix ending in a space, such as "GET
     * /vast/inline.xml ", matches only that path with no query string.
     */
    int received(String start) {
        return server.received(start).size();
    }

    String html(String zone) {
        // Returns findAd(zone).getType(); the assertions search this text for the ad's page
        // markup.
        return PelmeVexService.findAd(zone).getType();
    }

    File cached(String name) {
        // The SDK's downloaded copies are kept in a .hide folder inside the external cache dir.
        return new File(app.getExternalCacheDir(), ".hide/" + name);
    }

    @Test
    public void aVastAdFollowsItsWrapperAndItsVideoAndPlayerAreCachedForThePage() throws Exception {
        assertEquals("loaded video", load("video"));
        // Exactly one wrapper fetch has pub=site-7 first in its query. The next lines check that
        // the zone, app id and OS were filled into that same query.
        assertEquals(1, received("GET /vast/wrapper.xml?pub=site-7&"));
        String call = find("GET /vast/wrapper.xml");
        assertTrue(call, call.contains("zone=video") && call.contains("app=app-1") && call.contains("os=Android"));
        // Macros in the wrapper URL that the SDK has no value for must not appear as empty
        // parameters.
        assertFalse("an unknown macro is left out", call.contains("odd=") || call.contains("slot="));
        assertEquals(1, received("GET /vast/inline.xml "));
        String html = html("video");
        // The page must point at the local copies of the video and the player script, not at the
        // server.
        assertTrue(html, html.contains("src=\"file://" + cached(".media.clip.mp4").getAbsolutePath() + "\""));
        assertTrue(html, html.contains("src=\"file://" + cached(".assets.player.js").getAbsolutePath() + "\""));
        assertTrue(html, html.contains("data-zone=\"video\" data-site=\"site-7\""));
        assertTrue("the wrapper's impression is kept", html.contains("/track/wrapper-impression"));
        assertTrue("the document is kept as it is", html.contains("Gems for $1"));
    }

    /**
     * Returns the first logged request that begins with start, or null; assertTrue then shows that
     * value as its failure message.
     */
    String find(String start) {
        List<String> found = server.received(start);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void aVastWrapperChainLongerThanSevenAndAVastAdWithoutVideoFail() throws Exception {
        assertEquals("failed deep", load("deep"));
        // The looping wrapper is fetched eight times before the ad fails, one more than the limit
        // of seven in the test's name.
        assertEquals(8, received("GET /vast/loop.xml?"));
        assertEquals("failed nomedia", load("nomedia"));
        // A failed ad is still registered for its zone and reports isFailed.
        assertTrue(PelmeVexService.findAd("nomedia").isFailed());
    }

    @Test
    public void backfillTriesItsSourcesInOrderAndLiveRailAdsPlayEachAsItsOwn() throws Exception {
        // A second LiveRail ad loads along with the backfill one.
        heard.clear();
        AdApiImpl.getInstance().loadAd(app, "backfill", new HashMap<String, String>());
        AdApiImpl.getInstance().loadAd(app, "live", new HashMap<String, String>());
        App.waitFor(() -> heard.contains("loaded backfill") && heard.contains("loaded live"));
        // The first backfill source, missing.xml, is tried once, and its failure lets the next
        // source fill the zone.
        assertEquals(1, received("GET /vast/missing.xml?"));
        LiveRailAd backfill = (LiveRailAd) PelmeVexService.findAd("backfill");

        AdApiImpl.getInstance().showAd(app, "backfill");
        App.idle();
        // showAd only starts an activity. Robolectric records the intent, and the test builds
        // AdViewActivity from it by hand.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals("LiveRail", screen.getStringExtra("AdType"));
        Robolectric.buildActivity(AdViewActivity.class, screen).setup();
        // Advances the main looper by five seconds so that the ad can play out and dismiss itself.
        App.idleFor(5000);
        App.waitFor(() -> heard.contains("dismissed backfill"));
        // The last two events must be displayed and then dismissed for this zone, in that order.
        assertEquals(List.of("displayed backfill", "dismissed backfill"), heard.subList(heard.size() - 2, heard.size()));
        // Tracking calls arrive on other threads, so the test waits for the complete event before
        // checking the quartile events.
        App.waitFor(() -> has("eact=vidcomplete"));
        assertTrue(has("eact=impression") && has("eact=vid25") && has("eact=vid50") && has("eact=vid75"));

        // Each ad reports its own video start, at its second AdPlaying.
        backfill.adView.b();
        LiveRailAd live = (LiveRailAd) PelmeVexService.findAd("live");
        live.adView.b();
        live.adView.b();
        App.waitFor(() -> has("mbzn=backfill&", "eact=vidstart") && has("mbzn=live&", "eact=vidstart"));
    }

    boolean has(String... parts) {
        // Scans a copy of the log, so requests that arrive during the loop cannot disturb the
        // iteration.
        for (String request : server.received.toArray(new String[0])) {
            boolean all = true;
            // &= keeps all false once any part is missing, so a request counts only if it holds
            // every part.
            for (String part : parts) all &= request.contains(part);
            if (all) return true;
        }
        return false;
    }

    @Test
    public void aPretioRewardIsAskedForAndFilledIntoThePageAndAnyOtherAnswerFails() throws Exception {
        assertEquals("loaded pretio", load("pretio"));
        String ask = find("POST /pretio/reward?");
        // The reward request carries the load's reward text, the zone's publisher and a width of
        // 320.
        assertTrue(ask, ask.contains("event_name=Gems%21") && ask.contains("publisher_id=site-7") && ask.contains("width=320"));
        String html = html("pretio");
        assertTrue(html, html.contains("var reward = {\"code\": 200"));
        assertTrue(html, html.contains("<iframe src=\"" + server.base() + "/pretio/iframe.html\">"));
        assertTrue(cached(".pretio.iframe.html").exists());
        assertTrue(html, html.contains("href=\"file://" + cached(".assets.style.css").getAbsolutePath() + "\""));

        // pretio-none ends in failure, because its reward answer is not the accepted one.
        assertEquals("failed pretio-none", load("pretio-none"));
    }

    @Test
    public void thePageDrivesItsScreenThroughItsLinksAndTheScriptBridge() throws Exception {
        assertEquals("loaded rescue", load("rescue"));
        AdApiImpl.getInstance().showAd(app, "rescue");
        App.idle();
        AdViewActivity view = Robolectric.buildActivity(AdViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The WebView is found by position: it is the second child of the first child of the
        // content view.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

        client.shouldOverrideUrlLoading(page, "mbrix://landscape");
        // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        assertEquals(6, view.getRequestedOrientation());
        client.shouldOverrideUrlLoading(page, "mbrix://vibrate_300");
        assertEquals(300, shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Underscores split the command into fields; the title field arrives in the insert intent
        // as "Raid".
        client.shouldOverrideUrlLoading(page, "mbrix://calendar_1700000000000_1700003600000_Raid_Guild raid_Castle");
        Intent calendar = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Raid", calendar.getStringExtra(android.provider.CalendarContract.Events.TITLE));
        client.shouldOverrideUrlLoading(page, "mbrix://camera");
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(view).getNextStartedActivity().getAction());
        ViewGroup root = (ViewGroup) page.getParent();
        client.shouldOverrideUrlLoading(page, "mbrix://videotop");
        // videotop makes a FrameLayout the last, topmost child of the page's parent, and
        // webviewtop then puts the WebView back in last place.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof android.widget.FrameLayout);
        client.shouldOverrideUrlLoading(page, "mbrix://webviewtop");
        assertEquals(page, root.getChildAt(root.getChildCount() - 1));

        // A type must be registered under its namespace before the page can create it.
        ScriptManager.getInstance().registerType("game", ArrayList.class);
        Object bridge = shadowOf(page).getJavascriptInterface("mbx_internal");
        // The bridge is reachable only as an Object from the shadow, so raiseCommand is called
        // through reflection. setAccessible lets the call run even if the bridge's class is not
        // public.
        java.lang.reflect.Method raiseCommand = bridge.getClass().getMethod("raiseCommand", String.class);
        raiseCommand.setAccessible(true);
        String reply = (String) raiseCommand.invoke(bridge,
                "{\"kind\": \"Create\", \"namespace\": \"game\", \"type\": \"ArrayList\", \"index\": 3, \"arguments\": []}");
        // The direct reply echoes index 3 and marks the object valid. The page's own callback
        // follows once App.idle() runs.
        assertTrue(reply, reply.contains("\"index\" : 3") && reply.contains("\"is_valid\" : true"));
        App.idle();
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:pelmevexTypesRanCreate(3, '"));

        // A method's reply reaches the page's script whole, quotes and all.
        ScriptManager.getInstance().registerType("game", StringBuilder.class);
        String id = new JSONObject((String) raiseCommand.invoke(bridge,
                "{\"kind\": \"Create\", \"namespace\": \"game\", \"type\": \"StringBuilder\", \"index\": 4, \"arguments\": []}")).getString("id");
        String append = "{\"kind\": \"Method\", \"namespace\": \"game\", \"type\": \"StringBuilder\", \"name\": \"append\", \"id\": \"%s\","
                + " \"arguments\": [{\"name\": \"stringParam0\", \"value\": \"it's\"}]}";
        reply = (String) raiseCommand.invoke(bridge, String.format(append, id));
        App.idle();
        String script = shadowOf(page).getLastLoadedUrl();
        // Strips the "javascript:pelmevexTypesRanMethod(" prefix and the closing ")", then parses
        // what is left as a JSON array so the string argument is decoded. The array's second
        // element must equal the reply exactly.
        String arguments = script.substring("javascript:pelmevexTypesRanMethod(".length(), script.length() - 1);
        assertEquals(reply, new JSONArray("[" + arguments + "]").getString(1));
        // An object the page no longer has gets a reply that says so.
        assertFalse(new JSONObject((String) raiseCommand.invoke(bridge, String.format(append, "gone"))).getBoolean("is_valid"));
    }
}
