/*
 * Lends the AudioTrack of an idle voice to a caller, then plays that voice once the track is
 * handed back. The constructor fills the retention monitor's voice array with AudioTrackPlayers,
 * so every voice can be cast back. acquireTrack moves a voice from state 32 to 48 and passes out
 * its clock. releaseTrack moves the voice from 48 to 64 and starts its play, which streams the
 * shared buffer.
 */
package com.welletec.android.library.audioplayback;

import android.media.AudioTrack;

import com.welletec.android.library.audiostub.BasePlayer;
import com.welletec.android.library.audiostub.PlayerRegistrar;
import com.welletec.android.library.audiostub.Voice;

public class AudioTrackMixer extends BasePlayer {
	final AudioTrackConfig config;
	
	final short[] buffer;

	public AudioTrackMixer(PlayerRegistrar listener, int listenerCount, AudioTrackConfig config, short[] buffer) {
		super(listener, listenerCount);
		
		for (int i = 0; i < listenerCount; i++) {
			retention.voices[i] = new AudioTrackPlayer(this);
		}

		this.config = config;
		this.buffer = buffer;
	}

	public AudioTrack acquireTrack(PlaybackClock[] clocks) {
		Voice[] voices = this.retention.voices;
		int count = voices.length;
		
		for (int i = 0; i < count; i++) {
			AudioTrackPlayer player = (AudioTrackPlayer)voices[i];
			// The compare-and-set lets only one caller claim a given idle voice. The method
			// returns null, and leaves clocks untouched, when no voice is idle.
			if (player.state.compareAndSet(32, 48)) {
				clocks[0] = player.clock;
				return player.track;
			}
		}
		return null;
	}

	public void releaseTrack(AudioTrack track) {
		Voice[] voices = this.retention.voices;
		int count = voices.length;

		for (int i = 0; i < count; i++) {
			AudioTrackPlayer player = (AudioTrackPlayer)voices[i];
			// Voices are matched by identity, so the argument must be a track that acquireTrack
			// returned.
			if (player.track == track) {
				boolean didChange = player.state.compareAndSet(48, 64);
				assert(didChange);
				if (didChange) {
					player.play();
				}
			}
		}
	}

}
