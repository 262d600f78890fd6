package com.welletec.android.library;

import android.content.DialogInterface;

import com.welletec.android.framework.TouchInputHandler;

final class RequestReview$1 implements DialogInterface.OnClickListener {
   final TouchInputHandler reviewListener;

   RequestReview$1(TouchInputHandler reviewListener) {
      this.reviewListener = reviewListener;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // Positive choice reports 1.
      this.reviewListener.setPendingOrientation(1);
      RequestReview.dialog.dismiss();
   }
}
