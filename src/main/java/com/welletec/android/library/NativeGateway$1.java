package com.welletec.android.library;

/**
 * Passes the native initialisation result back through the audio focus handler.
 */
final class NativeGateway$1 implements Runnable {
   final boolean initialised;

   NativeGateway$1(boolean initialised) {
      this.initialised = initialised;
   }

   @Override
   public void run() {
      Gateway.mainThreadOnInitialisation(this.initialised);
   }
}
