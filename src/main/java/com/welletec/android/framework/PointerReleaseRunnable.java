package com.welletec.android.framework;

import android.os.SystemClock;

/**
 * Applies a touch-enabled change on the main thread, sending releases for active non-zero pointers
 * when it is disabled.
 */
class PointerReleaseRunnable implements Runnable {

    PointerReleaseRunnable(TouchInputHandler inputer, boolean enabled) {
        this.owner      = inputer;
        this.enabled    = enabled;
    }

    public void run() {
        // 1) Release all pointers not 0 that are pressed
        // 2) Set flag to ignore pointers != 0
        // 3) Ensure that the releases are dispatched.

        // Only bother processing if the state is changing.
        if (owner.enabled != enabled) {

            if (!enabled) {

                // Pointers other than 0 have been disabled,
                // so release down-pointers with non-zero
                // indices.

                boolean new_input = false;

                final int n = owner.pointers.size();
                // All of the synthetic releases share one timestamp, taken in seconds from uptime.
                double time = 0;
                for (int i = 0; i < n; i++) {

                    final int index = owner.pointers.keyAt(i);
                    final PointerState p = owner.pointers.valueAt(i);
                    // Pointer 0 stays active. Only the other pointers are released.
                    if (index != 0 && p.active) {
                        
                        if (!new_input) {
                            new_input = true;
                            time = SystemClock.uptimeMillis() / 1000.0;
                            if (owner.listener != null) {
                                owner.listener.onInputBegin();
                            }
                        }

                        // Inactive pointers are assumed to have
                        // been saved previously.

                        p.time = time;
                        // The last reported position is used again, because no event exists for
                        // this release.
                        owner.dispatchPointer(index, 1, p);
                        // The pointer stays in the map but inactive, so it sends nothing until it
                        // goes down again.
                        p.active = false;
                    }
                }
            }

           owner.enabled    = enabled;
        }
    }

    final TouchInputHandler owner;
    final boolean          enabled;
}
