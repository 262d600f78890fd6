/*
 * Checks RunLevelManager's level changes with step tasks that record their names. Nothing runs
 * until a level is requested. Raising the level to 1 runs start, foreground and the held tasks,
 * dropping to 0 runs background, and rising again runs only foreground.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.welletec.android.trunk.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RunLevelManagerTest {
    /**
     * Steps may be added from another thread while the test polls, so the list must be
     * thread-safe.
     */
    final List<String> steps = new CopyOnWriteArrayList<>();

    Runnable step(final String name) {
        return () -> steps.add(name);
    }

    /**
     * Waits for the count, sleeps briefly and idles the main looper, so that any posted task has
     * also run before the assertion.
     */
    void settle(int steps) throws InterruptedException {
        App.waitFor(() -> this.steps.size() >= steps);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelsStepOneAtATimeAndReleaseTheirHeldTasks() throws Exception {
        AppGlobals.handler = new Handler(Looper.getMainLooper());
        RunLevelManager.start(step("start"), step("foreground"), step("background"));
        RunLevelManager.postWhenLevelOne(step("at level 0"));
        RunLevelManager.postWhenLevelTwo(step("at level 1"));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing runs before a level is asked for", List.of(), steps);

        RunLevelManager.requestRunLevel(1);
        settle(4);
        assertEquals(List.of("start", "foreground", "at level 0", "at level 1"), steps);
        assertEquals(1, RunLevelManager.currentRunLevel);

        RunLevelManager.requestRunLevel(0);
        settle(5);
        assertEquals("background", steps.get(4));

        RunLevelManager.requestRunLevel(1);
        settle(6);
        assertEquals("a held task runs once, not again on each return", List.of("foreground"), steps.subList(5, steps.size()));
    }
}
