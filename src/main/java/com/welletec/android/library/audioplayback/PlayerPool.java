package com.welletec.android.library.audioplayback;

import android.media.MediaPlayer;

import com.welletec.android.library.audiostub.BasePlayer;
import com.welletec.android.library.audiostub.PlayerRegistrar;
import com.welletec.android.library.audiostub.Voice;

/**
 * Manages a set of MediaPlayer instances.
 */
public class PlayerPool extends BasePlayer {

    /**
     * Creates a new pool with a number of MediaPlayers.
     * @param registrar the registrar this pool is attached to
     * @param count the number of players to create
     */
    public PlayerPool(PlayerRegistrar registrar, int count) {
        super(registrar, count);
        for (int i = 0; i < count; i++) {
        	retention.voices[i] = new PooledPlayer(this);
        }
    }

    /**
     * Retrieves an unused MediaPlayer from the pool and marks it as in use.
     * @return the player, or null if none is free
     */
    public MediaPlayer acquirePlayer() {
    	for (Voice retainer : retention.voices) {
    		PooledPlayer p = (PooledPlayer) retainer;
        	// Status 32 means free and 48 means in use. The compare-and-set keeps two callers from
        	// taking the same player.
        	if (p.state.compareAndSet(32, 48)) {
        		return p.player;
        	}
        }
        return null;
    }

    /**
     * Releases a MediaPlayer back to the pool and resets it for reuse.
     * @param player the player to release
     */
    public void releasePlayer(MediaPlayer player) {
    	for (Voice retainer : retention.voices) {
    		PooledPlayer p = (PooledPlayer) retainer;
        	if (p.player == player) {
        		// Only a player that is in use (48) is reset. The reset passes through 64 and 65
        		// and ends back at free (32).
        		boolean result = p.state.compareAndSet(48, 64);
        		assert result;
        		if (result) p.resetPlayer();
        	}
        }
    }
}
