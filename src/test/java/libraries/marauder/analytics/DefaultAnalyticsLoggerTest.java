/*
 * Tests DefaultAnalyticsLogger against a local JDK HttpServer that accepts batches at /batches.
 * The handler records a body only while status is 200, so setting status to 500 makes uploads
 * fail. Batches wait on disk as "<id>_<sequence>.batch" files under files/analytics until they are
 * uploaded. Timers run on Robolectric's main looper, whose clock moves only through after().
 * waitFor sleeps in real time so the logger's own threads can run. The tests cover a batch sent 15
 * s after its last event, a batch of 50 sent at once, and batches kept while uploads are refused
 * or fail.
 */
package libraries.marauder.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import libraries.marauder.analytics.util.json.JsonObject;
import libraries.marauder.analytics.util.json.JsonString;
import libraries.marauder.analytics.util.policy.UploadPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DefaultAnalyticsLoggerTest {
    HttpServer server;
    final List<String> received = new CopyOnWriteArrayList<>();
    volatile int status = 200;
    DefaultAnalyticsLogger analytics;
    File storage;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the logger's URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/batches", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only bodies answered with 200 are recorded, so received holds just the accepted
            // uploads.
            if (status == 200) received.add(body);
            // Length -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        analytics = new DefaultAnalyticsLogger(RuntimeEnvironment.getApplication(),
                new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/batches"));
        storage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "analytics");
    }

    @After
    public void stop() {
        // UploadPolicy is a shared instance, so it is allowed again for the tests that follow.
        UploadPolicy.getInstance().setUploadAllowed(true);
        server.stop(0);
    }

    /** Lets the logger's timers and threads run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The clock here is Robolectric's, which stands still: count the waits instead.
        int waits = 500;
        // At most 500 rounds of 20 ms, so about 10 s of real time; each round runs due looper work
        // without moving the clock.
        while (!condition.getAsBoolean()) {
            if (--waits < 0) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void after(long millis) {
        // Moves the looper clock forward, running every timer that comes due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String[] batches() {
        String[] names = storage.list((dir, name) -> name.endsWith(".batch"));
        // The list is null when the directory does not exist yet, which counts as no batches.
        return names == null ? new String[0] : names;
    }

    boolean uploaded(String text) {
        for (String body : received) if (body.contains(text)) return true;
        return false;
    }

    @Test
    public void eventsGoOutAsABatch15SecondsAfterTheLastOne() throws Exception {
        JsonObject extra = new JsonObject();
        extra.put(new JsonString("level"), new JsonString("3"));
        analytics.logEvent("level_start", "game", extra);
        analytics.logEvent("level_end", null, null);
        // Both events are in, and the batch's 15 s timer is set again after the second.
        waitFor(() -> analytics.currentBatch.getEvents().size() == 2 && analytics.handler.hasMessages(2));
        Thread.sleep(100);
        // 10 s passes the session's 5 s announcement (sequence 0) but not the 15 s batch timer.
        after(10000);
        waitFor(() -> uploaded("\"sequence\":\"0\""));
        assertFalse("the session is announced at 5 s, its events wait", uploaded("level_start"));

        // Another 5 s reaches 15 s, and the events go out.
        after(5000);
        waitFor(() -> uploaded("level_start"));
        // Both times are 0.000 because the looper clock stood still while they were logged. The
        // second event, logged with null module and extra, has no keys for them.
        assertTrue(uploaded("{\"name\":\"level_start\",\"time\":\"0.000\",\"module\":\"game\",\"extra\":{\"level\":\"3\"}},{\"name\":\"level_end\",\"time\":\"0.000\"}]"));
        // Batch files are deleted once their upload is accepted.
        waitFor(() -> batches().length == 0);
    }

    @Test
    public void fiftyEventsGoOutAtOnce() throws Exception {
        for (int i = 0; i < 50; i++) analytics.logEvent("tap" + i, null, null);
        // No after() call is made, so the 50th event alone triggers the upload, as sequence 1
        // after the session's 0.
        waitFor(() -> uploaded("tap49"));
        assertTrue(uploaded("\"sequence\":\"1\""));
    }

    @Test
    public void aRefusingPolicyOrAFailedUploadKeepsTheBatchStored() throws Exception {
        UploadPolicy.getInstance().setUploadAllowed(false);
        analytics.logEvent("buy", "shop", null);
        waitFor(() -> analytics.handler.hasMessages(2)); // the batch's 15 s timer is set
        after(15000);
        // The session's announcement (sequence 0) and its batch (sequence 1) are both held.
        List<String> held = List.of(analytics.currentBatch.getId() + "_0.batch", analytics.currentBatch.getId() + "_1.batch");
        waitFor(() -> List.of(batches()).containsAll(held));
        Thread.sleep(200);
        assertTrue(received.isEmpty());

        // With uploads allowed but the server answering 500, the next 5 s step tries again and the
        // files must survive the failure.
        status = 500;
        UploadPolicy.getInstance().setUploadAllowed(true);
        after(5000);
        Thread.sleep(300);
        assertTrue(List.of(batches()).containsAll(held));

        status = 200;
        // With the server accepting again, one more 5 s step sends both batches and removes their
        // files.
        after(5000);
        waitFor(() -> uploaded("buy") && uploaded("\"sequence\":\"0\"") && batches().length == 0);
    }
}
