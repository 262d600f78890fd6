package com.welletec.android.framework;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class FatAppSocialGaming
{
	private final static FatAppSocialGaming instance = new FatAppSocialGaming();
	
	/**
	 * Both fields are null between detach() and the next attach().
	 */
	GoogleApiClient client;
	SignInListener callbacks;
	
	boolean signInPending;
	String pendingLeaderboard;
	
	@NativeUse
	public static FatAppSocialGaming getInstance()
	{
		return instance;
	}

	public void attach( GoogleApiClient apiClient, SignInListener signInCallbacks )
	{
		client = apiClient;
		callbacks = signInCallbacks;
	}

	public void detach()
	{
		client = null;
		callbacks = null;
	}

	// 262154 / 262155 are the achievements / leaderboard request codes
	public boolean isSignInResult( int requestCode, int resultCode )
	{
		// 10001 is the result code checked for both request codes as a sign-in result.
		return (requestCode == 262154 || requestCode == 262155)
			&& resultCode == 10001;
	}
	
	@NativeUse
	public boolean isAvailable()
	{
		return client != null;
	}
	
	@NativeUse
	public void authenticateIfNotAuthenticated( boolean silent )
	{
		if (silent)
		{
			if (callbacks != null)
			{
				callbacks.onSignInReady();
			}
		}
		else
		{
			if (callbacks != null)
			{
				callbacks.onSignInRetry();
			}
		}
	}
	
	@NativeUse
	public boolean isSignedIn()
	{
		return client != null && client.isConnected();
	}
	
	@NativeUse
	public void userInitiatedSignIn()
	{
		if (client != null)
		{
			AppGlobals.handler.post( new Runnable()
					{
						@Override
						public void run()
						{
							// Read on the handler thread, where a detach() after posting has left
							// client null and there is no one to sign in.
							if (client != null && !client.isConnected())
							{
								callbacks.onSignInRetry();
							}
						}
					} );
		}
	}
	
	@NativeUse
	public void userInitiatedSignOut()
	{
		if (client != null)
		{
			AppGlobals.handler.post( new Runnable()
					{
						@Override
						public void run()
						{
							if (client != null && client.isConnected())
							{
								callbacks.onSignOut();
							}
						}
					} );
		}
	}
	
	@NativeUse
	public void showAccount() {}
	
	@NativeUse
	public String getAlias()
	{
		return null;
	}

	@NativeUse
	public void reportScore( long score, String leaderboard )
	{
		if (isSignedIn())
		{
			Games.Leaderboards.submitScore( client, leaderboard, score );
		}
	}

	/**
	 * Tries to show the specified leaderboard, asking the user to log in if necessary.
	 * @param leaderboard the leaderboard id
	 */
	@NativeUse
	public void showLeaderboard( final String leaderboard )
	{
		AppGlobals.handler.post( new Runnable()
				{
					@Override
					public void run()
					{
						if (!tryShowLeaderboard( leaderboard ))
						{
							// The leaderboard is shown from processPending() once signed in; with
							// no client attached there is no one to ask to sign in yet.
							pendingLeaderboard = leaderboard;
							if (callbacks != null) callbacks.onSignInRetry();
						}
					}
				} );
	}

	@NativeUse
	public void reportAchievement( String achievementId, float percent )
	{
		if ((percent >= 100.0f) && isSignedIn())
		{
			Games.Achievements.unlock( client, achievementId );
		}
	}

	/**
	 * Shows achievements, asking the user to log in if necessary.
	 */
	@NativeUse
	public void showAchievements()
	{
		AppGlobals.handler.post( new Runnable()
				{
					@Override
					public void run()
					{
						if (!tryShowAchievements())
						{
							// The achievements are shown from processPending() once signed in; with
							// no client attached there is no one to ask to sign in yet.
							signInPending = true;
							if (callbacks != null) callbacks.onSignInRetry();
						}
					}
				} );
	}

	public void resetPending()
	{
		signInPending = false;
		pendingLeaderboard = null;
	}
	
	public void clearPending()
	{
		signInPending = false;
		pendingLeaderboard = null;
	}

	public void processPending()
	{
		if (signInPending)
		{
			// Flags clear before the show attempt so a failure won't repeat it.
			signInPending = false;
			tryShowAchievements();
		}
		if (pendingLeaderboard != null)
		{
			String id = pendingLeaderboard;
			pendingLeaderboard = null;
			tryShowLeaderboard( id );
		}
	}

	/**
	 * Returns false only when not signed in; a missing activity still counts as shown.
	 */
	final boolean tryShowAchievements()
	{
		boolean ok = isSignedIn();
		if (ok)
		{
			try 
			{
				Intent intent = Games.Achievements.getAchievementsIntent( client );
				AppGlobals.activity.startActivityForResult( intent, 262154 );
			} catch ( ActivityNotFoundException e ) {}		
		}
		return ok;
	}

	final boolean tryShowLeaderboard( final String leaderboard )
	{
		boolean ok = isSignedIn();
		if (ok)
		{
			try
			{
				Intent intent = Games.Leaderboards.getLeaderboardIntent( client, leaderboard );
				AppGlobals.activity.startActivityForResult( intent, 262155 );
			} catch ( ActivityNotFoundException e ) {}			
		}
		return ok;
	}
}
