/*
 * Holds the colour, depth and stencil bit sizes of an EGL configuration plus the OpenGL ES client
 * version it renders, 1 or 2. Values come from direct arguments, from querying a live EGLConfig,
 * or from an EGL_NONE-terminated attribute list; toString gives a one-line summary.
 */
package com.welletec.android.framework.egl;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigInfo {
	public final int clientVersion;
	public final int red;
	public final int green;
	public final int blue;
	public final int alpha;
	public final int depth;
	public final int stencil;
	
	public EglConfigInfo(int _red, int _green, int _blue, int _alpha, int _depth, int _stencil, int _clientVersion)
	{
		red = _red;
		green = _green;
		blue = _blue;
		alpha = _alpha;
		depth = _depth;
		stencil = _stencil;
		clientVersion = _clientVersion;
	}
	
	public EglConfigInfo(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		int[] r = new int[1];
		int[] g = new int[1];
		int[] b = new int[1];
		int[] a = new int[1];
		int[] depth = new int[1];
		int[] stencil = new int[1];
		int[] client = new int[1];
		// Each value stays 0 unless the query writes into its array.
		r[0] = 0;
		g[0] = 0;
		b[0] = 0;
		a[0] = 0;
		depth[0] = 0;
		stencil[0] = 0;
		client[0] = 0;
		
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, r);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, g);				
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, b);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, a);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, depth);
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, stencil);			
		egl.eglGetConfigAttrib(display, config, EGL10.EGL_RENDERABLE_TYPE, client);
		
		// Can't assign to final members from an arrays, so set them here...
		red=r[0];
		green=g[0];
		blue=b[0];
		alpha=a[0];
		this.depth=depth[0];
		this.stencil=stencil[0];
		// Any config whose renderable type includes the ES2 bit reports 2; every other config,
		// whatever bits it has, reports 1.
		if ((client[0] & EGL14.EGL_OPENGL_ES2_BIT) != 0) {
			clientVersion = 2;
		}
		else {
			clientVersion = 1;				
		}
	}

	/**
	 * Reads key/value pairs at even indices; unknown keys are skipped and absent ones keep their
	 * defaults, 0 for sizes and 1 for the client version. Each key must be followed by its value
	 * unless EGL_NONE ends the array. Example: {EGL_RED_SIZE, 8, EGL_DEPTH_SIZE, 16, EGL_NONE}
	 * gives R 8, D 16, others 0, client 1.
	 */
	public static EglConfigInfo fromAttribs(int[] attribs)
	{
		int red=0;
		int green=0;
		int blue=0;
		int alpha=0;
		int depth=0;
		int stencil=0;
		int clientVersion=1;
		for (int i=0; i<attribs.length; i+=2)
		{
			switch (attribs[i])
			{
			case EGL10.EGL_RED_SIZE:
				red = attribs[i+1]; break;
			case EGL10.EGL_GREEN_SIZE:
				green = attribs[i+1]; break;				
			case EGL10.EGL_BLUE_SIZE:
				blue = attribs[i+1]; break;
			case EGL10.EGL_ALPHA_SIZE:
				alpha = attribs[i+1]; break;
			case EGL10.EGL_DEPTH_SIZE:
				depth = attribs[i+1]; break;
			case EGL10.EGL_STENCIL_SIZE:
				stencil = attribs[i+1]; break;
			case EGL10.EGL_RENDERABLE_TYPE:
				if ((attribs[i+1] & EGL14.EGL_OPENGL_ES2_BIT) != 0) {
					clientVersion = 2;
				}
				break;
			case EGL10.EGL_NONE:
				// Setting i to the length ends the loop, so anything after EGL_NONE is ignored.
				i = attribs.length; break;
			}
		}
		return new EglConfigInfo(red,green,blue,alpha,depth,stencil,clientVersion);
	}
	
	@Override
	public String toString()
	{
		// Example: { R 8 G 8 B 8 A 0 D 16 S 0 CLIENT 2}.
		return "{ "+
				"R " + red + " " +
				"G " + green + " " +
				"B " + blue + " " +
				"A " + alpha + " " +
				"D " + depth + " " +
				"S " + stencil + " " +
				"CLIENT "+ clientVersion + "}";
	}
}
