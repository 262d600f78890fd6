/*
 * Holds a MusicPlayer's track fields, starting in STATE_DONE at volume 1, not looping, at position
 * zero.
 */
package com.welletec.android.library;

class MusicTrackState {
    public static final int STATE_DONE = 0;

    final MusicPlayer player;
    int state;
    float volume;
    boolean looping;
    int positionMs;

    MusicTrackState(MusicPlayer player) {
        this.player = player;
        this.state = STATE_DONE;
        this.volume = 1;
        this.looping = false;
        this.positionMs = 0;
    }

}
