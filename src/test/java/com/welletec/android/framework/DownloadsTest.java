/*
 * Tests FatAppDownload against a local HttpServer. "/echo" answers with the request's method,
 * Cookie, Content-Type and body joined by spaces, and "/slow" holds its answer until the release
 * latch opens. Results come back as calls recorded by Engine, which the tests wait for and match
 * as strings.
 */
package com.welletec.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welletec.android.library.App;

import enginestandin.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    HttpServer server;
    final CountDownLatch release = new CountDownLatch(1);
    String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Cookie") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/slow", exchange -> {
            try {
                // Blocks the server thread until stop() counts the latch down, so the download
                // stays open while the test cancels it.
                release.await();
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Released before the stop, so a /slow handler that is still waiting can finish.
        release.countDown();
        server.stop(0);
        App.close();
    }

    @Test
    public void aDownloadHandsTheEngineWhatTheServerSent() throws Exception {
        App.start();
        int id = FatAppDownload.getInstance().startDownload(base + "/echo", "session=1", "POST", "text/plain", "score=12");
        App.waitFor(() -> Engine.called("FatAppDownload.downloadCompleted"));
        // The 34 in brackets equals the echoed answer's byte count: "POST " is 5, "session=1 " is
        // 10, "text/plain " is 11 and "score=12" is 8.
        assertEquals("FatAppDownload.downloadCompleted(" + id + ", [34], POST session=1 text/plain score=12)", Engine.calls.get(Engine.calls.size() - 1));
    }

    @Test
    public void aMissingPageOrACancelFailsTheDownload() throws Exception {
        App.start();
        // No context is registered for /nothing, so the server answers 404 and the download fails.
        int missing = FatAppDownload.getInstance().startDownload(base + "/nothing", null, null, null, null);
        App.waitFor(() -> Engine.calls.contains("FatAppDownload.downloadFailed(" + missing + ")"));

        int slow = FatAppDownload.getInstance().startDownload(base + "/slow", null, null, null, null);
        // Cancelled while /slow is still waiting, so the failure comes from the cancel and not
        // from the server.
        FatAppDownload.getInstance().cancelDownload(slow);
        App.idle();
        assertTrue(Engine.calls.contains("FatAppDownload.downloadFailed(" + slow + ")"));
        // A string that is not a URL gets id 0 back instead of a download.
        assertEquals(0, FatAppDownload.getInstance().startDownload("not a url", null, null, null, null));
    }
}
