/*
 * Sign-in listener used when Play services is unavailable: the first sign-in request sets
 * signInRequested and shows the handler's error dialog if started; retry and sign-out do nothing.
 */
package com.welletec.android.framework;

class PlayServicesErrorCallback implements SignInListener
{
	public PlayServicesErrorCallback(PlayServicesErrorHandler parent)
	{
		owner = parent;
	}
	@Override
	public void onSignInReady()
	{
		if (!owner.signInRequested)
		{
			owner.signInRequested 		= true;
			if (owner.resumed)
				owner.showErrorDialog();
		}
	}
	@Override
	public void onSignInRetry()
	{
	}
	@Override
	public void onSignOut()
	{
	}
	
	final PlayServicesErrorHandler owner;
}
