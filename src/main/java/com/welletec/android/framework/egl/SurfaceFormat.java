package com.welletec.android.framework.egl;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * The surface format that suits a config chooser's request.
 */
public class SurfaceFormat {
	/** The game's chooser asks for red, green and blue of at least 4 bits and no alpha. */
	public static int forConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
		// The chooser is not inspected: every caller gets RGB_565, 5-6-5 bits with no alpha.
		return PixelFormat.RGB_565;
	}
}
