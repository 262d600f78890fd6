/*
 * Base for the screens ViewManager shows: a lifecycle actor bound to the main activity that builds
 * its view inside the given container.
 */
package com.welletec.android.library.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welletec.android.library.MainActivity;
import com.welletec.android.trunk.lifecycle.NoOpLifecycleActor;

public abstract class Screen extends NoOpLifecycleActor
{
	protected final MainActivity activity;
	
	public Screen(MainActivity activity)
	{
		this.activity=activity;
	}
	
	/**
	 * May return null, and ViewManager then adds no view.
	 */
	public abstract View createView( LayoutInflater inflater, ViewGroup container );
}
