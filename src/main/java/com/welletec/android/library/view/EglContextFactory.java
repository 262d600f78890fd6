/*
 * Creates the GL context for GameSurfaceView. It asks for client version 2 when the chosen config
 * can render OpenGL ES 2 and version 1 otherwise. It records that version in the view's shared
 * contextVersion array, which GLRenderer reads.
 */
package com.welletec.android.library.view;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.welletec.android.framework.egl.EglConfigInfo;
import com.welletec.android.library.FatApp;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class EglContextFactory implements GLSurfaceView.EGLContextFactory
{
	final GameSurfaceView view;

	EglContextFactory( GameSurfaceView view )
	{
		this.view=view;
	}
	
	@Override
	public EGLContext createContext( EGL10 egl,EGLDisplay display,EGLConfig config )
	{
		// Request a client version matching the config's renderable type
		int[] attrib =  { EGL14.EGL_CONTEXT_CLIENT_VERSION,0,EGL10.EGL_NONE};
		int[] v =  { 0};
		// Defaults to 1 and becomes 2 only when the config's renderable type has the GL ES 2 bit.
		view.contextVersion[0] = 1;
		if( egl.eglGetConfigAttrib( display,config,EGL10.EGL_RENDERABLE_TYPE,v ) )
		{
			if( ( v[0] & EGL14.EGL_OPENGL_ES2_BIT ) != 0 ) view.contextVersion[0] = 2;
			attrib[1] = view.contextVersion[0];
		}
		else
		{
			// If the renderable type can't be read, the attribute list is cut to empty and the
			// context gets the default client version. contextVersion stays 1.
			attrib[0] = EGL10.EGL_NONE;
		}

		if( FatApp.isDebug ) Log.i( "FatApps","Creating GLContext with attributes " + new EglConfigInfo( egl,display,config ) );

		return egl.eglCreateContext( display,config,EGL10.EGL_NO_CONTEXT,attrib );
	}

	@Override
	public void destroyContext( EGL10 egl,EGLDisplay display,EGLContext context )
	{
		egl.eglDestroyContext( display,context );
	}


}
