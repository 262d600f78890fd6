package com.welletec.android.library;

import android.content.DialogInterface;

/**
 * Balances the increment made when the dialog was shown.
 */
class NativeGateway$4$3 implements DialogInterface.OnDismissListener {
   final NativeGateway$4 owner;

   NativeGateway$4$3(NativeGateway$4 owner) {
      this.owner = owner;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      NativeGateway.gAlertCounter.decrementAndGet();
   }
}
