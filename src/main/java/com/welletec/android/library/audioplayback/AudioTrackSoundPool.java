/*
 * Implements the sound pool with a fixed set of TrackPlayer slots and loaded sounds kept as short
 * arrays. The constructor retains the shared sound system and builds the players. It also builds
 * an AudioTrackMixer with one voice per player over a zero-filled buffer and registers it, and
 * release undoes these steps. load fills the first free sound slot. play claims a free player and
 * hands it the sound and a clamped render rate, and the returned stream id is the player index
 * plus one.
 */
package com.welletec.android.library.audioplayback;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.MusicConfig;
import com.welletec.android.library.audiostub.Playable;
import com.welletec.android.library.audiostub.PlayerRegistrar;
import com.welletec.android.library.audiostub.SoundConfig;
import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.library.audiostub.SoundPool;

import java.util.Arrays;

public class AudioTrackSoundPool implements SoundPool, PlayerRegistrar {
	
	/**
	 * Render rates are capped at twice the native output rate of the music stream.
	 */
	static final int maxRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) * 2;
	
	final int sampleRate;
	final int bufferSize;
	final int halfBufferSize;
	
	/**
	 * release sets this to null and playerCount to 0 while holding lock.
	 */
	TrackPlayer[] players;
	int playerCount;
	
	final AudioTrackMixer mixer;
	
	final Object lock = new Object();
	
	void log(String message) {
		Log.i("SPSub", message);
	}
	
	public AudioTrackSoundPool(SoundConfig soundConfig, MusicConfig musicConfig) {
		// Balanced by releaseRetain in release; only the first retain creates the sound system's
		// audio output.
		FatApp.soundSystem.retain();
		
		this.frameSizes = new int[] { 8192, 8192 };
		
		zeroBuffer = new short[8192];
		Arrays.fill(zeroBuffer, (short) 0);

		this.playerCount = soundConfig.voiceCount;
		this.players = new TrackPlayer[playerCount];
		for (int i = 0; i < playerCount; i++) {
			players[i] = new TrackPlayer();
		}
		this.sampleRate = musicConfig.sampleRate;
		
		// Uses at least 16384 bytes, so a platform minimum of 4096 for mono 16-bit at this rate
		// still becomes 16384.
		this.bufferSize = Math.max(16384, AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
		this.halfBufferSize = this.bufferSize / 2;
		AudioTrackConfig trackConfig = new AudioTrackConfig(AudioManager.STREAM_MUSIC, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, this.sampleRate, this.bufferSize);
		
		// The mixer gets one voice per player and shares the same zero buffer.
		this.mixer = new AudioTrackMixer(this, playerCount, trackConfig, this.zeroBuffer);
		
		// Only queues an add command; the mixer is attached when the sound system flushes its
		// commands.
		FatApp.soundSystem.addPlayer(this.mixer);
		
		this.sounds = new short[soundConfig.soundSlots][];
		this.soundNames = new String[soundConfig.soundSlots];
	}
	
	@Override
	public void release() {
		synchronized (lock) {
			for (int i = 0; i < playerCount; i++) {
				if (players[i] != null) {
					players[i].stop();
				}
			}
			playerCount = 0;
			this.players = null;
		}
		FatApp.soundSystem.releaseRetain();
		FatApp.soundSystem.removePlayer(this.mixer);
		
		zeroBuffer = null;
		sounds = null;
	}

	/**
	 * Only the first player with state 0 is set up and its index returned; -1 means all are busy.
	 */
	int findFreePlayer() {
		for (int i = 0; i < playerCount; i++) {
			if (players[i].state == 0) {
				players[i].setup(this.mixer, this.sampleRate, this.zeroBuffer);
				return i;
			}
		}
		log("Failed to find unused player");
		return -1;
	}
	
	
	@Override
	public void addPlayer(Playable listener) {
		synchronized (lock) {
			for (int i = 0; i < playerCount; i++) {
				if (players[i] != null) {
					players[i].attach((AudioTrackMixer)listener);
				}
			}
		}
	}
	@Override
	public void removePlayer(Playable listener) {
		synchronized (lock) {
			for (int i = 0; i < playerCount; i++) {
				if (players[i] != null) {
					players[i].stop();
				}
			}
		}
	}

	short[][] sounds;
	String[] soundNames;
	short[] zeroBuffer;
	final int[] frameSizes;
	
	@Override
	public int load(SoundDataProxy data) {
		
		// Takes the first empty slot. When every slot is full it returns sounds.length, which is
		// not a valid id: play then has no sound for it.
		for (int i = 0; i < sounds.length; i++) {
			if (sounds[i] == null) {
				int frameSize = frameSizes[0];
				short[] buffer = data.createBufferMono(frameSize, frameSize);
				sounds[i] = buffer;
				soundNames[i] = data.mName;
				
				return i;
			}

		}
		
		return sounds.length;
	}

	@Override
	public void setPriority(int soundId) {
		// Do nothing
	}

	@Override
	public void unload(int soundId) {
		// Ids outside the slot range are ignored, and the stored name is left in place.
		if (soundId >= 0 && soundId < sounds.length) {
			if (sounds[soundId] != null) {
				sounds[soundId] = null;
			}
		}
	}
	
	
	// Returns the stream id (player index + 1), or 0 if nothing could be played
	@Override
	public int play(int soundId, float leftVol, float rightVol, boolean loop) {
		int index = findFreePlayer();
		
		if (index >= 0) {
			short[] buffer = soundId < sounds.length ? sounds[soundId] : null;
			String soundName = buffer != null ? soundNames[soundId] : null;
			
			if (buffer != null) {
				// rightVol serves as a rate factor here: at 22050 Hz, 1.0 gives 22050 and 0.0 is
				// raised to 1. Large factors are capped at maxRate.
				int renderRate = (int) (sampleRate * rightVol);
				renderRate = Math.min(maxRate, renderRate);
				renderRate = Math.max(1,  renderRate);
				
				players[index].start(buffer, soundName, this.mixer, leftVol, renderRate, loop);
				
				return index + 1;
				
			}
			
			// findFreePlayer has already set this player up, so its state is put back to 0 to free
			// it when there is no sound.
			players[index].state = 0;
		}

		return 0;
	}

	@Override
	public void stop(int stream) {
		// Stream ids must be values from 1 to playerCount that play returned; stream-1 maps them
		// back to the player index.
		TrackPlayer player = players[stream-1];
		player.resetIfActive();
	}

	@Override
	public void pause(int stream) {
		TrackPlayer player = players[stream-1];
		player.pause();
	}
	
	@Override
	public void resume(int stream) {
		TrackPlayer player = players[stream-1];
		player.play();
	}

	@Override
	public boolean hasStopped(int i) {
		TrackPlayer player = players[i-1];
		// State 0 is the same free mark that findFreePlayer looks for.
		return (player.state == 0);
	}

	@Override
	public void setVolume(int stream, float volume) {
		TrackPlayer player = players[stream-1];
		player.setVolume(volume);
	}

	@Override
	public void setPlaybackRate(int i, float rate) {
		// Uses the same clamp as play; at 44100 Hz a rate of 0.5 gives 22050.
		int renderRate = (int) (sampleRate * rate);
		renderRate = Math.min(maxRate, renderRate);
		renderRate = Math.max(1,  renderRate);
		
		TrackPlayer player = players[i-1];
		player.setPlaybackRate(renderRate);
		
	}

	@Override
	public void setLooping(int i, boolean looping) {
		TrackPlayer player = players[i-1];
		player.setLooping(looping);
		
	}
	
}
