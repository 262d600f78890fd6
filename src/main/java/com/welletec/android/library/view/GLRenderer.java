/*
 * Forwards GLSurfaceView render-thread callbacks to Gateway, passing the context version it shares
 * with GameSurfaceView when the surface changes.
 */
package com.welletec.android.library.view;

import android.opengl.GLSurfaceView;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.library.FatApp;
import com.welletec.android.library.Gateway;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLRenderer implements GLSurfaceView.Renderer {

	final int[] contextVersion;

	public GLRenderer(int[] contextVersionL) {
		contextVersion=contextVersionL;
	}
	
	@Override
	public void onSurfaceChanged( GL10 gl,int width,int height )
	{
		Gateway.onRenderSurfaceChanged( width,height,contextVersion[0] );
	}
	
	@Override
	public void onSurfaceCreated( GL10 gl,EGLConfig config )
	{
		Gateway.onRenderSurfaceCreated();
	}
	
	@Override
	public void onDrawFrame( GL10 gl )
	{
		// Queued touch events and pending tasks are delivered on the render thread before Gateway
		// draws, so the frame sees them.
		FatAppProcess.getInstance().touchInput.flushEvents();
		FatApp.runPendingTasks();
		if( Gateway.onRenderDrawFrame() )
		{
			// The first frame Gateway reports as drawn triggers the one-time audio-focus hook.
			// onFrame still runs on every frame.
			if (!FatApp.stateFlags.firstFrameDrawn) {
				FatApp.stateFlags.firstFrameDrawn = true;
				FatApp.audioFocus.onFirstFrame();
			}
		}
		FatApp.audioFocus.onFrame();
	}

}
