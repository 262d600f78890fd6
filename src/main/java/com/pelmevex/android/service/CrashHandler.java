/*
 * Uncaught-exception handler that logs the throwable to the ad view error log, then ends the app
 * by killing its own process, with System.exit(10) following if the kill has not already ended it.
 */
package com.pelmevex.android.service;

import android.app.Activity;

import com.pelmevex.android.service.delivery.MbLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  final AdViewActivity adViewActivity;

  private final String newline;
  private final Activity activity;

  public CrashHandler(final AdViewActivity avm, final Activity activity) {
    this.adViewActivity = avm;
    newline = "\n";
    this.activity = activity;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    MbLog.logAdViewError("uncought excpetion", ex);
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(10);
  }

}
