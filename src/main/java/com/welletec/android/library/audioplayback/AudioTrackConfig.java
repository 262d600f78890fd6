/*
 * Holds the five track arguments exactly as they were passed, for later use.
 */
package com.welletec.android.library.audioplayback;

/**
 * The arguments of an AudioTrack in MODE_STREAM.
 */
public class AudioTrackConfig {
	final int streamType;
	final int channelConfig;
	final int audioFormat;
	final int sampleRate;
	final int bufferSize;

	/**
	 * Values are stored without any check, so callers must pass valid AudioTrack constants and
	 * sizes.
	 */
	public AudioTrackConfig(int streamType, int channelConfig, int audioFormat, int sampleRate, int bufferSize) {
		this.streamType = streamType;
		this.channelConfig = channelConfig;
		this.audioFormat = audioFormat;
		this.sampleRate = sampleRate;
		this.bufferSize = bufferSize;
	}
}
