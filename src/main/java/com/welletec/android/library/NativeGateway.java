package com.welletec.android.library;

import android.content.Context;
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
   static AtomicInteger gAlertCounter = new AtomicInteger();

   public static void postInitialisationOnMainThread(boolean initialised) {
      FatApp.audioFocus.post(new NativeGateway$1(initialised));
   }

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

   public static Object getMusicQueuePlayerClass() {
      Object playerClass;
      // The buffering player is used only on API 14 or later with alt sound enabled.
      if(SoundSystem.useAltSound && Build.VERSION.SDK_INT >= 14) {
         playerClass = BufferingMusicQueuePlayer.class;
      } else {
         playerClass = MusicQueuePlayer.class;
      }

      return playerClass;
   }

   public static Object getSoundInterfaceClass() {
      return SoundInterface.class;
   }

   public static Object getReviewDialogClass() {
      return RequestReview.class;
   }

   public static void openURL(String url) {
      Gateway.runOnNativeThread(new NativeGateway$2(url));
   }

   public static void openMarket(String marketUrl) {
      Gateway.runOnNativeThread(new NativeGateway$3(marketUrl));
   }

   /**
    * Reads AppGlobals.activity without a null check. An app counts as installed only when it has a
    * launch intent.
    */
   public static boolean isAppInstalled(String packageName) {
      Context context = AppGlobals.activity;
      boolean installed;
      if(context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
         installed = true;
      } else {
         installed = false;
      }

      return installed;
   }

   /**
    * True while at least one alert made by ShowNotification has not been dismissed.
    */
   public static boolean isNotificationShowing() {
      boolean showing;
      if(gAlertCounter.get() > 0) {
         showing = true;
      } else {
         showing = false;
      }

      return showing;
   }

   public static void ShowNotification(String title, String message, String url, String buttonText) {
      String negativeText = "No";
      String positiveText = "Yes";
      // Without a link, or with a custom label, only a single button is shown
      if(url == null || buttonText != null) {
         positiveText = null;
         negativeText = buttonText != null ? buttonText : "OK";
      }

      // buttonText is passed again as secondaryText; the negative button opens the link only when
      // it is not null.
      Gateway.runOnNativeThread(new NativeGateway$4(title, message, negativeText, buttonText, url, positiveText));
   }

   public static void cancelAllLocalNotifications() {
      LocalNotifications.cancelAllNotifications(Gateway.getMainActivity().getApplicationContext());
   }

   public static void queueLocalNotification(int delay, String message, int id, int badge) {
      LocalNotifications.scheduleNotification(Gateway.getMainActivity().getApplicationContext(), "untitled", delay, message, id, badge);
   }

   public static String getCurrentLanguage() {
      return Locale.getDefault().getLanguage();
   }
}
