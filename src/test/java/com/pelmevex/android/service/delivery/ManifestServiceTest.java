/*
 * Checks ManifestService against a local PelmeVexAdServer. Each test builds a session wired the
 * way the service wires it, runs refresh tasks directly on the test thread, and then reads the
 * server's request log and the manifest the session holds. The server logs each call as "METHOD
 * path status", and those strings are what the assertions compare. The static appContext and
 * coordinate fields on PelmeVexService are shared by every test, so the coordinate test sets them
 * back to null when it is done.
 */
package com.pelmevex.android.service.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.config.Manifest;
import com.welletec.android.library.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import serverstandin.PelmeVexAdServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestServiceTest {
    final Context app = RuntimeEnvironment.getApplication();
    PelmeVexAdServer server;
    String manifestUrl;

    @Before
    public void serve() throws Exception {
        server = new PelmeVexAdServer("/pelmevex", 0);
        manifestUrl = server.base() + "/manifest";
        PelmeVexService.appContext = app;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The manifest session as the service sets it up. */
    ManifestService session() {
        ManifestService manifests = new ManifestService(app);
        manifests.setProvider(AdSourceManager.getInstance(app));
        manifests.setServerUri(manifestUrl);
        manifests.setApplicationId("app-1");
        manifests.setBaseDir(app.getCacheDir());
        // The handler is bound to the main looper, so work the session posts runs on Robolectric's
        // main thread rather than on a thread of its own.
        manifests.handler = new Handler(Looper.getMainLooper());
        return manifests;
    }

    @Test
    public void anUnchangedManifestIsNotSentAgainAndOneWithoutAnAdSourceLeavesTheLastGoodOne() throws Exception {
        ManifestService manifests = session();
        manifests.createRefreshTask().run();
        Manifest first = manifests.getManifest();
        manifests.createRefreshTask().run();
        // The second run gets a 304 answer. The session therefore keeps the same Manifest object,
        // and assertSame below checks that it is the same object, not just an equal one.
        assertEquals(List.of("POST /manifest 200", "POST /manifest 304"), server.requests);
        assertSame(first, manifests.getManifest());
        assertEquals("partner-1", first.getDeveloper().getCode());

        // The server's next manifest names an ad source of a type this SDK does not know.
        manifests.setServerUri(server.base() + "/retired/manifest");
        manifests.createRefreshTask().run();
        assertEquals("POST /retired/manifest 200", server.requests.get(2));
        // The server answered 200, but the manifest it sent is not taken, so the first manifest is
        // still the one held.
        assertSame(first, manifests.getManifest());
    }

    @Test
    public void theServersCoordinatesStandInOnlyForUnknownOnes() {
        try {
            PelmeVexService.latitude = -33.87;
            // A longitude of 0.0 counts as unknown: after the refresh it reads 13.40 from the
            // server, while the nonzero latitude of -33.87 stays as set.
            PelmeVexService.longitude = 0.0;
            session().createRefreshTask().run();
            assertEquals(-33.87, PelmeVexService.getLatitude(), 0);
            assertEquals(13.40, PelmeVexService.getLongitude(), 0);
        } finally {
            // Set back to null so that later tests start with no coordinates.
            PelmeVexService.latitude = null;
            PelmeVexService.longitude = null;
        }
    }

    @Test
    public void theStoredManifestServesWhileTheServerIsDown() throws Exception {
        session().createRefreshTask().run();
        // With the server stopped, the later session can only get its manifest from what the first
        // refresh stored.
        server.stop();
        List<String> heard = new ArrayList<>();
        PelmeVexService.register(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        });
        ManifestService later = session();
        // start() runs the whole startup rather than a single refresh. The "device-initialized"
        // broadcast the receiver hears marks the point at which the manifest is checked.
        later.start();
        App.waitFor(() -> heard.contains("device-initialized"));
        assertEquals("partner-1", later.getManifest().getDeveloper().getCode());
    }
}
