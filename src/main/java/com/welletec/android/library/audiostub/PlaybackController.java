package com.welletec.android.library.audiostub;

/**
 * The owner is registered with the registrar only while it is both enabled and in the foreground.
 * The reference it takes in the constructor is handed back by enable and taken again by disable.
 */
public class PlaybackController {
	
	final Playable owner;
	final PlayerRegistrar registrar;
	final SoundSystem soundSystem;
	
	boolean enabled;
	boolean foreground;
	
	public PlaybackController(Playable owner, SoundSystem soundSystem, PlayerRegistrar registrar) {
		this.owner = owner;
		this.soundSystem = soundSystem;
		this.registrar = registrar;
		
		// Balanced by releaseRef in enable, so an enabled controller holds no reference.
		this.soundSystem.acquireRef();
	}

	/**
	 * Enables the playback state
	 */
	public void enable() {
		if (!enabled) {
			enabled = true;
			soundSystem.releaseRef();
			
			// If the foreground came first, enable completes the pair and registers the owner.
			if (foreground) {
				registrar.addPlayer(owner);
			}
		}
	}
	
	/**
	 * Disables the playback state
	 */
	public void disable() {
		if (enabled) {
			enabled = false;
			soundSystem.acquireRef();
			
			if (foreground) {
				registrar.removePlayer(owner);
			}
		}
	}
	
	/**
	 * Sets the foreground state; while enabled, the owner is registered with the registrar.
	 */
	public void enterForeground() {
		if (!foreground) {
			foreground = true;
			if (enabled) {
				registrar.addPlayer(owner);
			}
		}
	}
	
	/**
	 * Clears the foreground state; while enabled, the owner is removed from the registrar.
	 */
	public void enterBackground() {
		if (foreground) {
			foreground = false;
			if (enabled) {
				registrar.removePlayer(owner);
			}
		}
	}
	
	/**
	 * Drops one reference held on the sound system
	 */
	public void releaseRef() {
		soundSystem.releaseRef();
	}
	
	/**
	 * Queues a pause command for the owner
	 */
	public void queuePause() {
		soundSystem.addPausedPlayer(owner);
	}
	
}
