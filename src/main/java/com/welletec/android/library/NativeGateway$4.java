package com.welletec.android.library;

import android.app.AlertDialog;

/**
 * Builds and shows the alert; button -2 is negative and -1 is positive.
 */
final class NativeGateway$4 implements Runnable {
   final String title;
   final String message;
   final String negativeText;
   final String secondaryText;
   final String linkUrl;
   final String positiveText;

   NativeGateway$4(String title, String message, String negativeText, String secondaryText, String linkUrl, String positiveText) {
      this.title = title;
      this.message = message;
      this.negativeText = negativeText;
      this.secondaryText = secondaryText;
      this.linkUrl = linkUrl;
      this.positiveText = positiveText;
   }

   @Override
   public void run() {
      AlertDialog.Builder builder = new AlertDialog.Builder(Gateway.getMainActivity());
      AlertDialog dialog = builder.create();
      dialog.setTitle(this.title);
      dialog.setMessage(this.message);
      if(this.negativeText != null) {
         dialog.setButton(-2, this.negativeText, new NativeGateway$4$1(this));
      }

      if(this.positiveText != null) {
         dialog.setButton(-1, this.positiveText, new NativeGateway$4$2(this));
      }

      dialog.setOnDismissListener(new NativeGateway$4$3(this));
      dialog.show();
      // The increment comes after show() and the dismiss listener decrements, so the counter
      // tracks dialogs on screen.
      NativeGateway.gAlertCounter.incrementAndGet();
   }
}
