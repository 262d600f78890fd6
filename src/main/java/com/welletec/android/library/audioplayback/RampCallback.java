/*
 * On each scheduled tick, advances the ramp by the time elapsed. Once the writer has run out of
 * samples, it posts a RampRunnable that notifies the writer's host.
 */
package com.welletec.android.library.audioplayback;

import com.welletec.android.library.audiostub.PendingCallback;
import com.welletec.android.library.audiostub.TaskListener;

/**
 * Task listener that updates the ramp position.
 */
class RampCallback implements TaskListener {
    final VolumeRamp ramp;
    final StreamWriter writer;

    RampCallback(VolumeRamp vr, StreamWriter sw) {
        ramp = vr;
        writer = sw;
    }

    @Override
    public void onTick(PendingCallback callback) {
        boolean stopNeeded = ramp.applyRamp(true);
        if (stopNeeded) {
            callback.post(new RampRunnable(this));
        }
    }
}
