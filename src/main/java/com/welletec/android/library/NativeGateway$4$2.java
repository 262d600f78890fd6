package com.welletec.android.library;

import android.content.DialogInterface;

/**
 * The positive button exists only when a URL was given and there was no custom label, so it always
 * opens the link.
 */
class NativeGateway$4$2 implements DialogInterface.OnClickListener {
   final NativeGateway$4 owner;

   NativeGateway$4$2(NativeGateway$4 owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Gateway.runOnNativeThread(new NativeGateway$4$2$1(this));
   }
}
