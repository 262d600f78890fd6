/*
 * Wraps one MediaPlayer as a Voice that PlayerPool hands out, and tracks its lifecycle in the
 * inherited atomic state. open creates the player and sets the state to 32, meaning free.
 * acquirePlayer moves it from 32 to 48, meaning in use, and releasePlayer moves it from 48 to 64
 * before calling resetPlayer. close releases the player and sets the state to 0.
 */
package com.welletec.android.library.audioplayback;

import android.media.MediaPlayer;

import com.welletec.android.library.audiostub.Voice;

/**
 * A Voice that manages a MediaPlayer instance.
 */
class PooledPlayer extends Voice implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	public MediaPlayer player;
	final PlayerPool pool;
	
	PooledPlayer(PlayerPool pool) {
		this.pool = pool;
	}
	
	/**
	 * Reset the player to allow reuse.
	 */
	public void resetPlayer() {
		// Listeners are set again because a stream using this player registers its own.
		player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        if (player.isPlaying()) player.stop();
        // State 65 marks a reset in progress, so compareAndSet(32, 48) cannot hand out the player
        // until reset() has returned.
        state.set(65);
        player.reset();
        state.set(32);
	}
	
	@Override
	public boolean open() {
		player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        state.set(32);
		return true;
	}

	@Override
	public boolean close() {
		player.release();
        player = null;
        state.set(0);
        return true;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
