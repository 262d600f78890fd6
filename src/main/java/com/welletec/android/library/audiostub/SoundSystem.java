/*
 * Central audio state reached through FatApp.soundSystem. It owns the scheduler thread and the
 * player registry, keeps the shown and foreground flags players follow, and counts references
 * whose total decides readiness. Player adds, removes and pauses are queued as commands from any
 * thread and applied only in flushCommands. show, hide, onForeground and onBackground call
 * straight into the active players. retain and releaseRetain manage the audio output, and the
 * factory methods pick back ends by the static flags and API level.
 */
package com.welletec.android.library.audiostub;

import android.os.Build;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audioplayback.AudioOutput;
import com.welletec.android.library.audioplayback.AudioTrackSoundPool;
import com.welletec.android.library.audioplayback.MediaPlayerManager;
import com.welletec.android.library.opensl.OpenSLMusicPool;
import com.welletec.android.library.opensl.OpenSLSoundPool;

import java.util.concurrent.atomic.AtomicInteger;

public class SoundSystem {
	public static boolean useOpenSLSound = true;
	public static boolean useOpenSLMusic = true;
	public static boolean useOpenSLMusicFast = true;
	public static boolean useAltSound = true;
	
	/**
	 * Its thread starts only in start; until then, scheduled tasks wait in its queue.
	 */
	private final Scheduler taskScheduler = new Scheduler(this);
	private final PlayerRegistry registry = new PlayerRegistry(this);
	
	public void start() {
		taskScheduler.start();
		FatApp.audioFocus.requestUpdate();
	}
	
	private AudioOutput audioOutput;
	
	public boolean active;
	public boolean shown;
	
	/**
	 * Counts retain calls not yet released; the audio output exists only while this is above zero.
	 */
	private int activityCount;
	
	/**
	 * 0 means ready, and each step into or out of 0 requests an audio-focus update.
	 */
	private AtomicInteger refCount = new AtomicInteger(0);
	private boolean failurePending;
	/**
	 * Starts false, so the first refresh with no references publishes ready.
	 */
	private boolean lastReady;
	
	public void flushCommands() {
		registry.processCommands();
	}
	
	/** Used to notify the state flags about readiness and failure changes */
	public void refreshFlags() {
		// The system counts as ready exactly when no references are held.
		final boolean isReady = refCount.get() == 0;
		if (lastReady != isReady) {
			FatApp.stateFlags.audioReady = isReady;
			FatApp.audioFocus.apply();
			lastReady = isReady;
		}
		// One markAudioFailed sets the failure flag once and is then cleared, so repeated calls
		// before a refresh collapse into one.
		if (failurePending) {
			FatApp.stateFlags.audioFailed = true;
			FatApp.audioFocus.apply();
			failurePending = false;
		}
	}
	
	public void show() {
		shown = true;
		for (final Playable player : registry.activePlayers) {
			player.onShow();
		}
	}

	public void hide() {
		shown = false;
		for (final Playable player : registry.activePlayers) {
			player.onHide();
		}
	}

	public void onForeground() {
		active = true;
		for (final Playable player : registry.activePlayers) {
			player.onForeground();
		}
	}

	public void onBackground() {
		active = false;
		for (final Playable player : registry.activePlayers) {
			player.onBackground();
		}
		// Clears any failure mark when moving to the background.
		FatApp.stateFlags.audioFailed = false;
	}

	public void retain() {
		// Post-increment, so only the step from 0 to 1 creates the output.
		if (activityCount++ == 0) {
			audioOutput = new AudioOutput(this);
		}
	}
	
	public void releaseRetain() {
		// Only the step back to 0 unregisters and drops the output.
		if (--activityCount == 0) {
			audioOutput.unregister();
			audioOutput = null;
		}
	}

	public void acquireRef() {
		if (refCount.getAndIncrement() == 0) {
			FatApp.audioFocus.requestUpdate();
		}
	}

	public void releaseRef() {
		if (refCount.decrementAndGet() == 0) {
			FatApp.audioFocus.requestUpdate();
		}
	}

	public void markAudioFailed() {
		failurePending = true;
		FatApp.audioFocus.requestUpdate();
	}

	public void addPlayer(Playable playable) {
		// Command types 0, 1 and 2 map to add, remove and pause in PlayerRegistry's switch.
		registry.commands.add(new PlayerCommand(0, playable));
		FatApp.audioFocus.requestRefresh();
	}
	
	public void removePlayer(Playable playable) {
		registry.commands.add(new PlayerCommand(1, playable));
		FatApp.audioFocus.requestRefresh();
	}
	
	public PendingCallback scheduleTask(TaskListener listener) {
		return taskScheduler.schedule(listener);
	}
	
	public void addPausedPlayer(Playable playable) {
		registry.commands.add(new PlayerCommand(2, playable));
		FatApp.audioFocus.requestRefresh();
	}
	
	public SoundPool createSoundPool(AudioConfig info) {
		// OpenSL is used only when its flag is set and the API level is at least Gingerbread.
		if (useOpenSLSound && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return new OpenSLSoundPool(info.soundConfig, info.musicConfig);
		} else {
			return new AudioTrackSoundPool(info.soundConfig, info.musicConfig);
		}
	}

	public MusicPool createMusicPool(MusicPoolConfig config) {
		final MusicPool musicPool;
		if (useOpenSLMusic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Fast play also needs Ice Cream Sandwich, so a Gingerbread device gets OpenSL without
			// it.
			final boolean fastPlay = useOpenSLMusicFast && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
			musicPool = new OpenSLMusicPool(config, fastPlay);
		} else {
			musicPool = new MediaPlayerManager(config);
		}
		return musicPool;
	}
}
