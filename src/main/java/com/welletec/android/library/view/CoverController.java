/*
 * Reference-counts cover requests for the ViewManager. Only the first show builds a SplashView
 * from the drawable named "splash", and only the matching last hide releases it.
 */
package com.welletec.android.library.view;

import android.util.Log;

class CoverController
{
	final ViewManager manager;
	private SplashView splashView;
	private int coverDepth;
	
	CoverController(ViewManager managerL)
	{
		manager=managerL;
	}
	
	public void show()
	{
		if (coverDepth++ == 0) 
		{
			Log.i("ViewManager", "showCover action");
			
			int id = manager.activity.getResources().getIdentifier("splash", "drawable", manager.activity.getPackageName());
			// With no such drawable nothing is shown, but the depth still counts.
			if (id != 0)
			{
				splashView = new SplashView(manager.activity, manager, id);
				splashView.show();
			}
		}
	}
	
	public void hide()
	{    	    
		if (--coverDepth == 0)  		   
		{
			Log.i("ViewManager", "hideCover action");
			
			if (splashView != null)
			{                    
				splashView.release();
				splashView = null;   
			}
		}
	}

}
