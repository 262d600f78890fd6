/*
 * GL surface view that wires the config chooser, the context factory and the renderer together,
 * and passes touch events to the process-wide touch handler.
 */
package com.welletec.android.library.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.TouchInputHandler;
import com.welletec.android.framework.egl.SurfaceFormat;

public class GameSurfaceView extends GLSurfaceView
{
	/**
	 * One-element array that EglContextFactory writes on the GL thread and GLRenderer reads, so
	 * both see the same client version.
	 */
	final int[] contextVersion = { 0};
    private final TouchInputHandler inputHandler;
    
    boolean ready=false;
    
    public GameSurfaceView( Context context )
    {
	    super( context );
	    
	    inputHandler = FatAppProcess.getInstance().touchInput;
	    
	    EglConfigChooser chooser = new EglConfigChooser( this );
	    // The holder's pixel format comes from SurfaceFormat for this same chooser and is set
	    // before the chooser is installed.
	    int format =  SurfaceFormat.forConfigChooser(chooser);
	    getHolder().setFormat( format );
	    setEGLConfigChooser( chooser );
	    
		setEGLContextFactory( new EglContextFactory( this ) );
		
	    // GLSurfaceView requires the chooser and the context factory to be set before setRenderer.
	    setRenderer( new GLRenderer( contextVersion ) );
    }


    @Override
    public boolean onTouchEvent( MotionEvent motionEvent )
    {
        return inputHandler.onTouchEvent( motionEvent );
    }
}
