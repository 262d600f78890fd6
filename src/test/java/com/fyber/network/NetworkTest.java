package com.fyber.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialMediationService;
import com.fyber.errors.RequestError;
import com.sun.net.httpserver.HttpServer;
import com.welletec.android.library.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    HttpServer server;
    String base;
    volatile String lastQuery;

    void answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ads", 200, "{\"ads\":[{\"provider_type\":\"AdColony\",\"ad_id\":\"7\",\"zone\":\"z1\",\"tracking_params\":{\"t\":1}}]}");
        answer("/broken", 200, "{\"ads\":[{\"ad_id\":\"7\"}]}");
        answer("/down", 503, "");
        answer("/file", 200, "file text");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** What the mediation service holds once the request has been answered. */
    static void settle(String state) throws InterruptedException {
        App.waitFor(() -> state.equals(InterstitialMediationService.INSTANCE.getAds().length + " " + InterstitialMediationService.INSTANCE.getLastError()));
    }

    @Test
    public void onceTheSdkHasStartedFilesAndTheInterstitialListAreFetchedOnItsThreads() throws Exception {
        assertNull("nothing is fetched before the start", RemoteFileOperation.submit(base + "/file"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.fyber.a.a("app-1", activity).b("token").b();
        assertEquals("file text", RemoteFileOperation.submit(base + "/file").get(10, TimeUnit.SECONDS));
        assertNull(RemoteFileOperation.submit(base + "/down").get(10, TimeUnit.SECONDS));

        InterstitialRequester.request(base + "/ads", "key", Map.of("placement", "menu"));
        settle("1 null");
        InterstitialAd ad = InterstitialMediationService.INSTANCE.getAds()[0];
        assertEquals("AdColony", ad.getProviderType());
        assertEquals("z1", ad.getParameters().get("zone"));
        assertEquals("portrait", ad.getParameters().get("orientation"));
        assertEquals("0", ad.getParameters().get("rotation"));
        assertTrue(lastQuery, lastQuery.contains("appid=app-1") && lastQuery.contains("placement=menu") && lastQuery.contains("signature="));

        InterstitialRequester.request(base + "/broken", "key", null);
        settle("0 " + RequestError.ERROR_REQUESTING_ADS);
        InterstitialRequester.request(base + "/down", "key", null);
        settle("0 " + RequestError.CONNECTION_ERROR);
    }
}
