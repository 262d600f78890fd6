package com.welletec.android.library.audiostub;

/**
 * A queue of music tracks played one after another; the chooser picks each next track.
 */
public interface MusicQueue {
	int load(MusicDataProxy data);
	void unload(int id);
	void play();
	void pause();
	void setVolume(float volume);
	/**
	 * Returns the 1-based stream handle that completion reports use.
	 */
	int prepare(int id, TrackChooser chooser);
	void release();
}
