/*
 * Wraps a native audio resource handle as a BasePlayer whose voices are ResourceSlot objects, one
 * per player index. Native code creates instances through newResource, which supplies a registrar
 * that marks the resource ready when the player is added and not ready when it is removed. Native
 * code removes the player again through destroy. While the resource is live, native code takes
 * slots with obtainSlot, hands them back with returnSlot and resets them with recoveredSlot, all
 * through each slot's atomic state.
 */
package com.welletec.android.library.opensl;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audiostub.Playable;
import com.welletec.android.library.audiostub.BasePlayer;
import com.welletec.android.library.audiostub.PlayerRegistrar;
import com.welletec.android.library.audiostub.Voice;
import com.welletec.android.trunk.NativeUse;

/**
 * Audio resource whose native handle is tracked by the sound system; each player slot is a
 * ResourceSlot whose state is shared with native code.
 */
public class NativeMonitoredResource extends BasePlayer {
	public final long handle;
	
	@NativeUse
	private NativeMonitoredResource(long handle, PlayerRegistrar registrar, int playerCount) {
		super(registrar, playerCount);
		for(int i=0 ; i<playerCount ; ++i) {
			// Each slot's index equals its position in retention.voices; returnSlot and
			// recoveredSlot rely on this when they look a slot up by number.
			retention.voices[i] = new ResourceSlot(this, i);
		}
		this.handle = handle;
		
		FatApp.soundSystem.addPlayer(this);
	}
	
	@NativeUse
	private void destroy() {
		FatApp.soundSystem.removePlayer(this);
	}
	
	@Override
	public void dispose() {
		nativeRelease(handle);
		super.dispose();
	}
	
	private static native void nativeRelease(long handle);

	static native void nativeReady(long handle);
	static native void nativeUpdateTask(long handle);
	static native void nativeNotReady(long handle);
	static native boolean nativeGrab(long handle, int id);
	static native void nativeDrop(long handle, int id);
	
	@NativeUse
	private static Object newResource(long handle, int playerCount, boolean requiresMainThread) {
		Runnable tracker = null;
		// The tracker exists only for resources that need main-thread work; it calls
		// nativeUpdateTask and is added to and removed from the audio-focus task list together
		// with the ready state.
		if(requiresMainThread) {
			tracker = new Runnable() {
				@Override
				public void run() {
					nativeUpdateTask(handle);
				}
			};
		}
		final Runnable t = tracker;
		PlayerRegistrar registrar = new PlayerRegistrar() {
			
			@Override
			public void addPlayer(Playable player) {
				nativeReady(handle);
				if(requiresMainThread) {
					FatApp.audioFocus.addTask(t);
				}
			}
			@Override
			public void removePlayer(Playable player) {
				// Removal undoes addPlayer in reverse order: the task is dropped before native
				// code is told the resource is not ready.
				if(requiresMainThread) {
					FatApp.audioFocus.removeTask(t);
				}
				nativeNotReady(handle);
			}
		};
		return new NativeMonitoredResource(handle, registrar, playerCount);
	}
	
	@NativeUse
	private int obtainSlot() {
		// Returns -1 when no slot is grabbed and free; compareAndSet ensures that two concurrent
		// callers never receive the same slot.
		int free = -1;
		for(Voice i : retention.voices) {
			ResourceSlot s = (ResourceSlot)i;
			// grabbed and free -> handed to native code
			if(s.state.compareAndSet(32, 48)) {
				free = s.slot;
				break;
			}
		}
		return free;
	}
	
	@NativeUse
	private void returnSlot(int slot) {
		ResourceSlot s = (ResourceSlot)this.retention.voices[slot];
		// Only a slot that is currently handed to native code moves to returned; a slot in any
		// other state is left unchanged.
		boolean r = s.state.compareAndSet(48, 64);
		assert r == true;
	}
	
	@NativeUse
	private void recoveredSlot(int slot) {
		ResourceSlot s = (ResourceSlot)this.retention.voices[slot];
		// Sets the slot back to grabbed and free whatever its current state, so obtainSlot can
		// hand it out again.
		s.state.set(32);
	}
}
