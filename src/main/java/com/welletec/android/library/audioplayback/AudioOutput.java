/*
 * Keeps one mono, 8-bit, 11025 Hz output stream open on an AudioTrack, writing a zero-filled
 * shared buffer to it again and again. The constructor builds a single-track AudioTrackMixer
 * around that buffer and registers it with the sound system. When addPlayer is called on this
 * registrar, it acquires a track and clock and starts a WriterThread. removePlayer stops and joins
 * that thread, and unregister takes the mixer back out of the sound system.
 */
package com.welletec.android.library.audioplayback;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.welletec.android.library.audiostub.Playable;
import com.welletec.android.library.audiostub.PlayerRegistrar;
import com.welletec.android.library.audiostub.SoundSystem;

import java.util.Arrays;

/**
 * Manages a single continuous stream.
 */
public class AudioOutput implements PlayerRegistrar {
    final AudioTrackMixer source;
    final SoundSystem soundSystem;
    final short[] buffer;

    WriterThread writer;

    /**
     * The result is in bytes and never drops below 4096, even if the platform minimum is smaller.
     */
    final static int minBufferSize = Math.max(4096, AudioTrack.getMinBufferSize(11025, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT));
    /**
     * Half the byte size, because samples are stored as shorts: for example, 4096 bytes gives 2048
     * entries.
     */
    final static int bufferSamples = minBufferSize / 2;

    public AudioOutput(SoundSystem soundSystem) {
        AudioTrackConfig format = new AudioTrackConfig(AudioManager.STREAM_MUSIC, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT, 11025, minBufferSize);
        buffer = new short[bufferSamples];
        Arrays.fill(buffer, (short) 0);
        this.soundSystem = soundSystem;
        this.source = new AudioTrackMixer(this, 1, format, buffer);
        this.soundSystem.addPlayer(source);
    }

    public void unregister() {
        soundSystem.removePlayer(source);
    }

    @Override
    public void addPlayer(Playable p) {
        // This one-element array is an out-parameter, so acquireTrack can also return the clock
        // tied to the track.
        PlaybackClock[] clocks = new PlaybackClock[1];
        AudioTrack track = source.acquireTrack(clocks);
        // With no free track, no writer is made and the writer field keeps its earlier value.
        if (track != null) {
            writer = new WriterThread(this, track, clocks[0]);
        }
    }

    @Override
    public void removePlayer(Playable p) {
        // WriterThread.stop blocks until the writing thread has released its track.
        if (writer != null) {
            writer.stop();
            writer = null;
        }
    }
}
