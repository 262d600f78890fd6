package com.welletec.android.trunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity's side of its registry. It starts disabled: until enable() the activity treats Back
 * as exit and offers it to no actor. Events are passed on either way.
 */
public class DelegatingLifecycleActor implements LifecycleActor {
    private final LifecycleRegistry registry;
    /**
     * Volatile, so a change made on another thread is seen the next time Back is handled.
     */
    public volatile boolean enabled;

    public DelegatingLifecycleActor(LifecycleRegistry registry) {
        this.registry = registry;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Disabling affects only Back; actors still get every lifecycle event.
     */
    public void disable() {
        enabled = false;
    }

    /** The activity's onRestart, which actors receive as onResume. */
    public void onRestart() {
        onResume();
    }

    @Override public void onCreate(Bundle savedInstanceState) { registry.onCreate(savedInstanceState); }
    @Override public void onResume() { registry.onResume(); }
    @Override public void onStart() { registry.onStart(); }
    @Override public void onShow() { registry.onShow(); }
    @Override public void onHide() { registry.onHide(); }
    @Override public void onStop() { registry.onStop(); }
    @Override public void onDestroy() { registry.onDestroy(); }
    @Override public void onWindowFocusChanged(boolean hasFocus) { registry.onWindowFocusChanged(hasFocus); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { registry.onActivityResult(requestCode, resultCode, data); }
    @Override public void onSaveState(Bundle outState) { registry.onSaveState(outState); }
    @Override public void onRestoreState(Bundle savedInstanceState) { registry.onRestoreState(savedInstanceState); }

    @Override
    public boolean onBackPressed() {
        // The && short-circuits: while disabled the registry is never asked, so no actor sees Back
        // and false is returned.
        return enabled && registry.onBackPressed();
    }
}
