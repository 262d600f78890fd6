package com.welletec.android.library.audiostub;

/**
 * The owner is registered with the listener only while both playing and paused are true. The
 * reference it takes in the constructor is handed back by start and taken again by stop.
 */
public class PlaybackController {
	
	final Playable owner;
	final PlayerRegistrar listener;
	final SoundSystem manager;
	
	boolean playing;
	boolean paused;
	
	public PlaybackController(Playable owner, SoundSystem manager, PlayerRegistrar listener) {
		this.owner = owner;
		this.manager = manager;
		this.listener = listener;
		
		// Balanced by releaseRef in start, so a running controller holds no reference.
		this.manager.acquireRef();
	}

	/**
	 * Enables the playback state
	 */
	public void start() {
		if (!playing) {
			playing = true;
			manager.releaseRef();
			
			// If pause came first, start completes the playing-and-paused pair and registers the
			// owner.
			if (paused) {
				listener.addPlayer(owner);
			}
		}
	}
	
	/**
	 * Disables the playback state
	 */
	public void stop() {
		if (playing) {
			playing = false;
			manager.acquireRef();
			
			if (paused) {
				listener.removePlayer(owner);
			}
		}
	}
	
	/**
	 * Sets the paused state; while playing, the owner is registered with the listener.
	 */
	public void pause() {
		if (!paused) {
			paused = true;
			if (playing) {
				listener.addPlayer(owner);
			}
		}
	}
	
	/**
	 * Clears the paused state; while playing, the owner is removed from the listener.
	 */
	public void resume() {
		if (paused) {
			paused = false;
			if (playing) {
				listener.removePlayer(owner);
			}
		}
	}
	
	/**
	 * Drops one reference held on the sound system
	 */
	public void acquire() {
		manager.releaseRef();
	}
	
	/**
	 * Queues a pause command for the owner
	 */
	public void release() {
		manager.addPausedPlayer(owner);
	}
	
}
