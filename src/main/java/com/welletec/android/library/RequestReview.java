/*
 * Shows a three-button review prompt. askForReview hands the texts to Gateway.runOnNativeThread,
 * whose task builds the dialog on the main activity. The static dialog field blocks a second
 * prompt while one is open and is cleared on dismiss. Each button records an answer code in the
 * process's TouchInputHandler and then dismisses.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.TouchInputHandler;
import com.welletec.android.trunk.NativeUse;

public class RequestReview {
   protected static AlertDialog dialog = null;

   /**
    * texts needs at least five entries: 0 title, 1 message, 2 neutral label, 3 positive label, 4
    * negative label; while a dialog is open the call does nothing.
    */
   static void showReviewDialog(String[] texts) {
      TouchInputHandler inputHandler = FatAppProcess.getInstance().touchInput;
      if(dialog == null) {
         MainActivity activity = Gateway.getMainActivity();
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         dialog = builder.create();
         // Outside touches are ignored, so the prompt closes through a button or a cancel.
         dialog.setCanceledOnTouchOutside(false);
         dialog.setTitle(texts[0]);
         dialog.setMessage(texts[1]);
         dialog.setButton(DialogInterface.BUTTON_POSITIVE, texts[3], new PositiveListener(inputHandler));
         dialog.setButton(DialogInterface.BUTTON_NEGATIVE, texts[4], new NegativeListener(inputHandler));
         dialog.setButton(DialogInterface.BUTTON_NEUTRAL, texts[2], new NeutralListener(inputHandler));
         dialog.setOnDismissListener(new DismissListener());
         dialog.show();
      }

   }

   @NativeUse
   static void askForReview(String[] texts) {
      Gateway.runOnNativeThread(new ShowTask(texts));
   }

   /**
    * Answer codes are positive 1, negative 2 and neutral 0.
    */
   static final class PositiveListener implements DialogInterface.OnClickListener {
      final TouchInputHandler reviewListener;

      PositiveListener(TouchInputHandler reviewListener) {
         this.reviewListener = reviewListener;
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
         this.reviewListener.setPendingReviewAnswer(1);
         // Dismissing fires DismissListener, which clears the field.
         RequestReview.dialog.dismiss();
      }
   }

   static final class NegativeListener implements DialogInterface.OnClickListener {
      final TouchInputHandler reviewListener;

      NegativeListener(TouchInputHandler reviewListener) {
         this.reviewListener = reviewListener;
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
         this.reviewListener.setPendingReviewAnswer(2);
         RequestReview.dialog.dismiss();
      }
   }

   static final class NeutralListener implements DialogInterface.OnClickListener {
      final TouchInputHandler reviewListener;

      NeutralListener(TouchInputHandler reviewListener) {
         this.reviewListener = reviewListener;
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
         this.reviewListener.setPendingReviewAnswer(0);
         RequestReview.dialog.dismiss();
      }
   }

   static final class DismissListener implements DialogInterface.OnDismissListener {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
         // Clearing the field lets the next askForReview build a new dialog.
         RequestReview.dialog = null;
      }
   }

   static final class ShowTask implements Runnable {
      final String[] arguments;

      ShowTask(String[] arguments) {
         this.arguments = arguments;
      }

      @Override
      public void run() {
         RequestReview.showReviewDialog(this.arguments);
      }
   }
}
