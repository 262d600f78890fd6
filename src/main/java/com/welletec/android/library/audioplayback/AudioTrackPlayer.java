/*
 * Wraps one streaming AudioTrack as a voice whose progress is kept in its atomic state. open
 * builds the track from the mixer's config and sets 32, or sets 0 on failure. play writes the
 * mixer's buffer for the clock's remaining frames, stops the track and schedules a task that sets
 * 32 again. close releases the track and sets 0.
 */
package com.welletec.android.library.audioplayback;

import android.media.AudioTrack;

import com.welletec.android.library.audiostub.PendingCallback;
import com.welletec.android.library.audiostub.TaskListener;
import com.welletec.android.library.audiostub.Voice;

class AudioTrackPlayer extends Voice {
	final AudioTrackMixer mixer;
	PlaybackClock clock;
	public AudioTrack track;
	

	AudioTrackPlayer(AudioTrackMixer mixer) {
		super();
		this.mixer = mixer;
	}

	@Override
	public boolean close() {
		track.release();
		track = null;
		clock = null;
		this.state.set(0);
		
		return true;
	}

	public void play() {
		track.setStereoVolume(0.0f, 0.0f);
		track.setPlaybackRate(22050);
		if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
			track.play();
		}
		// Gives the frames still owed. With length 8192, position 0 and an 8192-short buffer, one
		// write covers them; a 4096-short buffer needs two.
		int frameCount = this.clock.length - this.clock.position;
		while (frameCount > 0) {
			int size = frameCount < mixer.buffer.length ? frameCount : mixer.buffer.length;
			track.write(mixer.buffer, 0, size);
			this.clock.advance(size);
			frameCount -= size;
		}
		track.stop();
		this.mixer.sound.scheduleTask(new TaskListener() {
			int ticks;
			@Override
			public void onTick(PendingCallback task) {
				// ticks grows only on ticks where the head reads 0, so the voice goes back to 32
				// on the third such tick, and post then ends the task.
				if (track.getPlaybackHeadPosition() == 0 && ++ticks == 3) {
					state.set(32);
					clock.position = 0;
					clock.length = 0;
					task.post(null);
				}
			}
		});
	}
	
	@Override
	public boolean open() {
		
		try {
			track = new AudioTrack(mixer.config.streamType, mixer.config.sampleRate, mixer.config.channelConfig, mixer.config.audioFormat, mixer.config.bufferSize, AudioTrack.MODE_STREAM);
			if (track != null) {
				if (track.getState() != AudioTrack.STATE_INITIALIZED) {
					track.release();
					track = null;
				}
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		if (track == null) {
			this.state.set(0);
			return false;
		} else {
			// The clock gets half the configured buffer size, so 16384 gives 8192.
			this.clock = new PlaybackClock(this.mixer, this.mixer.config.bufferSize / 2);
			this.state.set(32);
			return true;
		}
	}
}
