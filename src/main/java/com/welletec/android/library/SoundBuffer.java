package com.welletec.android.library;

import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.library.audiostub.SoundPool;

/**
 * A sound loaded into an engine under its sound id.
 */
class SoundBuffer {
    final SoundInterface owner;
    final SoundPool audio;
    /**
     * The id this engine returned from load; it is only meaningful to this audio engine.
     */
    final int soundId;
    final SoundDataProxy data;

    SoundBuffer(SoundInterface owner, SoundPool audio, int soundId, SoundDataProxy data) {
        this.owner = owner;
        this.audio = audio;
        this.soundId = soundId;
        this.data = data;
    }

    void unload() {
        audio.unload(soundId);
    }

    /** Both engines load synchronously, so the sound is ready once load has returned. */
    void waitUntilLoaded() {
    }
}
