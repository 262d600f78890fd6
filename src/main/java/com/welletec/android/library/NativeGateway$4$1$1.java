package com.welletec.android.library;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the alert's link in a chooser once the negative button is pressed.
 */
class NativeGateway$4$1$1 implements Runnable {
   final NativeGateway$4$1 owner;

   NativeGateway$4$1$1(NativeGateway$4$1 owner) {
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
