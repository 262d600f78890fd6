package com.welletec.android.library;

import android.content.DialogInterface;

import com.welletec.android.framework.TouchInputHandler;

final class RequestReview$3 implements DialogInterface.OnClickListener {
   final TouchInputHandler reviewListener;

   RequestReview$3(TouchInputHandler reviewListener) {
      this.reviewListener = reviewListener;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      // Neutral choice reports 0.
      this.reviewListener.setPendingOrientation(0);
      RequestReview.dialog.dismiss();
   }
}
