/*
 * Static entry points marked for native use: exiting, opening links and the store, checking
 * installed packages, alerts, local notifications, the current language, and choosing the Java
 * classes that back music, sound and review dialogs. Work that touches the activity is wrapped in
 * small Runnable tasks and handed to Gateway.runOnNativeThread, while the initialisation result is
 * posted through FatApp.audioFocus. Alerts raise gAlertCounter after showing and lower it on
 * dismiss, so isNotificationShowing is true while any of them is open.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welletec.android.library.audiostub.SoundSystem;
import com.welletec.android.library.notification.LocalNotifications;
import com.welletec.android.library.opensl.BufferingMusicQueuePlayer;
import com.welletec.android.trunk.AppGlobals;
import com.welletec.android.trunk.NativeUse;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@NativeUse
class NativeGateway {
   /**
    * Alerts shown and not yet dismissed; atomic so updates from different callers are not lost.
    */
   static AtomicInteger gAlertCounter = new AtomicInteger();

   public static void postInitialisationOnMainThread(boolean initialised) {
      // The task passes the flag on to Gateway.mainThreadOnInitialisation.
      FatApp.audioFocus.post(new InitialisationTask(initialised));
   }

   /**
    * With confirm the exit goes through ExitDialog; without it the main activity finishes at once
    * with RESULT_CANCELED.
    */
   public static void requestToExit(boolean confirm) {
      if(confirm) {
         ExitDialog.requestExit();
      } else {
         Gateway.getMainActivity().exitActivity();
      }

   }

   public static Object getMusicInterfaceClass() {
      return MusicInterface.class;
   }

   public static Object getMusicPlayerClass() {
      return MusicPlayer.class;
   }

   /**
    * The buffering player is chosen only when SoundSystem.useAltSound is set and the device runs
    * API 14 or later; otherwise the pool-based MusicQueuePlayer is used.
    */
   public static Object getMusicQueuePlayerClass() {
      if(SoundSystem.useAltSound && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         return BufferingMusicQueuePlayer.class;
      } else {
         return MusicQueuePlayer.class;
      }
   }

   public static Object getSoundInterfaceClass() {
      return SoundInterface.class;
   }

   public static Object getReviewDialogClass() {
      return RequestReview.class;
   }

   public static void openURL(String url) {
      Gateway.runOnNativeThread(new OpenUrlTask(url));
   }

   public static void openMarket(String marketUrl) {
      Gateway.runOnNativeThread(new OpenMarketTask(marketUrl));
   }

   /**
    * Counts as installed only if the package has a launch intent, so one with no launcher entry
    * reports false; AppGlobals.activity is cleared by MainActivity.onDestroy.
    */
   public static boolean isAppInstalled(String packageName) {
      Context context = AppGlobals.activity;
      return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
   }

   public static boolean isNotificationShowing() {
      return gAlertCounter.get() > 0;
   }

   /**
    * With a url and no buttonText the dialog has No and Yes; otherwise it has one negative button,
    * labelled buttonText or OK, e.g. url and buttonText both null give a single OK.
    */
   public static void ShowNotification(String title, String message, String url, String buttonText) {
      String negativeText = "No";
      String positiveText = "Yes";
      // Without a link, or with a custom label, only a single button is shown
      if(url == null || buttonText != null) {
         positiveText = null;
         negativeText = buttonText != null ? buttonText : "OK";
      }

      // buttonText is passed on as secondaryText; together with a url it makes the single button
      // open the link.
      Gateway.runOnNativeThread(new AlertTask(title, message, negativeText, buttonText, url, positiveText));
   }

   public static void cancelAllLocalNotifications() {
      LocalNotifications.cancelAllNotifications(Gateway.getMainActivity().getApplicationContext());
   }

   /**
    * The title is always "untitled"; delay, id and badge pass through unchanged.
    */
   public static void queueLocalNotification(int delay, String message, int id, int badge) {
      LocalNotifications.scheduleNotification(Gateway.getMainActivity().getApplicationContext(), "untitled", delay, message, id, badge);
   }

   public static String getCurrentLanguage() {
      return Locale.getDefault().getLanguage();
   }

   static final class InitialisationTask implements Runnable {
      final boolean initialised;

      InitialisationTask(boolean initialised) {
         this.initialised = initialised;
      }

      @Override
      public void run() {
         Gateway.mainThreadOnInitialisation(this.initialised);
      }
   }

   static final class OpenUrlTask implements Runnable {
      final String url;

      OpenUrlTask(String url) {
         this.url = url;
      }

      @Override
      public void run() {
         Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
         // The chooser lets the user pick a handler for the page.
         Intent chooser = Intent.createChooser(viewIntent, "webPage");
         Gateway.getMainActivity().startActivity(chooser);
      }
   }

   static final class OpenMarketTask implements Runnable {
      final String marketUrl;

      OpenMarketTask(String marketUrl) {
         this.marketUrl = marketUrl;
      }

      @Override
      public void run() {
         MainActivity activity = Gateway.getMainActivity();
         // No chooser here, so the market link goes straight to the default handler.
         Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.marketUrl));
         activity.startActivity(viewIntent);
      }
   }

   /**
    * Builds and shows the alert with its negative and positive buttons.
    */
   static final class AlertTask implements Runnable {
      final String title;
      final String message;
      final String negativeText;
      final String secondaryText;
      final String linkUrl;
      final String positiveText;

      AlertTask(String title, String message, String negativeText, String secondaryText, String linkUrl, String positiveText) {
         this.title = title;
         this.message = message;
         this.negativeText = negativeText;
         this.secondaryText = secondaryText;
         this.linkUrl = linkUrl;
         this.positiveText = positiveText;
      }

      @Override
      public void run() {
         // create gives an empty dialog; a null label leaves that button off.
         AlertDialog dialog = new AlertDialog.Builder(Gateway.getMainActivity()).create();
         dialog.setTitle(this.title);
         dialog.setMessage(this.message);
         if(this.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeText, new AlertNegativeListener(this));
         }

         if(this.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveText, new AlertPositiveListener(this));
         }

         dialog.setOnDismissListener(new AlertDismissListener(this));
         dialog.show();
         // Raised only after show, and lowered by the dismiss listener.
         NativeGateway.gAlertCounter.incrementAndGet();
      }
   }

   static class AlertNegativeListener implements DialogInterface.OnClickListener {
      final AlertTask owner;

      AlertNegativeListener(AlertTask owner) {
         this.owner = owner;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         // Opens the link only in the single custom-button case, where both buttonText and url
         // were given; otherwise the click just closes the alert.
         if(this.owner.secondaryText != null && this.owner.linkUrl != null) {
            Gateway.runOnNativeThread(new NegativeLinkTask(this));
         }

      }
   }

   static class NegativeLinkTask implements Runnable {
      final AlertNegativeListener owner;

      NegativeLinkTask(AlertNegativeListener owner) {
         this.owner = owner;
      }

      @Override
      public void run() {
         MainActivity activity = Gateway.getMainActivity();
         // owner.owner reaches through the listener back to the AlertTask that holds the link.
         Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.owner.owner.linkUrl));
         Intent chooser = Intent.createChooser(viewIntent, "webPage");
         activity.startActivity(chooser);
      }
   }

   static class AlertPositiveListener implements DialogInterface.OnClickListener {
      final AlertTask owner;

      AlertPositiveListener(AlertTask owner) {
         this.owner = owner;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         // The positive button exists only when a url was given and buttonText was not, so linkUrl
         // is set here.
         Gateway.runOnNativeThread(new PositiveLinkTask(this));
      }
   }

   static class PositiveLinkTask implements Runnable {
      final AlertPositiveListener owner;

      PositiveLinkTask(AlertPositiveListener owner) {
         this.owner = owner;
      }

      @Override
      public void run() {
         MainActivity activity = Gateway.getMainActivity();
         Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.owner.owner.linkUrl));
         Intent chooser = Intent.createChooser(viewIntent, "webPage");
         activity.startActivity(chooser);
      }
   }

   static class AlertDismissListener implements DialogInterface.OnDismissListener {
      final AlertTask owner;

      AlertDismissListener(AlertTask owner) {
         this.owner = owner;
      }

      @Override
      public void onDismiss(DialogInterface dialog) {
         // Runs on every dismissal, whether by a button or otherwise.
         NativeGateway.gAlertCounter.decrementAndGet();
      }
   }
}
