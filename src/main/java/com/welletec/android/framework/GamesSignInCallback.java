package com.welletec.android.framework;

import com.google.android.gms.games.Games;

/**
 * Connects on the first ready signal, and handles the user's explicit retry and sign-out.
 */
class GamesSignInCallback implements SignInListener
{
	public GamesSignInCallback(GamesSignInHandler parent)
	{
		owner = parent;
	}

	@Override
	public void onSignInReady()
	{
		if (!owner.ready)
		{
			owner.ready = true;
			if (owner.resumed)
				owner.connectClient();
		}
	}
	
	@Override
	public void onSignInRetry() 
	{
		// User has indicated that they now want
		// to sign-in. So reset the number of past 
		// cancels, for subsequence connection retries.
		owner.resetCanceledCount();
		owner.retryPending = true;
		// retryPending lets onConnectionFailed try resolution once more, even though shouldConnect
		// is false.
		GoogleServicesManager.client.connect();
	}
	
	@Override
	public void onSignOut() 
	{
		// User has indicated that they now want
		// to sign-out. So do so and then prevent
		// subsequent connection attempts.
		Games.signOut(GoogleServicesManager.client);
		// Force increase to stop future retries.
		owner.incrementCanceledCount();
		owner.shouldConnect = false;
		GoogleServicesManager.client.disconnect();
	}
	
	final GamesSignInHandler owner;
}
