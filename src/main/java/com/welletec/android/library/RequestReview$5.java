package com.welletec.android.library;

final class RequestReview$5 implements Runnable {
   final String[] arguments;

   RequestReview$5(String[] arguments) {
      this.arguments = arguments;
   }

   @Override
   public void run() {
      // Shown on whichever thread Gateway.runOnNativeThread uses.
      RequestReview.showReviewDialog(this.arguments);
   }
}
