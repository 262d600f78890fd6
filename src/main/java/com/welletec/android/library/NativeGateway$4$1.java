package com.welletec.android.library;

import android.content.DialogInterface;

/**
 * The negative button opens the link only when both the custom label and the URL were given.
 */
class NativeGateway$4$1 implements DialogInterface.OnClickListener {
   final NativeGateway$4 owner;

   NativeGateway$4$1(NativeGateway$4 owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(this.owner.secondaryText != null && this.owner.linkUrl != null) {
         Gateway.runOnNativeThread(new NativeGateway$4$1$1(this));
      }

   }
}
