/*
 * Writes the whole shared output buffer to one AudioTrack on its own thread, adding each write's
 * frame count to the clock. It repeats until a write comes up short or a stop is requested. The
 * constructor starts the thread before calling play, and stop sets the flag and joins the thread.
 */
package com.welletec.android.library.audioplayback;

import android.media.AudioTrack;

class WriterThread implements Runnable {
    final AudioOutput output;
    final AudioTrack track;
    final PlaybackClock clock;
    final Thread thread;
    /**
     * Volatile so the loop sees a stop requested from another thread.
     */
    volatile boolean stopRequested;

    public WriterThread(AudioOutput out, AudioTrack track, PlaybackClock clock) {
        output = out;
        this.track = track;
        this.clock = clock;
        thread = new Thread(this);
        thread.start();
        this.track.play();
    }

    @Override
    public void run() {
        while (!writeChunk()) {
            if (stopRequested) break;
        }
        // The track goes back to the mixer however the writing ends: on a requested stop or when
        // a write comes up short.
        output.source.releaseTrack(track);
        stopRequested = false;
    }

    public boolean writeChunk() {
        int written = track.write(output.buffer, 0, output.buffer.length);
        clock.addFrames(written);
        // A short write ends the loop. For example, 1500 frames written from a 2048-entry buffer
        // returns true.
        return written < output.buffer.length;
    }

    public void stop() {
        stopRequested = true;
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
