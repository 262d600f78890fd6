/*
 * Tests LifecycleRegistry and DelegatingLifecycleActor with a Recorder actor that logs each
 * callback it receives. An actor added after the registry has moved on is replayed the steps it
 * missed, and a removed actor is taken back down and then hears nothing. A registry can itself be
 * an actor of another registry, passing events on to its own actors. Back is offered to actors
 * only after the delegating actor is enabled, and only until one handles it.
 */
package com.welletec.android.trunk.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistryTest {
    /**
     * Logs each callback as one word, in order. onBackPressed reports whatever handlesBack is set
     * to.
     */
    static class Recorder extends NoOpLifecycleActor {
        final List<String> events = new ArrayList<>();
        boolean handlesBack;

        @Override public void onCreate(Bundle state) { events.add("create"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onShow() { events.add("show"); }
        @Override public void onHide() { events.add("hide"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onDestroy() { events.add("destroy"); }
        @Override public void onWindowFocusChanged(boolean focus) { events.add("focus " + focus); }
        @Override public boolean onBackPressed() { events.add("back"); return handlesBack; }
    }

    @Test
    public void anActorAddedLateIsBroughtUpToStateAndTakenDownWhenRemoved() {
        LifecycleRegistry registry = new LifecycleRegistry();
        // A null Bundle is accepted, as on a first creation.
        registry.onCreate(null);
        registry.onStart();
        registry.onShow();
        registry.onWindowFocusChanged(true);

        Recorder late = new Recorder();
        registry.addActor(late);
        // The late actor gets the missed steps in lifecycle order, including the current focus.
        assertEquals(List.of("create", "start", "show", "focus true"), late.events);

        late.events.clear();
        registry.removeActor(late);
        // Removal replays the teardown in reverse order: hide, stop, destroy.
        assertEquals(List.of("hide", "stop", "destroy"), late.events);
        registry.onHide();
        // Still three entries: a removed actor does not get the later onHide.
        assertEquals(3, late.events.size());
    }

    @Test
    public void aNestedRegistryPassesEventsOnAndBringsItsOwnActorsUp() {
        LifecycleRegistry app = new LifecycleRegistry();
        LifecycleRegistry shared = new LifecycleRegistry();
        // The nested registry is added before create, so it follows app through create and start,
        // and the actor added to it later catches up on those two.
        app.addActor(shared);
        app.onCreate(null);
        app.onStart();

        Recorder actor = new Recorder();
        shared.addActor(actor);
        app.onShow();
        // show and hide reach the actor only through app, via the nested registry.
        app.onHide();
        assertEquals(List.of("create", "start", "show", "hide"), actor.events);
    }

    @Test
    public void backIsOfferedToActorsOnlyOnceEnabled() {
        LifecycleRegistry registry = new LifecycleRegistry();
        Recorder first = new Recorder(), second = new Recorder();
        registry.addActor(first);
        registry.addActor(second);
        DelegatingLifecycleActor manager = new DelegatingLifecycleActor(registry);

        // Before enable, Back is not handled and no actor is asked.
        assertFalse(manager.onBackPressed());
        assertTrue(first.events.isEmpty());

        manager.enable();
        first.handlesBack = true;
        // With the first actor handling Back, the delegating actor reports it handled.
        assertTrue(manager.onBackPressed());
        assertEquals(List.of("back"), first.events);
        assertTrue("the first actor to handle Back ends the offer", second.events.isEmpty());
    }
}
