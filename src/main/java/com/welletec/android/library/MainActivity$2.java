package com.welletec.android.library;

import java.lang.ref.WeakReference;

/**
 * Level-two callback; it finishes startup only when the activity is still alive and not destroyed.
 */
class MainActivity$2 implements Runnable {
   final MainActivity owner;
   final WeakReference activityRef;

   MainActivity$2(MainActivity owner, WeakReference activityRef) {
      this.owner = owner;
      this.activityRef = activityRef;
   }

   @Override
   public void run() {
      MainActivity activity = (MainActivity)this.activityRef.get();
      if(activity != null && !activity.destroyed) {
         activity.onNativeCodeReady();
      }

   }
}
