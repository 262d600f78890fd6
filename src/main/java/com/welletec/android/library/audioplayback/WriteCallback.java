package com.welletec.android.library.audioplayback;

import com.welletec.android.library.audiostub.PendingCallback;
import com.welletec.android.library.audiostub.TaskListener;

/**
 * Checks whether the track has played past the marker position and, if so,
 * posts a notification of the writer's host.
 */
class WriteCallback implements TaskListener {
    final StreamWriter writer;

    WriteCallback(StreamWriter sw) {
        writer = sw;
    }

    @Override
    public void onTick(PendingCallback callback) {
        // Frames are compared by difference so that head-position wrap is handled.
        int pos = writer.track.getPlaybackHeadPosition();
        int diff = pos - writer.markerPosition;
        if (diff > 0) {
            // The host is notified by a posted task, not inside the tick.
            callback.post(new WriteRunnable(this));
        }
    }
}
