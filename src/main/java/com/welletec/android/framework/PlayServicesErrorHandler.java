/*
 * Lifecycle actor used when Play services is unavailable. It attaches a PlayServicesErrorCallback
 * with a null client. It shows the Play services error dialog for its status code once sign-in has
 * been requested and the activity is started, in either order. errorShown limits the dialog to one
 * showing per handler.
 */
package com.welletec.android.framework;

import android.os.Bundle;

import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.lifecycle.NoOpLifecycleActor;
import com.google.android.gms.common.GooglePlayServicesUtil;

class PlayServicesErrorHandler extends NoOpLifecycleActor
{
	public PlayServicesErrorHandler(int error_code)
	{
		errorCode = error_code;
	}
	@Override
	public void onCreate(Bundle inState)
	{
		FatAppSocialGaming.getInstance().attach(null, new PlayServicesErrorCallback(this));
	}
	@Override
	public void onDestroy()
	{
		FatAppSocialGaming.getInstance().detach();
	}
	@Override
	public void onStart()
	{
		resumed 		= true;
		if (signInRequested)
			showErrorDialog();
	}
	@Override
	public void onStop()
	{
		resumed = false;
	}
	final void showErrorDialog()
	{
		if (!errorShown)
		{
			GooglePlayServicesUtil.getErrorDialog(errorCode, AppGlobals.activity, 0x40002).show();
			errorShown = true;
		}
	}
	
	final int errorCode;
	
	protected boolean signInRequested	= false;
	protected boolean resumed 			= false;
	protected boolean errorShown 		= false;
}
