package com.welletec.android.library;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the alert's link in a chooser once the positive button is pressed.
 */
class NativeGateway$4$2$1 implements Runnable {
   final NativeGateway$4$2 owner;

   NativeGateway$4$2$1(NativeGateway$4$2 owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      MainActivity activity = Gateway.getMainActivity();
      Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.owner.owner.linkUrl));
      Intent chooser = Intent.createChooser(viewIntent, "webPage");
      activity.startActivity(chooser);
   }
}
