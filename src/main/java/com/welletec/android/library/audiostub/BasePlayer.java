/*
 * Ties player lifecycle callbacks to a PlaybackController and a RetentionMonitor on the shared
 * sound system. Show and hide restart the monitor and detach stops it, while foreground and
 * background go to the controller.
 */
package com.welletec.android.library.audiostub;

import com.welletec.android.library.FatApp;

public abstract class BasePlayer extends Playable {
	protected final PlaybackController playbackState;
	protected final RetentionMonitor retention;
	
	public final SoundSystem sound = FatApp.soundSystem;
	
	protected BasePlayer(final PlayerRegistrar listener, int listenerCount) {
		// The controller takes a sound-system reference here, so each new player holds one until
		// its controller is enabled.
		playbackState = new PlaybackController(this, sound, listener);
		retention = new RetentionMonitor(sound, playbackState, listenerCount);
	}
	
	@Override
	public void onAttach() {
	}
	
	@Override
	public void onDetach() {
		retention.stop();
	}
	
	@Override
	public void onPause() {
		// Drops one sound-system reference.
		playbackState.releaseRef();
	}
	
	@Override
	public void onShow() {
		retention.restart();
	}
	
	@Override
	public void onHide() {
		retention.restart();
	}
	
	@Override
	public void onForeground() {
		playbackState.enterForeground();
	}

	@Override
	public void onBackground() {
		playbackState.enterBackground();
	}
}
