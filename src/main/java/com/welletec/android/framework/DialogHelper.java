/*
 * Shows two informational dialogs on the activity held in AppGlobals. The auto-haptic warning
 * appears only on a fixed list of device model strings. It keeps appearing until the user taps its
 * button, which records a "dontshowagain" flag through AutoHapticDismissListener. The
 * no-external-storage alert is shown each time it is requested, and its button only closes it.
 */
package com.welletec.android.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletec.android.framework.fatappactivity.R;
import com.welletec.android.trunk.AppGlobals;

import java.util.Locale;


public class DialogHelper {

	public static void showAutoHapticWarningIfNeeded() {
        
        String model = android.os.Build.MODEL;

        //Check for listed devices 
        if(model.equals("GT-I9300") || model.equals("SHV-E210K") || model.equals("SGH-T999") || model.equals("SGH-I747") || model.equals("SCH-R530") || model.equals("SCH-I535") || model.equals("SPH-L710"))
        {
               // The flag is read from the same preferences file, under the same key, that
               // AutoHapticDismissListener writes.
               SharedPreferences settings = AppGlobals.activity.getSharedPreferences("com.welletec.android.library.Popup", Context.MODE_PRIVATE);
               boolean donotshow = settings.getBoolean("dontshowagain", false);

               if(!donotshow)
            	   showAutoHapticWarning(settings);
        }
    }
	
	static public void showAutoHapticWarning(final SharedPreferences settings) {
	
		final Context context = AppGlobals.activity;
		// The dialog is built in code: a title, a caption with the app name inserted, and a button
		// whose listener stores the flag and dismisses this dialog.
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(context.getText(R.string.fatappactivity_autohaptic_warning_title));
	
		LinearLayout parent_layout = new LinearLayout(context);
		parent_layout.setOrientation(LinearLayout.VERTICAL);
	    
	    String appname = context.getString(R.string.app_name);
	    // A null Locale means no localization is applied when the app name is inserted into the
	    // caption.
	    String caption = String.format((Locale) null, context.getString(R.string.fatappactivity_autohaptic_warning_caption), appname);
	    TextView text1 = new TextView(context);
	    text1.setText(caption);
	    // Width is in pixels.
	    text1.setWidth(500);
	    text1.setPadding(4, 0, 4, 10);
	    parent_layout.addView(text1);
	    
	    
	    Button button = new Button(context);
	    button.setText(context.getText(R.string.fatappactivity_autohaptic_warning_button));
	    button.setOnClickListener(new AutoHapticDismissListener(settings, dialog));
	    parent_layout.addView(button);
	    
	   
	    dialog.setContentView(parent_layout);
	    
	    dialog.show();
	}

    /**
     * Display a dialog explaining why the app cannot function.
     */
    static public void showNoExternalStorageDialog() {
        Activity activity = AppGlobals.activity;
        // With no activity no dialog can be built, so the call returns without showing anything.
        if (activity == null) {
            return;
        }
        
        // Only one negative button is set, and its listener is empty, so pressing it just closes
        // the alert.
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        
        String appname = activity.getString(R.string.app_name);
        String caption = String.format((Locale) null, activity.getString(R.string.fatappactivity_no_external_storage_caption), appname);
        
        String button = activity.getString(R.string.fatappactivity_no_external_storage_button);
        alert.setTitle(R.string.fatappactivity_no_external_storage_title);
        alert.setMessage(caption);
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, button, new NoExternalStorageDismissListener());
        
        alert.show();
    }

}
