/*
 * Root FrameLayout of the activity. It holds an inner container for one Screen at a time, a
 * reference-counted splash cover, and the immersive fullscreen handling. setScreen builds the
 * screen's view in the container and registers the screen as a lifecycle actor, and clearScreen
 * undoes both. Orientation changes are passed on to configListeners. While the fullscreen flag
 * stays set, fullscreen is applied again 500 ms after the system UI reappears.
 */
package com.welletec.android.library.view;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welletec.android.framework.fatappactivity.R;
import com.welletec.android.library.MainActivity;
import com.welletec.android.library.gameview.GameViewController;
import com.welletec.android.trunk.AppGlobals;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewManager extends FrameLayout {

	public final MainActivity activity;
	boolean fullscreen;
	/**
	 * Runnables run on each orientation change. SplashView adds and removes its layout task here.
	 */
	public ArrayList<Runnable> configListeners;
	/**
	 * Last orientation seen. The listeners run only when a new configuration differs from it.
	 */
	protected int orientation;
	private final CoverController coverController;
	private Screen currentScreen;
	private View currentView;
	private FrameLayout container;
	private Runnable pendingHideTask;
	private boolean uiListenerAttached;
		
	public ViewManager( MainActivity main,Configuration config )
	{
		super( main );

		configListeners = new ArrayList<Runnable>();
		orientation = config.orientation;
		activity=main;
				
		coverController=new CoverController(this);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );
		setLayoutParams( layoutParams );

		container = new FrameLayout( main );
		container.setLayoutParams( layoutParams );
		// Fixed id for the inner container, the parent of every screen's view.
		container.setId( R.id.fatappframework_fragment_container );
		// Index 0 keeps the container beneath views added later, such as the splash cover.
		addView( container,0 );
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.i("ViewManager2","orientation change " + newConfig.orientation);

		if (orientation != newConfig.orientation)
		{
			orientation = newConfig.orientation;
			// Listeners must not add to or remove from configListeners while they run, or this
			// iterator breaks.
			for (Iterator<Runnable> it = configListeners.iterator(); it.hasNext(); ) {
				Runnable r = it.next();
				r.run();
			}		

		}	
	}

	public void setScreen( Screen screen )
	{ 
		// A null screen is ignored. Call clearScreen first, because this only replaces the
		// references and an earlier view would stay in the container.
		if( screen != null )
		{
			currentScreen = screen;

			// A screen may return no view.
			currentView = currentScreen.createView( LayoutInflater.from( activity ),container );
			activity.appState.addActor(currentScreen);

			if( currentView != null )
			{
				container.addView( currentView );
			}
		}
	}

	public void clearScreen()
	{
		if( currentScreen != null )
		{
			activity.appState.removeActor(currentScreen);

			if( currentView != null )
			{
				container.removeView( currentView );
			}
			currentView = null;
			currentScreen = null;
		}
	}

	public void showDefaultScreen()
	{
		clearScreen();
		
		setScreen( new GameViewController( activity ) );
	}

	public void dismissCoverScreen()
	{
		// Clears only when the current screen is a GameViewController, so any other screen stays.
		if( currentScreen instanceof GameViewController )
		{
			clearScreen();
		}
	}

	public void showCover()
	{
		// Calls nest: each showCover needs a matching hideCover before the cover goes away.
		coverController.show();
	}

	public void hideCover()
	{
		coverController.hide();
	}
	
	
	/**
	 * Reapplies fullscreen after a short delay, if it is still wanted.
	 */
	final void scheduleFullscreen(final View view)
	{
		// Only the newest task is kept in pendingHideTask. Tasks posted earlier still run, but
		// each one checks fullscreen again when it fires.
		pendingHideTask = new Runnable() {
        		public void run() {
					if (fullscreen)
						applyFullscreen(view);
				}
			};
			
		AppGlobals.handler.postDelayed( pendingHideTask,500 );
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void addVisibilityListener(final View view)
	{
		// Attached once per ViewManager, to the first view passed in.
		if (!uiListenerAttached)
		{
			view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				public void onSystemUiVisibilityChange(int visibility) {
					// Fires when the system bars come back, e.g. after a swipe, and fullscreen is
					// requested again 500 ms later.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
					{
						scheduleFullscreen(view);
					}
				}
			});
			uiListenerAttached = true;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	final void applyFullscreen(final View view)
	{
		// Skipped when the view has no window yet.
		if (view.isAttachedToWindow())
		{
			view.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
			
			// The second call sets the same flags plus IMMERSIVE_STICKY.
			view.setSystemUiVisibility(
	
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}	 
	}
	
	public void setFullscreen(boolean flag, View view)
	{
		fullscreen = flag;
		// Below KitKat, or when turning fullscreen off, only the flag is stored. Clearing it makes
		// any pending reapply tasks do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fullscreen)
		{
			applyFullscreen(view);
			addVisibilityListener(view);
		}
	}
	
	public void reapplyFullscreen(View view)
	{
		// Needs an earlier setFullscreen(true, ...) on KitKat or later, since that is what sets
		// uiListenerAttached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fullscreen && uiListenerAttached)
		{
			applyFullscreen(view);
		}
	}
}
