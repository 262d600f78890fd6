/*
 * Posted by RampCallback once a ramp runs out of samples, and notifies the stream writer's host.
 */
package com.welletec.android.library.audioplayback;

class RampRunnable implements Runnable {
    final RampCallback callback;

    RampRunnable(RampCallback rc) {
        callback = rc;
    }

    @Override
    public void run() {
        callback.ramp.writer.notifyHost();
    }
}
