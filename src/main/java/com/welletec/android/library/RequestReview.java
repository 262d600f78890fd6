package com.welletec.android.library;

import android.app.AlertDialog;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.TouchInputHandler;
import com.welletec.android.trunk.NativeUse;

public class RequestReview {
   protected static AlertDialog dialog = null;

   /**
    * texts must have at least 5 entries: title, message, neutral, positive, negative. While a
    * dialog is open, further requests are ignored.
    */
   static void showReviewDialog(String[] texts) {
      TouchInputHandler inputHandler = FatAppProcess.getInstance().state;
      if(dialog == null) {
         MainActivity activity = Gateway.getMainActivity();
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         dialog = builder.create();
         // Tapping outside does not close the dialog, so a choice is forced.
         dialog.setCanceledOnTouchOutside(false);
         dialog.setTitle(texts[0]);
         dialog.setMessage(texts[1]);
         dialog.setButton(-1, texts[3], new RequestReview$1(inputHandler));
         dialog.setButton(-2, texts[4], new RequestReview$2(inputHandler));
         dialog.setButton(-3, texts[2], new RequestReview$3(inputHandler));
         dialog.setOnDismissListener(new RequestReview$4());
         dialog.show();
      }

   }

   @NativeUse
   static void askForReview(String[] texts) {
      Gateway.runOnNativeThread(new RequestReview$5(texts));
   }
}
