/*
 * Asks the user to confirm exiting with a Yes/No alert: Yes calls exitActivity on the main
 * activity and No just dismisses. requestExit is the entry point and routes the dialog through
 * Gateway.runOnNativeThread.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ExitDialog {
    protected static AlertDialog dialog = null;
    static void showExitDialog() {
        // Only one dialog exists at a time; the dismiss listener clears the field so a later
        // request can show a new one.
        if (dialog != null) return;
        Context act = Gateway.getMainActivity();

        dialog = new AlertDialog.Builder(act).create();
        dialog.setTitle("Exit?");
        dialog.setMessage("Are you sure you want to exit?");

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes does not dismiss the dialog itself, so the field stays set while the
                // activity exits.
                Gateway.getMainActivity().exitActivity();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ExitDialog.dialog = null;
            }
        });
        dialog.show();
    }

    static void requestExit() {
        // The confirm dialog is shown on the native thread so it is ordered with native work; its
        // Yes exits.
        Gateway.runOnNativeThread(new Runnable() {
            @Override
            public void run() {
                showExitDialog();
            }
        });
    }
}
