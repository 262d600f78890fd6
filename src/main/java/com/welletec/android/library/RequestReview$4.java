package com.welletec.android.library;

import android.content.DialogInterface;

final class RequestReview$4 implements DialogInterface.OnDismissListener {
   @Override
   public void onDismiss(DialogInterface dialogInterface) {
      // Clearing this allows the next review request to show a dialog.
      RequestReview.dialog = null;
   }
}
