package com.welletec.android.library;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.welletec.android.library.view.Frames;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the program as a person would, through MainActivity and its real startup, and drives it.
 * A second start in the same test class is a new activity in the same process: the process-wide
 * state, the application context among it, stays from the first.
 */
public class App {
    /**
     * The activity last started, which close() tears down; null once closed or before any start.
     */
    private static ActivityController<MainActivity> current;
    /**
     * Kept per class name across starts in the same process, so each service is created once, as
     * on a device.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int serviceStarts;

    public static ActivityController<MainActivity> start() throws InterruptedException {
        return start(null);
    }

    public static ActivityController<MainActivity> start(Intent intent) throws InterruptedException {
        // Each start begins with an empty engine log, so a test's assertions see only the calls
        // from this start on.
        enginestandin.Engine.calls.clear();
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        current = controller;
        // Startup goes on only while the main looper runs, so loop until the activity stops
        // waiting on the native side.
        waitFor(() -> !controller.get().waitingForNative);
        // Moves the clock 3000 ms forward so work that startup posted with a delay has run before
        // the test goes on.
        idleFor(3000);
        return controller;
    }

    /** Closes the activity, as Android does before a later start; for a class that starts it again. */
    public static void close() {
        if (current == null) return;
        // The same order Android uses when an activity goes away.
        current.pause().stop().destroy();
        current = null;
        // Runs what the teardown posted, so none of it lands in the next start.
        idle();
    }

    /** Runs the main looper, without moving its clock, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The clock here is Robolectric's, which stands still: count the waits instead.
        int waits = 2000;
        while (!condition.getAsBoolean()) {
            idle();
            // 2000 waits of at least 10 ms each: about 20 s of real time before the test fails.
            if (--waits < 0) fail("timed out");
            // Real time passes, which gives threads other than the main one a chance to reach the
            // condition.
            Thread.sleep(10);
        }
    }

    public static void idle() {
        // Intents are delivered both before and after the looper runs, so one sent by the looper's
        // work is handled in the same call.
        deliverServiceIntents();
        shadowOf(Looper.getMainLooper()).idle();
        deliverServiceIntents();
    }

    /**
     * Android's part that Robolectric leaves out: a started service of the app is created once in
     * the process, and gets each intent that startService sent it.
     */
    static void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only intents naming a component are delivered; the class name is needed to build the
            // service.
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(serviceClass(name)).create());
            }
            // Start ids rise by one per delivery across all services, from 1.
            services.get(name).withIntent(intent).startCommand(0, ++serviceStarts);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A service class that cannot be found fails the test here instead of the intent being
            // dropped.
            throw new IllegalStateException(e);
        }
    }

    public static void idleFor(long millis) {
        // Unlike idle(), this moves the looper's clock, so delayed posts due within the time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One frame drawn, and the main thread's work after it. */
    public static void frame() {
        Frames.draw();
        idle();
    }
}
