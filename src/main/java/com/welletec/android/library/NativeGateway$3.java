package com.welletec.android.library;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the market URL directly, without a chooser, run through Gateway.runOnNativeThread.
 */
final class NativeGateway$3 implements Runnable {
   final String marketUrl;

   NativeGateway$3(String marketUrl) {
      this.marketUrl = marketUrl;
   }

   @Override
   public void run() {
      MainActivity activity = Gateway.getMainActivity();
      Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.marketUrl));
      activity.startActivity(viewIntent);
   }
}
