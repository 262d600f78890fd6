/*
 * Button handler that stores a "dontshowagain" flag in the given preferences when they are
 * non-null, then always dismisses the dialog.
 */
package com.welletec.android.framework;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DontShowAgainListener implements View.OnClickListener
{
	final SharedPreferences preferences;
	final Dialog dialog;

	DontShowAgainListener( SharedPreferences p, Dialog d )
	{
		preferences = p;
		dialog = d;
	}

	@Override
	public void onClick( View v )
	{
		if (preferences != null)
		{
			SharedPreferences.Editor e = preferences.edit();
			e.putBoolean( "dontshowagain", true );
			// commit() writes synchronously, so the flag is saved before the dialog closes.
			e.commit();
		}
		dialog.dismiss();
	}
}
