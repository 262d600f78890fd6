package com.welletec.android.library.view;

/**
 * Draws one frame as the render thread would: the game view's renderer has no surface under
 * Robolectric.
 */
public class Frames {
    public static void draw() {
        // Each call makes a new renderer rather than reusing the game view's.
        new GLRenderer(new int[] {2}).onDrawFrame(null);
    }
}
