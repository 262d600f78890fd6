/*
 * Drives the Play Games sign-in connection across the activity lifecycle. onCreate builds the
 * shared static client and attaches it together with a GamesSignInCallback. The client connects
 * only when the callback has set ready, the activity is started and shouldConnect allows it, and
 * it disconnects on stop. A connection failure may start one resolution attempt, whose result
 * comes back in onActivityResult. A cancel counter kept in preferences keeps automatic connection
 * off at creation once the user has cancelled.
 */
package com.welletec.android.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welletec.android.framework.fatappactivitygoogle.R;
import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.lifecycle.NoOpLifecycleActor;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

class GamesSignInHandler extends NoOpLifecycleActor implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	int getCanceledCount()
	{
		SharedPreferences preferences 	= GoogleServicesManager.getPreferences();
		int canceled_count 				= preferences.getInt("canceledSignInCounter", 0);
		return canceled_count;
	}
	/**
	 * Writes the stored count plus one with a synchronous commit. At Integer.MAX_VALUE the sum
	 * wraps to a negative value, the check fails and the count stays at its maximum.
	 */
	int incrementCanceledCount()
	{
		int canceled_count 				= getCanceledCount();
		SharedPreferences preferences 	= GoogleServicesManager.getPreferences();
		
		SharedPreferences.Editor edit 	= preferences.edit();
		// Don't let the counter overflow.
		if (canceled_count < canceled_count + 1)
			canceled_count += 1;
		edit.putInt("canceledSignInCounter", canceled_count);
		edit.commit();
		
		return canceled_count;
	}
	void resetCanceledCount()
	{
		SharedPreferences preferences 	= GoogleServicesManager.getPreferences();
		SharedPreferences.Editor edit 	= preferences.edit();
		edit.putInt("canceledSignInCounter", 0);
		edit.commit();
	}

	@Override
	public void onCreate(Bundle inState)
	{
		// Only connect automatically if user hasn't
		// canceled before.
		shouldConnect = getCanceledCount() < 1;
		
		// The client is kept in a static field of GoogleServicesManager, which GamesSignInCallback
		// also uses directly.
		GoogleServicesManager.client = new GoogleApiClient.Builder(AppGlobals.activity).addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Games.API)
			.addScope(Games.SCOPE_GAMES)
			.build();
		FatAppSocialGaming.getInstance().attach(GoogleServicesManager.client, new GamesSignInCallback(this));
	}
	final void connectClient()
	{
		if (shouldConnect)
			GoogleServicesManager.client.connect();
	}
	private void disconnectClient()
	{
		if (GoogleServicesManager.client.isConnected())
			GoogleServicesManager.client.disconnect();
	}
	@Override
	public void onDestroy()
	{
		GoogleServicesManager.client = null;
		FatAppSocialGaming.getInstance().detach();
	}
	@Override
	public void onStart()
	{
		// Connecting needs both resumed and ready; whichever is set second calls connectClient,
		// either here or in GamesSignInCallback.
		resumed 		= true;
		if (ready)
			connectClient();
	}
	@Override
	public void onStop()
	{
		resumed 		= false;
		if (ready)
			disconnectClient();
	}
	@Override
	public void onConnected(Bundle connectionHint)
	{
		FatAppSocialGaming.getInstance().processPending();
	}
	@Override
	public void onConnectionSuspended(int cause)
	{
		// Reconnects at once after a suspension, without checking shouldConnect.
		GoogleServicesManager.client.connect();
	}
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// A failure while a resolution is pending drops the pending requests. Otherwise a
		// resolution is tried only after a retry request or while automatic connection is allowed.
		// Both flags are cleared first, so a repeated failure cannot start another resolution
		// until they are set again. Failures in any other state are ignored.
		if (resolutionPending)
		{
	    	FatAppSocialGaming.getInstance().clearPending();
		}
		else if (retryPending || shouldConnect)
		{
			retryPending = false;
			shouldConnect = false;
			resolutionPending = BaseGameUtils.resolveConnectionFailure(AppGlobals.activity, 
    				GoogleServicesManager.client,
    				result, 
    				0x40001, 
    				AppGlobals.activity.getString(R.string.signin_other_error));
		}
	}
	
	@Override
	public void onActivityResult(int request_code, int result_code, Intent intent)
	{
		// 0x40001 is the request code passed to resolveConnectionFailure above.
		if (request_code == 0x40001)
		{
			retryPending 		= false;
			resolutionPending 	= false;
			// Both pending flags are already cleared, so each outcome leaves the handler ready for
			// a new retry or failure.
			if (result_code == Activity.RESULT_OK)
			{
				// User has just signed-in. Allow connections.
				shouldConnect = true;
	        	GoogleServicesManager.client.connect();
			}
			else if (result_code == Activity.RESULT_CANCELED)
			{
				// Increment count of cancel. 
				// We stop trying to connect if it gets too high.
				incrementCanceledCount();
				
				FatAppSocialGaming.getInstance().resetPending();
			}
			else
			{
				BaseGameUtils.showActivityResultError(AppGlobals.activity, 
	    				request_code, 
	    				result_code,
	    				R.string.signin_other_error);
				FatAppSocialGaming.getInstance().clearPending();
			}
		}
		else if (FatAppSocialGaming.getInstance().isSignInResult(request_code, result_code))
		{
			// Increment count of cancel. 
			// We stop trying to connect if it gets too high.
			incrementCanceledCount();
			// A sign-in result reported by FatAppSocialGaming counts as a cancel and turns
			// automatic connection off.
			shouldConnect = false;
		}
	}
	
	/**
	 * Set once by GamesSignInCallback.onSignInReady and never cleared here.
	 */
	protected boolean ready            	= false;
	/**
	 * Set by GamesSignInCallback when the user asks to sign in again, so the next failure may try
	 * a resolution.
	 */
	protected boolean retryPending 		= false;
	protected boolean resumed 			= false;
	protected boolean resolutionPending	= false;
	protected boolean shouldConnect 	= false;
}
