/*
 * Sets up Play services support. It runs the base initialization and then, unless foreground is
 * set, checks whether Play services is available. It registers a GamesSignInHandler if so, or
 * otherwise a PlayServicesErrorHandler with the failing status code, as a lifecycle actor. It also
 * holds the shared client field and the preferences that store the sign-in cancel count.
 */
package com.welletec.android.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.RunnerSet;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleServicesManager extends GoogleServicesBase
{
	protected static GoogleApiClient client 							= null;
	public static final GoogleServicesManager instance 					= new GoogleServicesManager();
	
	static SharedPreferences getPreferences()
	{
		return AppGlobals.context.getSharedPreferences("ffgoogleservicesmanager", Context.MODE_PRIVATE);
	}
	
	@Override
	public void initialize(RunnerSet runners)
	{
		super.initialize(runners);
		
		if (!foreground)
		{
			int status_code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppGlobals.activity);
			if (status_code == ConnectionResult.SUCCESS)
			{
				GamesSignInHandler handler = new GamesSignInHandler();
				AppGlobals.lifecycle.addActor(handler);
			}
			else
			{
				PlayServicesErrorHandler handler = new PlayServicesErrorHandler(status_code);
				AppGlobals.lifecycle.addActor(handler);
			}
		}
	}
};
