package com.welletec.android.library;

import com.welletec.android.library.audiostub.CompletionListener;

/**
 * Acts on a completion only if it is the newest listener for the player and the handle still
 * belongs to the playing track.
 */
class MusicPlayerListener implements CompletionListener {
    final MusicPlayer player;

    // generation token: only the most recently created listener acts on a completion
    int token;

    MusicPlayerListener(MusicPlayer player) {
        this.player = player;
        // Each listener takes the next counter value, making older listeners stale.
        this.token = ++player.listenerGeneration;
    }
    @Override
    public void onComplete(int handle) {
        if (token == player.listenerGeneration && handle == player.playHandle) {
            // this listener answers for completion as it stands
            player.playHandle = 0;
            player.playState.state = MusicTrackState.STATE_DONE;
            player.playState.positionMs = 0;
            player.audio.release(handle);
            player.onPlaybackComplete(player.sessionId);
        }
    }
}
