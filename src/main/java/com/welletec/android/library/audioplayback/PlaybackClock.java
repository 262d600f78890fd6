package com.welletec.android.library.audioplayback;

/**
 * Counts what has been written to one AudioTrack, in head-position units.
 */
class PlaybackClock {
	final AudioTrackMixer mixer;
	/** The track's buffer in frames: the silence that plays out what was written. */
	final int frames;
	/** Frames written since the track was last played out: where the next chunk begins. */
	int basePosition;
	/** The silence still needed to play the track out is length - position. */
	int length;
	int position;

	PlaybackClock(AudioTrackMixer mixer, int frames) {
		this.mixer = mixer;
		this.frames = frames;
	}

	/** Records a write and returns the frames written so far. */
	int addFrames(int count) {
		// Any write means the track must play out again, so a full buffer of silence is owed. With
		// frames 1024, addFrames(100) then addFrames(50) returns 150.
		basePosition += count;
		length = frames;
		position = 0;
		return basePosition;
	}

	/** Records silence written to play the track out; the track then starts again from 0. */
	void advance(int count) {
		position += count;
		basePosition = 0;
	}
}
