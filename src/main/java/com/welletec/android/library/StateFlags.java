/*
 * Groups five public boolean flags, all false at start, read and set directly.
 */
package com.welletec.android.library;

public class StateFlags {
        public boolean ready = false;
        public boolean paused = false;
        public boolean audioFailed = false;
        public boolean audioReady = false;
        public boolean firstFrameDrawn = false;
}
