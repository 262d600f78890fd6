package com.welletec.android.library.audiostub;

/**
 * A sound-effect engine: sounds are loaded to ids, and play returns a stream id (0 for none).
 */
public interface SoundPool {
	int load(SoundDataProxy data);
	/**
	 * Returns 0 when nothing could play; the stream calls take this stream id, not the sound id.
	 */
	int play(int id, float volume, float rate, boolean loop);
	void setVolume(int streamId, float volume);
	void setPlaybackRate(int streamId, float rate);
	void stop(int streamId);
	void setLooping(int streamId, boolean loop);
	void unload(int id);
	void pause(int streamId);
	void resume(int streamId);
	boolean hasStopped(int streamId);
	void setPriority(int priority);
	void release();
}
