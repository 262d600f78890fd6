/*
 * Gives LifecycleActor an empty body for every event, so an actor handed to
 * LifecycleRegistry.addActor overrides only the events it reacts to.
 */
package com.welletec.android.trunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * A lifecycle actor that ignores every event; subclasses override the ones they need.
 */
public class NoOpLifecycleActor implements LifecycleActor {
    public NoOpLifecycleActor() {
    }

    /**
     * When an actor is added after creation, the registry calls this with a null Bundle, so
     * overrides must accept null.
     */
    @Override public void onCreate(Bundle savedInstanceState) {}
    @Override public void onResume() {}
    @Override public void onStart() {}
    @Override public void onShow() {}
    @Override public void onHide() {}
    @Override public void onStop() {}
    @Override public void onDestroy() {}
    @Override public void onWindowFocusChanged(boolean hasFocus) {}
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    @Override public void onSaveState(Bundle outState) {}
    @Override public void onRestoreState(Bundle savedInstanceState) {}
    /**
     * Returning false lets the registry offer Back to the next actor, and an override that returns
     * true stops that search.
     */
    @Override public boolean onBackPressed() { return false; }
}
