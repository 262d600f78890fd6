package com.welletec.android.library;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the URL in a chooser titled "webPage", run through Gateway.runOnNativeThread.
 */
final class NativeGateway$2 implements Runnable {
   final String url;

   NativeGateway$2(String url) {
      this.url = url;
   }

   @Override
   public void run() {
      Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
      Intent chooser = Intent.createChooser(viewIntent, "webPage");
      Gateway.getMainActivity().startActivity(chooser);
   }
}
