package com.welletec.android.library.audioplayback;

import android.os.SystemClock;

import com.welletec.android.library.FatApp;

/**
 * Advances a stream writer through its samples by elapsed time while it has no AudioTrack.
 */
class VolumeRamp {
    final StreamWriter writer;

    long lastTime;
    boolean running;
    int rate;

    VolumeRamp(StreamWriter sw) {
        writer = sw;
        // Only one pending task per writer is kept. Creating a ramp replaces any earlier one.
        writer.pendingTask = FatApp.soundSystem.scheduleTask(new RampCallback(this, sw));
    }

    /**
     * Begin ramping.
     */
    public synchronized void start() {
        lastTime = SystemClock.uptimeMillis();
        running = true;
    }

    /**
     * Stop ramping.
     */
    public synchronized void stop() {
        applyRamp(false);
        running = false;
    }

    /**
     * Set the playback rate.
     * @param rate in Hz
     */
    public synchronized void setRate(int rate) {
        // The time elapsed so far is settled at the old rate before the rate changes.
        applyRamp(false);
        this.rate = rate;
    }

    /**
     * Advance the writer by the samples that would have played since the last update.
     * @param checkFinish whether to check if the writer runs out of samples
     * @return whether checkFinish is set and the writer ran out of samples
     */
    boolean applyRamp(boolean checkFinish) {
        boolean finish = false;
        long time = SystemClock.uptimeMillis();
        if (running) {
            long diff = time - lastTime;
            // For example, 22050 Hz over 100 ms gives 2205 samples. The multiplication is done in
            // long, so it cannot overflow.
            int samples = (int) (rate * diff / 1000);
            if (checkFinish) {
                finish = writer.availableSamples() <= samples;
            }
            writer.advance(samples);
        }
        lastTime = time;
        return finish;
    }
}
