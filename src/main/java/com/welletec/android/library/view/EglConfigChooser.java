package com.welletec.android.library.view;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.welletec.android.framework.egl.EglConfigInfo;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class EglConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	final GameSurfaceView view;

	EglConfigChooser( GameSurfaceView view )
	{
		this.view=view;
	}
	
	@Override
	public EGLConfig chooseConfig( EGL10 egl,EGLDisplay display )
	{
		int DEPTH_BUFFER_TYPE = EGL10.EGL_DEPTH_SIZE;

		int[] configSpecArray =  { EGL10.EGL_RED_SIZE,4,EGL10.EGL_GREEN_SIZE,4,EGL10.EGL_BLUE_SIZE,4,EGL10.EGL_ALPHA_SIZE,0,DEPTH_BUFFER_TYPE,0,EGL10.EGL_STENCIL_SIZE,0,EGL10.EGL_RENDERABLE_TYPE,EGL14.EGL_OPENGL_ES2_BIT,EGL14.EGL_CONTEXT_CLIENT_VERSION,2,EGL10.EGL_NONE};
		int renderableTypeIndex = 12;

		// We will try increasingly lenient depth size requests to find a suitable config.
		int[] requestedDepthSize =  { 24,16,8,0};
		// Each pass lowers the requested depth (24, 16, 8, 0) and tries GL ES 2 before GL ES 1.
		// The first match wins.
		for( int i = 0;i < requestedDepthSize.length;i++ ) {
			EGLConfig[] configs = new EGLConfig[64];
			// Reset on every pass, so a failed eglChooseConfig leaves a count of 0 and findConfig
			// returns null.
			int[] configCount = new int[] { 0};

			// Index 9 holds the depth-size value.
			configSpecArray[9] = requestedDepthSize[i];

			// Once the key is replaced by EGL_NONE, the list ends at index 12 and later passes
			// skip the GL ES 2 attempt.
			if( configSpecArray[renderableTypeIndex] == EGL10.EGL_RENDERABLE_TYPE )
			{
				// Try OpenGL ES 2 configs first.
				configSpecArray[renderableTypeIndex + 1] = EGL14.EGL_OPENGL_ES2_BIT;
				if( egl.eglChooseConfig( display,configSpecArray,configs,configs.length,configCount ) )
				{
					EGLConfig config = findConfig( egl,display,configSpecArray,configs,configCount[0] );
					if( config != null ) return config;
				}
				else if( egl.eglGetError() == EGL10.EGL_BAD_ATTRIBUTE )
				{
					// The renderable type is not understood; stop requesting it.
					configSpecArray[renderableTypeIndex] = EGL10.EGL_NONE;
				}
				// Fall back to OpenGL ES 1 configs.
				configSpecArray[renderableTypeIndex + 1] = EGL14.EGL_OPENGL_ES_BIT;
			}

			egl.eglChooseConfig( display,configSpecArray,configs,configs.length,configCount );
			EGLConfig config = findConfig( egl,display,configSpecArray,configs,configCount[0] );
			if( config != null ) return config;
		}

		// EGL_NONE at index 0 empties the list so any config matches. The result only feeds the
		// error message.
		configSpecArray[0] = EGL10.EGL_NONE;
		EGLConfig[] configs = new EGLConfig[1];
		int[] configCount = new int[] { 0};
		egl.eglChooseConfig( display,configSpecArray,configs,configs.length,configCount );

		String errorText;
		if( configCount[0] > 0 )
		{
			errorText = "No appropriate EGL configuration. 1st offered EGL configuration: " + new EglConfigInfo( egl,display,configs[0] ).toString();
		}
		else
		{
			errorText = "No appropriate EGL configuration.";
		}
		throw new RuntimeException( errorText );
	}

	/**
	 * When no alpha channel is requested, prefer a config that does not have one;
	 * otherwise take the first config offered.
	 */
	private EGLConfig findConfig( EGL10 egl,EGLDisplay display,int[] specifiedAttrs,EGLConfig[] configs,int configCount )
	{
		// Guards against a reported count larger than the array.
		final int maxConfigN = Math.min( configCount,configs.length );

		// See if we have a config without an alpha channel.
		if( EglConfigInfo.fromAttribs( specifiedAttrs ).alpha == 0 )
		{
			for( int i = 0;i < maxConfigN;i++ )
			{
				EglConfigInfo conf = new EglConfigInfo( egl,display,configs[i] );
				if( conf.alpha == 0 ) return configs[i];
			}
		}

		// If alpha is requested or no alpha-free config turns up, the first offered config is
		// taken. Null means none was offered.
		if( maxConfigN > 0 ) return configs[0];

		return null;
	}
}
