package com.welletec.android.library;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.welletec.android.framework.ClassNames;
import com.welletec.android.framework.DialogHelper;
import com.welletec.android.library.notification.LocalNotifications;
import com.welletec.android.library.view.ViewManager;
import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.lifecycle.DelegatingLifecycleActor;
import com.welletec.android.trunk.lifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;

/**
 * Hosts the game view and drives startup: the cover stays up until the splash timer,
 * initialisation and native readiness have all finished.
 */
public class MainActivity extends Activity {
  /**
   * Set true in onCreate; together with splashPending and waitingForNative it gates
   * maybeStartGame.
   */
  protected boolean initialised;
  /**
   * Cleared only by the current splash timer runnable.
   */
  protected boolean splashPending;
  /**
   * Cleared only by finishStartup once native code reports ready.
   */
  protected boolean waitingForNative;

  /**
   * Set in onDestroy so queued startup callbacks and finishStartup do nothing afterwards.
   */
  protected boolean destroyed = false;

  protected DelegatingLifecycleActor lifecycleManager;

  public final LifecycleRegistry appState = new LifecycleRegistry();

  public ViewManager gameView = null;

  protected String getActivityTag() {
    return ClassNames.stripHashCode(this);
  }

  protected Runnable splashRunnable;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.i("MainActivity", getActivityTag() + " onCreate");
    super.onCreate(savedInstanceState);

    // A launch from a local notification is recorded here and held until
    // dispatchPendingNotification is called.
    String tag = LocalNotifications.getTag(getIntent());
    String userInfo = LocalNotifications.getNotificationId(getIntent());
    if(tag != null) {
      pendingNotificationAction = tag;
      pendingNotificationData = userInfo;
      launchedFromNotification = true;
    }

    // Create our own ViewManager and set it as the content view
    this.gameView = new ViewManager(this, this.getResources().getConfiguration());

    // The view must be created before it is published to AppGlobals and before the lifecycle actor
    // starts.
    this.setContentView(this.gameView);

    // Set up the class to handle lifecycle events
    this.lifecycleManager = new DelegatingLifecycleActor(appState);

    // Let's also make it the active activity and view
    AppGlobals.activity = this;
    AppGlobals.view = this.gameView;

    // Register the shared lifecycle actor with the activity state
    appState.addActor(AppGlobals.lifecycle);
    // Forwarded only after the shared actor is registered, so that actor also receives onCreate.
    this.lifecycleManager.onCreate(savedInstanceState);

    // The cover stays visible until maybeStartGame hides it.
    this.gameView.showCover();

    this.initialised = true;
    this.splashPending = true;
    this.waitingForNative = true;

    Gateway.setMainActivity(this);

    FatApp.startup(null, null);

    // Startup begins at run level 0; onNativeCodeInitialised raises it to 1.
    RunLevelManager.requestRunLevel(0);

    // When a bulldog process was found, the staged native startup is skipped and the cover stays
    // up.
    if(!FatApp.bulldogFound) {
      // A weak reference keeps the queued callback from holding a destroyed activity alive.
      final WeakReference<MainActivity> activityRef = new WeakReference<MainActivity>(this);
      RunLevelManager.postWhenLevelOne(new NativeInitialisedTask(this, activityRef));
    }

