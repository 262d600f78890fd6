/*
 * Runs run-level changes on a dedicated Looper thread, where -1 is not started, 0 is started and 1
 * is foreground. start must run first, because it creates the handler the other methods post to
 * and blocks until that handler exists. requestRunLevel records a target and keeps at most one
 * runLevelLoop pending at a time. That loop steps one level per applyRunLevel until it reaches the
 * target. Tasks given to postWhenLevelOne or postWhenLevelTwo are checked on that thread and
 * passed to AppGlobals.handler once the level allows.
 */
package com.welletec.android.library;

import android.os.Handler;
import android.os.Looper;

import com.welletec.android.trunk.AppGlobals;

import java.util.ArrayList;

/**
 * Performs run-level transitions on a dedicated looper thread and holds back tasks until a run level is reached.
 */
public class RunLevelManager {

    private static Object lock = new Object();
    private static Handler handler;
    private static Thread worker;
    static ArrayList<Runnable> pendingLevelOne = new ArrayList<>();
    static ArrayList<Runnable> pendingLevelTwo = new ArrayList<>();
    static int currentRunLevel = -1;
    static int requestedRunLevel = -1;
    private static boolean posted;
    private static Runnable startTask;
    private static Runnable onForeground;
    private static Runnable onBackground;

    public static void start(final Runnable onStart, final Runnable onForegroundL, final Runnable onBackgroundL) {
        if (worker != null) return;
        onForeground = onForegroundL;
        onBackground = onBackgroundL;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                threadMain(onStart);
            }
        });
        worker.start();
        synchronized (lock) {
            // Waits on lock until threadMain publishes the handler; an interrupt is printed and
            // the wait repeats.
            while (handler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param runLevel - new run level to shunt to:
     *                 0 - started
     *                 1 - foreground
     */
    public static void requestRunLevel(int runLevel) {
        boolean post = false;
        synchronized (lock) {
            // Repeating the last requested level does nothing, and posted keeps a second loop from
            // being posted while one is pending.
            if (requestedRunLevel == runLevel) return;
            requestedRunLevel = runLevel;
            post = !posted;
            posted = true;
        }
        if (post) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runLevelLoop();
                }
            });
        }
    }

    public static void postWhenLevelOne(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // These checks run on the worker thread, the same thread that changes
                // currentRunLevel and the lists, so a task cannot be added after its list has been
                // released.
                if (currentRunLevel > -1) {
                    AppGlobals.handler.post(runnable);
                    return;
                }
                pendingLevelOne.add(runnable);
            }
        });
    }

    public static void postWhenLevelTwo(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentRunLevel > 0) {
                    AppGlobals.handler.post(runnable);
                    return;
                }
                pendingLevelTwo.add(runnable);
            }
        });
    }

    static void threadMain(final Runnable onStart) {
        // Set before the handler is published, so it is in place before any runLevelLoop can run.
        startTask = onStart;
        Looper.prepare();
        synchronized (lock) {
            handler = new Handler();
            lock.notifyAll();
        }
        Looper.loop();
    }

    private static void applyRunLevel(int runLevel) {
        int previousRunLevel = currentRunLevel;
        // actually do the run-level transition:
        switch (currentRunLevel) {
            // not started yet: start up
            case -1: {
                if (runLevel > currentRunLevel) {
                    // run the start task before anything queued for start-up
                    startTask.run();
                    startTask = null;

                    currentRunLevel = 0;
                    for (final Runnable runnable : pendingLevelOne) AppGlobals.handler.post(runnable);
                    // The list is not needed again: currentRunLevel never returns to -1, so
                    // postWhenLevelOne posts directly from now on.
                    pendingLevelOne = null;
                }
                break;
            }
            // started: move up to foreground
            case 0: {
                if (runLevel > currentRunLevel) {
                    onForeground.run();
                    currentRunLevel = 1;
                    // Tasks held for the foreground are released once, on the first move to it.
                    for (final Runnable runnable : pendingLevelTwo) AppGlobals.handler.post(runnable);
                    // Clearing keeps the list in use: when the level drops back to 0,
                    // postWhenLevelTwo holds tasks here again, and the next move to foreground
                    // releases them.
                    pendingLevelTwo.clear();
                }
                break;
            }
            // foreground: move down to background
            case 1: {
                if (runLevel < currentRunLevel) {
                    onBackground.run();
                    currentRunLevel = 0;
                }
                break;
            }
            default: throw new RuntimeException("gCurrentRunLevel invalid");
        }

        // Each call must move exactly one level; for example, at level 0 a request for -1 leaves
        // the level unchanged and throws.
        if (previousRunLevel == currentRunLevel) throw new RuntimeException("run-level request invalid");
    }

    static void runLevelLoop() {
        while (true) {
            int target;
            synchronized (lock) {
                target = requestedRunLevel;
                // Clearing posted here means a request that arrives after this read posts a fresh
                // loop instead of being missed.
                posted = false;
            }
            // Example: starting at -1 with target 1, two passes step from -1 to 0 and then from 0
            // to 1, and the third pass returns.
            if (currentRunLevel == target) return;
            applyRunLevel(target);
        }
    }

}
