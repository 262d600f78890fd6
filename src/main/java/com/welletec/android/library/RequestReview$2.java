package com.welletec.android.library;

import android.content.DialogInterface;

import com.welletec.android.framework.TouchInputHandler;

final class RequestReview$2 implements DialogInterface.OnClickListener {
   final TouchInputHandler reviewListener;

   RequestReview$2(TouchInputHandler reviewListener) {
      this.reviewListener = reviewListener;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // Negative choice reports 2.
      this.reviewListener.setPendingOrientation(2);
      RequestReview.dialog.dismiss();
   }
}
