package com.welletec.android.trunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Passes each lifecycle event on to its actors, and is an actor itself. It remembers how far the
 * activity has come, so an actor added late is first brought up to that state, and a removed actor
 * is taken down. Events and changes to the actors are serialised, so actors may come and go from
 * any thread.
 */
public class LifecycleRegistry implements LifecycleActor {
    /**
     * Ordered so that state >= X means the activity has reached at least X; at SHOWN, an added
     * actor gets onCreate, onStart and onShow.
     */
    static final int DESTROYED = 0, CREATED = 1, STARTED = 2, SHOWN = 3;

    private final ArrayList<LifecycleActor> actors = new ArrayList<>();
    private int state = DESTROYED;
    private boolean hasFocus;

    public synchronized void addActor(LifecycleActor actor) {
        // An actor that is already present is ignored, so it never gets the catch-up events twice.
        if (actors.contains(actor)) return;
        actors.add(actor);
        // Catch-up passes a null Bundle, since the registry keeps no saved state.
        if (state >= CREATED) actor.onCreate(null);
        if (state >= STARTED) actor.onStart();
        if (state >= SHOWN) actor.onShow();
        if (hasFocus) actor.onWindowFocusChanged(true);
    }

    public synchronized void removeActor(LifecycleActor actor) {
        if (!actors.remove(actor)) return;
        // Taken down in the reverse order of bringing up: hide, stop, then destroy.
        if (state >= SHOWN) actor.onHide();
        if (state >= STARTED) actor.onStop();
        if (state >= CREATED) actor.onDestroy();
    }

    private LifecycleActor[] snapshot() {
        // Events run over a copy, so an actor may add or remove actors from its own callback
        // without disturbing the loop.
        return actors.toArray(new LifecycleActor[0]);
    }

    @Override
    public synchronized void onCreate(Bundle savedInstanceState) {
        state = CREATED;
        for (LifecycleActor actor : snapshot()) actor.onCreate(savedInstanceState);
    }

    @Override
    public synchronized void onResume() {
        // onResume leaves the state as it is, because it is not one of the tracked states.
        for (LifecycleActor actor : snapshot()) actor.onResume();
    }

    @Override
    public synchronized void onStart() {
        state = STARTED;
        for (LifecycleActor actor : snapshot()) actor.onStart();
    }

    @Override
    public synchronized void onShow() {
        state = SHOWN;
        for (LifecycleActor actor : snapshot()) actor.onShow();
    }

    @Override
    public synchronized void onHide() {
        state = STARTED;
        for (LifecycleActor actor : snapshot()) actor.onHide();
    }

    @Override
    public synchronized void onStop() {
        state = CREATED;
        for (LifecycleActor actor : snapshot()) actor.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        state = DESTROYED;
        // Focus is cleared so that an actor added later gets no stale focus event.
        hasFocus = false;
        for (LifecycleActor actor : snapshot()) actor.onDestroy();
    }

    @Override
    public synchronized void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
        for (LifecycleActor actor : snapshot()) actor.onWindowFocusChanged(hasFocus);
    }

    @Override
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifecycleActor actor : snapshot()) actor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public synchronized void onSaveState(Bundle outState) {
        for (LifecycleActor actor : snapshot()) actor.onSaveState(outState);
    }

    @Override
    public synchronized void onRestoreState(Bundle savedInstanceState) {
        for (LifecycleActor actor : snapshot()) actor.onRestoreState(savedInstanceState);
    }

    /** Offers Back to each actor in turn until one handles it. */
    @Override
    public synchronized boolean onBackPressed() {
        for (LifecycleActor actor : snapshot()) {
            if (actor.onBackPressed()) return true;
        }
        return false;
    }
}
