package com.welletec.android.trunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the activity's lifecycle events. onResume is the activity's restart; onShow and onHide
 * are its resume and pause.
 */
public interface LifecycleActor {
    /**
     * savedInstanceState is null for an actor that was added after the activity was created.
     */
    void onCreate(Bundle savedInstanceState);
    void onResume();
    void onStart();
    void onShow();
    void onHide();
    void onStop();
    void onDestroy();
    /**
     * Also sent with true to an actor added while the window has focus.
     */
    void onWindowFocusChanged(boolean hasFocus);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onSaveState(Bundle outState);
    void onRestoreState(Bundle savedInstanceState);
    /** Returns true when the actor has handled Back. */
    boolean onBackPressed();
}
