package com.welletec.android.library.audioplayback;

import android.media.AudioTrack;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.PendingCallback;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Manages sound streams.
 */
public class StreamWriter extends RingBuffer implements Runnable {
    volatile AtomicReference<RingBuffer> pendingBuffer;
    RingBuffer writeBuffer;
    volatile int markerPosition;
    volatile int sampleRate;
    volatile float volume;
    volatile boolean stopping;

    AudioTrackMixer source;
    AudioTrack track;
    PlaybackClock clock;

    Thread thread;
    PendingCallback pendingTask;

    final TrackHost host;

    VolumeRamp ramp;
    private int stopPosition;

    /**
     * Create a new stream using a reserved sampler-based rate and a memory buffer.
     * @param trackHost the host for this stream
     * @param src the mixer to use for playback
     * @param rate the reserved playback rate
     * @param buf the buffer to be streamed from
     */
    public StreamWriter(TrackHost trackHost, AudioTrackMixer src, int rate, short[] buf) {
        volume = 1.0f;
        pendingBuffer = new AtomicReference<>(new RingBuffer());
        writeBuffer = new RingBuffer();
        sampleRate = rate;
        bufferAlt = buf;
        source = src;
        host = trackHost;
    }

    private void cancelTask() {
        if (pendingTask!=null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    private boolean writeChunk() {
        RingBuffer output = writeBuffer;
        output.copyFrom(this);

        // The buffer is the same object as the alt buffer only after advance() has exhausted the
        // data.
        boolean looping = output.buffer == output.bufferAlt;
        int readPos;
        boolean newLoop;
        if (!looping) {
            int remaining = output.availableSamples();
            readPos = output.nextPosition();
            newLoop = remaining <= output.bufferAlt.length;
            // Head position at which the real data ends, used by WriteCallback.
            if (newLoop) markerPosition = remaining + clock.basePosition;
        } else {
            readPos = 0;
            newLoop = false;
        }
        // Blocks until the track accepts the data. A short write means the track stopped or was
        // released.
        int written = track.write(output.buffer, readPos, output.bufferAlt.length);
        if (!stopping) {
            // The scratch buffer is swapped with the pending one, so releaseTrack can restore the
            // last written state.
            writeBuffer = pendingBuffer.getAndSet(writeBuffer);
            // The end of the data lies within this chunk: watch for the head passing it
            if (newLoop) {
                pendingTask = FatApp.soundSystem.scheduleTask(new WriteCallback(this));
            }
        }

        boolean finished = written < output.bufferAlt.length;
        advance(written);
        writeCount = clock.addFrames(written);
        return finished;
    }

    private void drain() {
        while (!writeChunk()) {
            if (stopping) break;
        }
    }

    /**
     * Notifies the host unless the stream is stopping and the head was stopped before the marker position.
     */
    final void notifyHost() {
        boolean hostNeedsNotify = true;
        synchronized (this) {
            if (stopping) {
                // This subtraction stays correct when head positions wrap around int, which a
                // plain comparison would not.
                hostNeedsNotify = stopPosition - markerPosition >= 0;
            }
        }
        if (hostNeedsNotify) host.onFinished();
    }

    /**
     * Release the AudioTrack we are attached to. We may also update our state from a pending buffer.
     */
    private void releaseTrack() {
        source.releaseTrack(track);
        track = null;
        if (pendingBuffer.get().buffer != null) {
            copyFrom(pendingBuffer.get());
            // Frames the head played past the last recorded write count are skipped, so the stream
            // resumes where it stopped.
            int offset = stopPosition - writeCount;
            if (offset>0) {
                advance(offset);
            }
        }
        clock = null;
        markerPosition = 0;
        stopping = false;
    }

    /**
     * Stop an active ramp.
     */
    private void stopRamp() {
        cancelTask();
        ramp.stop();
        ramp = null;
    }

    /**
     * Streams the data on its own thread until it is drained or playback is stopping.
     */
    @Override
    public void run() {
        drain();
        cancelTask();
        synchronized (this) {
            if (stopping) {
                // If stop() ran while the thread was writing, the track is released here, after
                // the thread has finished.
                releaseTrack();
            }
            thread = null;
        }
    }

    /**
     * Start the stream. With an AudioTrack, start it and launch the streaming thread if none runs;
     * without one, let a ramp advance through the samples.
     */
    void start() {
        Thread started = null;
        synchronized (this) {
            if (track == null) {
                if (ramp == null) ramp = new VolumeRamp(this);
                ramp.setRate(sampleRate);
            } else {
                track.setStereoVolume(volume, volume);
                track.setPlaybackRate(sampleRate);
                track.play();
                // A thread still running since a pause goes on writing once the track plays.
                if (thread == null) started = thread = new Thread(this);
            }
        }
        // Threads are started outside the lock so run() can take it.
        if (ramp!=null) {
            ramp.start();
        } else if (started != null) {
            started.start();
        }
    }

    /**
     * Pause the stream: stop the ramp if there is one, otherwise pause the AudioTrack.
     */
    void pause() {
        synchronized (this) {
            if (ramp!=null) {
                ramp.stop();
            } else {
                track.pause();
            }
        }
    }

    /**
     * Stop the stream. An active ramp is stopped; otherwise the AudioTrack is muted, its head
     * position saved and the track released, once the streaming thread has finished if one runs.
     */
    void stop() {
        synchronized (this) {
            if (!stopping) {
                if (ramp!=null) {
                    stopRamp();
                } else {
                    track.setStereoVolume(0.0f, 0.0f);
                    track.setPlaybackRate(sampleRate);
                    stopPosition = track.getPlaybackHeadPosition();
                    stopping = true;
                    // With no thread, the track is released at once. Otherwise run() releases it.
                    if (thread == null) releaseTrack();
                }
            }
        }
    }

    /**
     * Set the volume, updating our internal state or directly updating the AudioTrack volume.
     * @param volume the new volume (0.0 - 1.0)
     */
    public void setVolume(float volume) {
        this.volume = volume;
        synchronized (this) {
            if (track != null && !stopping) track.setStereoVolume(this.volume, this.volume);
        }
    }

    /**
     * Set the playback rate, updating the current ramp or directly changing the AudioTrack rate.
     * @param rate the new rate in Hz
     */
    public void setPlaybackRate(int rate) {
        this.sampleRate = rate;
        synchronized (this) {
            if (!stopping) {
                if (ramp != null) {
                    ramp.setRate(sampleRate);
                } else if (track != null) {
                    track.setPlaybackRate(sampleRate);
                }
            }
        }
    }
}
