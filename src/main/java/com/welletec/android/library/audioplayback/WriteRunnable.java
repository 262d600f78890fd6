package com.welletec.android.library.audioplayback;

/**
 * Used to notify the writer's host.
 */
class WriteRunnable implements Runnable {
    final WriteCallback callback;

    WriteRunnable(WriteCallback wc) {
        callback = wc;
    }

    @Override
    public void run() {
        // notifyHost skips the notification if the stream stopped before the marker.
        callback.writer.notifyHost();
    }
}
