/*
 * Dialog button handler that dismisses the dialog, then marks the current activity's result as
 * cancelled and finishes it when an activity is set.
 */
package com.welletec.android.framework;

import android.app.Activity;
import android.content.DialogInterface;

import com.welletec.android.trunk.AppGlobals;

final class CloseActivityListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
		if (AppGlobals.activity != null)
		{
			AppGlobals.activity.setResult( Activity.RESULT_CANCELED );
			AppGlobals.activity.finish();
		}
	}
}
