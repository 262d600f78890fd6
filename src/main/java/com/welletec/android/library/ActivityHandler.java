/*
 * Runs posted Runnables only while the Activity generation they were posted under is still
 * current.
 */
package com.welletec.android.library;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ActivityHandler extends Handler {
    private MainActivity activity = null;
    private int generation = 0;

    public synchronized MainActivity getActivity() {
        return activity;
    }

    public synchronized void setActivity(MainActivity act) {
        // A second Activity is refused until clearActivity runs, and each accepted one gets a new
        // generation number.
        if (activity == null) {
            activity = act;
            ++generation;
        } else Log.e("Fatapps", "Attempt to create a second concurrent Activity.");
    }

    public synchronized void clearActivity() {
        activity = null;
    }
    public synchronized void postIfActive(final Runnable task) {
        if (activity == null) return;
        sendMessage(obtainMessage(0, generation, 0, task));
    }

    @Override
    public void handleMessage(Message message) {
        // Example: a task posted under generation 1, followed by a new Activity at generation 2,
        // has arg1 1 not equal to 2, so it is dropped.
        if (message.arg1 == generation) ((Runnable)message.obj).run();
        else Log.w("Fatapps", "Activity recipient of message has been destroyed.");
    }
}
