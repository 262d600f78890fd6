/*
 * Holds one voice's stream handle, the buffer it plays, and its volume, rate and looping settings.
 * The settings are kept while the slot is idle and passed to play on each start.
 */
package com.welletec.android.library;

class SoundSlot {
    public final static int VS_FREE = 0;
    public final static int VS_RESERVED = 1;
    public final static int VS_PLAYING = 2;

    final SoundInterface owner;
    SoundBuffer buffer; // sound buffer being played
    int streamId;       // stream handle

    /**
     * FREE, RESERVED or PLAYING, or -1 after release; checks for at least PLAYING treat both -1
     * and RESERVED as not playing.
     */
    volatile int state;

    float volume;
    float rate;
    boolean playing;
    boolean looping;
    int position;

    SoundSlot(SoundInterface owner) {
        this.owner = owner;
        state = VS_FREE;
    }

    public void startPlayback(SoundBuffer buffer) {
        this.buffer = buffer;
        streamId = this.buffer.audio.play(buffer.soundId, volume, rate, looping);
        state = VS_PLAYING;
        playing = true;
        position = 0;
    }
    public void setVolume(float volume) {
        this.volume = volume;
        if (this.state >= VS_PLAYING) owner.audio.setVolume(streamId, this.volume);
    }

    public void setRate(float rate) {
        this.rate = rate;
        if (this.state >= VS_PLAYING) owner.audio.setPlaybackRate(streamId, this.rate);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (this.state >= VS_PLAYING) owner.audio.setLooping(streamId, this.looping);
    }

    public boolean isStopped() {
        return owner.audio.hasStopped(streamId);
    }

    /**
     * Marks the slot released without stopping the stream; SoundInterface frees it once the pool
     * reports that stream stopped.
     */
    public void release() {
        playing = false;
        state = -1;
    }

}
