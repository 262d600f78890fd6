package com.welletec.android.library;

import com.welletec.android.library.audiostub.CompletionListener;

class QueuePlayerListener implements CompletionListener {
    final MusicQueuePlayer queuePlayer;

    // generation token: only the most recently created listener acts on a completion
    int token;

    /**
     * Same generation scheme as the music listener, counted in the queue player.
     */
    QueuePlayerListener(MusicQueuePlayer player) {
        queuePlayer = player;
        this.token = ++queuePlayer.listenerGeneration;
    }
    @Override
    public void onComplete(int handle) {
        if (token == queuePlayer.listenerGeneration && handle == queuePlayer.activeHandle) {
            // release the finished handle and move on to the next queued stage, if any
            queuePlayer.audio.release(handle);
            queuePlayer.promoteNextHandle();
            // Each following stage starts non-looping.
            if (queuePlayer.advanceStage()) {
                queuePlayer.prepareCurrentStage();
                queuePlayer.audio.setLooping(queuePlayer.activeHandle, false);
            }
        }
    }
}
