package com.welletec.android.library.opensl;

import com.welletec.android.library.audiostub.Voice;

// Slot states: 0 released, 32 grabbed and free, 48 handed to native code, 64 returned by native code.
class ResourceSlot extends Voice {
	/**
	 * State is 32 after a successful grab, 0 after a failed grab or a drop.
	 */
	final NativeMonitoredResource resource;
	public final int slot;
	
	public ResourceSlot(NativeMonitoredResource resource, int slot) {
		super();
		this.resource = resource;
		this.slot = slot;
	}
	
	@Override
	public boolean open() {
		// The native grab decides success; on failure the slot is marked released.
		if(NativeMonitoredResource.nativeGrab(resource.handle,slot)) {
			state.set(32);
			return true;
		} else {
			state.set(0);
			return false;
		}
	}
	
	@Override
	public boolean close() {
		// Always releases natively and reports success.
		NativeMonitoredResource.nativeDrop(resource.handle, slot);
		state.set(0);
		return true;
	}
	
}
