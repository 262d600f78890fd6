package com.welletec.android.library;

/**
 * Plain mutable flags with no synchronisation.
 */
public class StateFlags {
        public boolean ready = false;
        public boolean paused = false;
        public boolean dirty = false;
        public boolean muted = false;
        public boolean firstFrameDrawn = false;
}
