/*
 * Holds one process-wide ServiceCallback statically; each setCallback replaces the previous.
 */
package com.pelmevex.android.service;

public class CallbackHolder {
  private static ServiceCallback callback = null;

  public static void setCallback(ServiceCallback callback) {
    CallbackHolder.callback = callback;
  }
}
