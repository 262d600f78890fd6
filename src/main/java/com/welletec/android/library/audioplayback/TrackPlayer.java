package com.welletec.android.library.audioplayback;

import android.media.AudioTrack;
import android.util.Log;

/**
 * Manages sound playback tracks. The implementation is similar to PooledSoundPlayer.
 */
public class TrackPlayer implements TrackHost {
    StreamWriter writer;
    volatile int state = 0;
    volatile boolean playing;
    volatile boolean attached;

    void log(String msg) {
        Log.i("SPSPlay", msg);
    }

    void reset() {
        if (state != 0) {
            // Only a writer holding a track needs stopping. A ramp-only writer is simply dropped.
            if (writer.track != null) writer.stop();
            writer = null;
            state = 0;
        }
    }

    /**
     * Acquire an AudioTrack from the mixer for the writer and start it if playing.
     */
    private void attachTrack(AudioTrackMixer mixer) {
        PlaybackClock[] clocks = new PlaybackClock[1];
        AudioTrack track = mixer.acquireTrack(clocks);
        // Without a track, the writer falls back to a VolumeRamp when start() is called.
        if (track == null) {
            log("Failed to obtain a track for a player from the pool.");
        } else {
            writer.track = track;
            writer.clock = clocks[0];
        }
        if (playing) {
            writer.start();
        }
    }

    void setup(AudioTrackMixer mixer, int sampleRate, short[] buf) {
        writer = new StreamWriter(this, mixer, sampleRate, buf);
        state = 1;
    }

    public void setVolume(float volume) {
        if (state >= 1) {
            writer.setVolume(volume);
        }
    }

    public void setPlaybackRate(int playbackRate) {
        if (state >= 1) {
            writer.setPlaybackRate(playbackRate);
        }
    }

    /**
     * Set whether the stream loops.
     * @param looping whether or not to enable looping
     */
    public void setLooping(boolean looping) {
        if (state >= 1) {
            // RingBuffer wraps instead of finishing.
            writer.looping = looping;
        }
    }

    /**
     * Pause the stream.
     */
    void pause() {
        synchronized (this) {
            if (playing) {
                playing = false;
                if (attached && state == 2) writer.pause();
            }
        }
    }

    /**
     * Start the stream.
     */
    void play() {
        synchronized (this) {
            if (!playing) {
                playing = true;
                if (attached && state == 2) writer.start();
            }
        }
    }

    /**
     * Detach from the mixer and stop the stream.
     */
    void stop() {
        synchronized (this) {
            attached = false;
            if (state == 2) writer.stop();
        }
    }

    /**
     * Attach the player to the mixer. This will retrieve an AudioTrack and resume an active stream.
     * @param mixer the mixer to attach to
     */
    void attach(AudioTrackMixer mixer) {
        synchronized (this) {
            attached = true;
            if (state == 2) attachTrack(mixer);
        }
    }

    @Override
    public void onFinished() {
        synchronized (this) {
            // A finished stream goes back to state 0 so the player can be reused.
            if (state == 2) reset();
        }
    }

    /**
     * Reset this object if a stream is active.
     */
    void resetIfActive() {
        synchronized (this) {
            if (state == 2) reset();
        }
    }

    public void start(short[] buf, String filename, AudioTrackMixer mixer, float volume, int rate, boolean looping) {
        synchronized (this) {
            writer.buffer = buf;
            writer.setVolume(volume);
            writer.setPlaybackRate(rate);
            writer.looping = looping;
            playing = true;
            state = 2;
            if (attached) attachTrack(mixer);
        }
    }
}