    // Set the stream type for the volume keys
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  String pendingNotificationAction = null;
  String pendingNotificationData = null;
  boolean launchedFromNotification = false;

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    String tag = LocalNotifications.getTag(intent);
    String userInfo = LocalNotifications.getNotificationId(intent);
    if(tag != null) {
      pendingNotificationAction = tag;
      pendingNotificationData = userInfo;
      // The activity was already running, so this action does not count as a launch from a
      // notification.
      launchedFromNotification = false;
    }
  }
  
  /**
   * Delivers the stored action at most once, then clears it; launchedFromNotification is kept.
   */
  public void dispatchPendingNotification() {
    if(pendingNotificationAction != null) {
      Gateway.inputLocalNotificationAction(pendingNotificationAction, pendingNotificationData, launchedFromNotification);
      pendingNotificationAction = null;
      pendingNotificationData = null;
    }
  }

  public void clearPendingNotification() {
    pendingNotificationAction = null;
    pendingNotificationData = null;
  }
  
  /**
   * Runs at run level one. It registers the billing manager, asks for level 1, queues the ready
   * callback for level two, then starts the native activity.
   */
  void onNativeCodeInitialised() {
    Log.i("MainActivity", this.getActivityTag() + " (onNativeCodeInitialised)");

    this.appState.addActor(FatApp.billingManager);

    RunLevelManager.requestRunLevel(1);

    final WeakReference<MainActivity> activityRef = new WeakReference<MainActivity>(this);

    RunLevelManager.postWhenLevelTwo(new NativeReadyTask(this, activityRef));
    
    Gateway.nativeActivityCreate(NativeGateway.class, AppGlobals.nativeParams);
    FatApp.waitForNativeReady();
  }

  void onNativeCodeReady() {
    Log.i("MainActivity", this.getActivityTag() + " (onNativeCodeReady)");
    this.finishStartup();
  }

  /**
   * Ends startup once native code is ready; it does nothing after onDestroy.
   */
  void finishStartup() {
    if(destroyed)
      return;

    waitingForNative = false;

    this.maybeStartGame();
    
    DialogHelper.showAutoHapticWarningIfNeeded();
    
    Window w = this.getWindow();

    // Always keep screen on during gameplay
    w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Enable the lifecycle manager
    this.lifecycleManager.enable();

    this.gameView.showDefaultScreen();
  }

  @Override
  public void onRestart() {
    Log.i("MainActivity", this.getActivityTag() + " onRestart");
    super.onRestart();

    // restart has been called - the activity is about to be shown again
    // pass this information on to the lifecycle manager
    this.lifecycleManager.onRestart();
  }

  /**
   * Called both by the splash timer and by finishStartup; whichever of the two finishes last hides
   * the cover.
   */
  final void maybeStartGame() {
    // Only allow ourselves to start if we're initialised, the splash screen is over, and the native code
    // has finished initialising.
    if(!initialised || splashPending || waitingForNative)
      return;

    this.gameView.hideCover();

    initialised = true;
  }
  
  @Override
  public void onStart() {
    Log.i("MainActivity", this.getActivityTag() + " onStart");
    super.onStart();

    this.lifecycleManager.onStart();

    // Each onStart posts a new timer, and only the newest one is acted on.
    if(this.splashPending) {
      final WeakReference<MainActivity> activityRef = new WeakReference<MainActivity>(this);
      this.splashRunnable = new SplashTimer(this, activityRef);

      // The splash lasts at least 3000 ms after onStart.
      AppGlobals.handler.postDelayed(splashRunnable, 3000L);
    }
  }

  @Override
  public void onStop() {
    Log.i("MainActivity", this.getActivityTag() + " onStop");
    super.onStop();

    this.lifecycleManager.onStop();

    // Clearing this makes a timer still in flight do nothing; the next onStart posts a fresh one.
    this.splashRunnable = null;
  }

  @Override
  public void onResume() {
    Log.i("MainActivity", this.getActivityTag() + " onResume");
    super.onResume();

    // The activity has become visible (it is now "resumed").
    // pass this information on to the lifecycle manager
    this.lifecycleManager.onShow();

    // While the lifecycle manager is enabled, finding a bulldog process dismisses the cover
    // and disables the manager.
    if(this.lifecycleManager.enabled) {
      // OR-assigned, so once bulldogFound is true it stays true.
      FatApp.bulldogFound |= FatApp.hasBulldogProcess(this);

      if(FatApp.bulldogFound) {
        this.gameView.dismissCoverScreen();
        this.lifecycleManager.disable();
      }
    }

    this.gameView.reapplyFullscreen(this.getWindow().getDecorView());

    if(FatApp.audioFocused)
      FatApp.audioFocusHelper.requestFocusIfEnabled();
  }

  @Override
  public void onPause() {
    Log.i("MainActivity", this.getActivityTag() + " onPause");
    super.onPause();

    // The activity is about to become paused.
    // pass this information on to the lifecycle manager
    this.lifecycleManager.onHide();

    FatApp.audioFocusHelper.abandonFocus();
  }

  @Override
  public void onDestroy() {
    Log.i("MainActivity", this.getActivityTag() + " onDestroy");
    // The activity is finishing or being destroyed by the system.
    // pass this information on to the lifecycle manager
    destroyed = true;
    // Cleared before release so that onResume calls during teardown do not reach the audio focus helper.
    FatApp.audioFocused = false;
    Gateway.release();
    // Dropping back to level 0 lets a later activity restart the staged startup.
    RunLevelManager.requestRunLevel(0);
    this.lifecycleManager.onDestroy();

    // Globals are cleared only after the lifecycle manager has seen onDestroy.
    AppGlobals.activity = null;
    AppGlobals.view = null;

    super.onDestroy();
  }

  @Override
  public void onWindowFocusChanged(boolean isFocused) {
    Log.i("MainActivity", this.getActivityTag() + " onWindowFocusChanged");
    super.onWindowFocusChanged(isFocused);

    this.lifecycleManager.onWindowFocusChanged(isFocused);
    this.gameView.setFullscreen(isFocused, this.getWindow().getDecorView());
  }

  @Override
  public void onBackPressed() {
    Log.i("MainActivity", this.getActivityTag() + " onBackPressed");
    // A disabled lifecycle manager or a found bulldog process means Back exits at once; otherwise
    // the manager gets first refusal, then the native side.
    if(!this.lifecycleManager.enabled)
      exitActivity();
    else if(FatApp.bulldogFound)
      exitActivity();
    else if(!this.lifecycleManager.onBackPressed())
      Gateway.inputBackButtonPress(SystemClock.uptimeMillis());
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    Log.i("MainActivity", this.getActivityTag() + " onPrepareOptionsMenu");
    // Forwards the menu key as an input event; returning false means no options menu is ever
    // shown.
    Gateway.inputOptionsButtonPress(SystemClock.uptimeMillis());
    return false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Log.i("MainActivity", this.getActivityTag() + " onConfigurationChanged");
    super.onConfigurationChanged(newConfig);

    this.gameView.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i("MainActivity", this.getActivityTag() + " onActivityResult");
    this.lifecycleManager.onActivityResult(requestCode, resultCode, data);
  }

  public void exitActivity() {
    // Always reports RESULT_CANCELED to the caller.
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    this.lifecycleManager.onSaveState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    this.lifecycleManager.onRestoreState(savedInstanceState);
  }

  /**
   * Level-one callback; it does nothing if the activity has been collected or destroyed.
   */
  static class NativeInitialisedTask implements Runnable {
    final MainActivity owner;
    final WeakReference<MainActivity> activityRef;

    NativeInitialisedTask(MainActivity owner, WeakReference<MainActivity> activityRef) {
      this.owner = owner;
      this.activityRef = activityRef;
    }

    @Override
    public void run() {
      MainActivity activity = this.activityRef.get();
      // The weak reference may be cleared, and a destroyed activity must not restart native setup.
      if(activity != null && !activity.destroyed) {
        activity.onNativeCodeInitialised();
      }

    }
  }

  /**
   * Level-two callback; it finishes startup only when the activity is still alive and not destroyed.
   */
  static class NativeReadyTask implements Runnable {
    final MainActivity owner;
    final WeakReference<MainActivity> activityRef;

    NativeReadyTask(MainActivity owner, WeakReference<MainActivity> activityRef) {
      this.owner = owner;
      this.activityRef = activityRef;
    }

    @Override
    public void run() {
      MainActivity activity = this.activityRef.get();
      if(activity != null && !activity.destroyed) {
        activity.onNativeCodeReady();
      }

    }
  }

  /**
   * Splash timer; it ends the splash only when it is still the activity's current timer.
   */
  static class SplashTimer implements Runnable {
    final MainActivity owner;
    final WeakReference<MainActivity> activityRef;

    SplashTimer(MainActivity owner, WeakReference<MainActivity> activityRef) {
      this.owner = owner;
      this.activityRef = activityRef;
    }

    @Override
    public void run() {
      MainActivity activity = this.activityRef.get();
      // Only act if this is still the current splash timer
      if(activity != null && activity.splashRunnable == this) {
        activity.splashPending = false;
        activity.maybeStartGame();
      }

    }
  }
}
