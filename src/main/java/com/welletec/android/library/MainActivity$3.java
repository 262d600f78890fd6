package com.welletec.android.library;

import java.lang.ref.WeakReference;

/**
 * Splash timer; it ends the splash only when it is still the activity's current timer.
 */
class MainActivity$3 implements Runnable {
   final MainActivity owner;
   final WeakReference activityRef;

   MainActivity$3(MainActivity owner, WeakReference activityRef) {
      this.owner = owner;
      this.activityRef = activityRef;
   }

   @Override
   public void run() {
      MainActivity activity = (MainActivity)this.activityRef.get();
      // Only act if this is still the current splash timer
      if(activity != null && activity.splashRunnable == this) {
         activity.splashPending = false;
         activity.maybeStartGame();
      }

   }
}
