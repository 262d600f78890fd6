/*
 * Shows at most one alert at a time, with a title, caption and single button taken from string
 * resources and the main activity as context.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welletec.android.framework.fatappactivity.R;

public class AudioResourceDialog {
    protected static AlertDialog dialog = null;
    public static void show() {
        // The static dialog field is non-null while one is showing, so repeat calls do nothing
        // until it is dismissed.
        if (dialog != null) return;
        Context act = Gateway.getMainActivity();

        dialog = new AlertDialog.Builder(act).create();
        dialog.setTitle(act.getText(R.string.fatappactivity_lack_of_audio_resources_title));
        dialog.setMessage(act.getText(R.string.fatappactivity_lack_of_audio_resources_caption));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, act.getText(R.string.fatappactivity_lack_of_audio_resources_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AudioResourceDialog.dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on any dismissal, by the button or otherwise, lets the next
                // show build a fresh dialog.
                AudioResourceDialog.dialog = null;
            }
        });
        dialog.show();
    }
}
