/*
 * Full-screen ImageView that shows a splash bitmap centred, scaled and rotated to fit the view.
 * The constructor decodes the resource without density scaling and paints the background with the
 * top-left pixel. It also registers a task in the ViewManager's configListeners so that
 * orientation changes recompute the matrix, and onSizeChanged does the same on a new size. show
 * and hide add the view to the manager and remove it. release unregisters the task, detaches the
 * view if it is visible and recycles the bitmap.
 */
package com.welletec.android.library.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SplashView extends ImageView
{
	final ViewManager manager;
	Bitmap bitmap;
	Runnable layoutTask;
	
	/**
	 * Display area of at most 960 by 640, clipped to the image size and given the image's
	 * orientation. It is the area that the scale fits to the view.
	 */
	ImageSize displaySize;
	ImageSize imageSize;
	int viewWidth,viewHeight;
	
	boolean visible;
	
	public SplashView(Activity app, ViewManager managerL, int id)
	{
		super(app);
		manager=managerL;
		setScaleType(ImageView.ScaleType.MATRIX);		
	    displaySize = new ImageSize();
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    opt.inSampleSize = 1;
	    opt.inScaled  = false;    
	    opt.inDither  = false; // get rid of annoying speckles in image
	    // Equal densities of 160 together with inScaled false keep the decoded bitmap at its pixel
	    // size.
	    opt.inDensity = 160;
	    opt.inScreenDensity = 160;
	    opt.inTargetDensity = 160;

	    Bitmap tempBitmap = BitmapFactory.decodeResource( app.getResources(),id,opt);
	    tempBitmap.setDensity(0);
	    
	    setImageBitmap(tempBitmap);
	    
		// The area around the scaled image takes the colour of the image's corner pixel.
		final int pixel = tempBitmap.getPixel(0, 0);
	    setBackgroundColor(pixel);
	    imageSize = new ImageSize(opt.outWidth, opt.outHeight);
	    // E.g. a 2048x1536 image gives a display area of 960x640, and an 800x480 image gives
	    // 800x480.
	    displaySize.width = Math.min(displaySize.width, imageSize.width);
	    displaySize.height = Math.min(displaySize.height, imageSize.height);
	    displaySize.orientation = imageSize.orientation;
	    bitmap = tempBitmap;
	    
	    layoutTask = new Runnable() {
	    	public void run()
	    	{
	    		// Skips the update until onSizeChanged has supplied a size.
	    		if (viewWidth > 0 && viewHeight > 0)
	    		{	    			
	    			updateMatrix();
	    		}
	    	}
	    };
	    


	    manager.configListeners.add(layoutTask);
	}
	
	private void attachToParent()
	{
		manager.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void detachFromParent()
	{
		manager.removeView(this);
	}
	
	final void updateMatrix()
	{
		if (bitmap != null)
		{
		    ImageSize viewSize = new ImageSize(viewWidth, viewHeight);
		    
		    Matrix matrix = new Matrix();
		    
		    // Centres the image on the origin. A portrait image (orientation 0) is also turned -90
		    // degrees so that it lies landscape, matching its width-is-longer ImageSize.
		    if ((imageSize.orientation&1) == 0)
		    {
		    	//Image is vertical,  so rotate
		    	matrix.setTranslate(-imageSize.height / 2, -imageSize.width / 2);                  
		    	matrix.postRotate( -90);
		    }
		    else
		    {
		    	matrix.setTranslate(-imageSize.width / 2, -imageSize.height / 2);
		    }
		    
		    //Now scale the display area to fit the view
		    float scale;
		    // Takes the smaller scale factor so the display area fits. E.g. view 1920x1080 with
		    // display 960x640: 1920*640 is not less than 1080*960, so scale = 1080/640 = 1.6875.
		    if (viewSize.width * displaySize.height < viewSize.height * displaySize.width)
		        scale = (float)viewSize.width / displaySize.width;
		    else
		        scale = (float)viewSize.height / displaySize.height;
		    
		    Matrix t = new Matrix();
		    t.setScale(scale, scale);                 
		    matrix.postConcat(t);                
		    
		    // viewSize holds the longer side as width, so a portrait view is turned back 90
		    // degrees and moved to (height/2, width/2), its real centre.
		    if ((viewSize.orientation&1) == 0)
		    {
		        matrix.postRotate( 90);                    
		        t.setTranslate(viewSize.height/2, viewSize.width/2);
		    }
		    else
		    {
		        t.setTranslate(viewSize.width/2, viewSize.height/2);
		    }
		    
		    matrix.postConcat(t);
		    
		    setImageMatrix(matrix);
		}
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the matrix only when the size actually changed.
		if (w != oldw || h != oldh) {
			viewWidth = w;
			viewHeight = h;
		
			updateMatrix();
		}
	}

	public void show()
	{
		attachToParent();
		visible = true;
	}
	
	public void hide()
	{
		visible = false;
		detachFromParent();
	}
	
	public void release()
	{
		// Unregistering first stops a later orientation change from running updateMatrix on a
		// released view.
		if (layoutTask != null)
		{
		    manager.configListeners.remove(layoutTask);
		}
				
		if (visible)
		{
			hide();
		}
		
		if (bitmap != null)
		{
			// The view is already detached at this point, so the recycled bitmap is not drawn
			// again.
			bitmap.recycle();
		}
		bitmap = null;
		layoutTask = null;
	}
}
