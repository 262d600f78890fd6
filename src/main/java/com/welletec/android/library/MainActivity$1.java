package com.welletec.android.library;

import java.lang.ref.WeakReference;

/**
 * Level-one callback; it does nothing if the activity has been collected or destroyed.
 */
class MainActivity$1 implements Runnable {
   final MainActivity owner;
   final WeakReference activityRef;

   MainActivity$1(MainActivity owner, WeakReference activityRef) {
      this.owner = owner;
      this.activityRef = activityRef;
   }

   @Override
   public void run() {
      MainActivity activity = (MainActivity)this.activityRef.get();
      // The weak reference may be cleared, and a destroyed activity must not restart native setup.
      if(activity != null && !activity.destroyed) {
         activity.onNativeCodeInitialised();
      }

   }
}
