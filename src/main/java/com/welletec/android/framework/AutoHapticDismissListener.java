/*
 * Handles the click on the auto-haptic warning button. It stores true under "dontshowagain" in the
 * given preferences and then dismisses the dialog. If either argument is null, its step is
 * skipped.
 */
package com.welletec.android.framework;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class AutoHapticDismissListener implements View.OnClickListener
{
   AutoHapticDismissListener(SharedPreferences p, Dialog d)
   {
      preferences = p;
      dialog      = d;
   }

   @Override
   public void onClick(View v)
   {
      if(preferences != null)
      {
         //Set value in prefs, so we don't do this again.
         SharedPreferences.Editor editor = preferences.edit();
         editor.putBoolean("dontshowagain", true);
         // Commit the edits!
         editor.commit();
      }

      if(dialog != null)
      {
         dialog.dismiss();
      }
   }
   final SharedPreferences preferences;
   final Dialog dialog;
}
