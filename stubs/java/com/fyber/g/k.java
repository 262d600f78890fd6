/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.SdkCore;

/**
 * Polls the virtual currency server: what the user earned with finished videos since the last
 * poll is paid out once.
 */
public final class k {
    private static double owed;

    private final j listener;
    private String currency = "coins";

    private k(j listener) {
        this.listener = listener;
    }

    public static k a(j listener) {
        return new k(listener);
    }

    /** A finished video earns the user this much. */
    public static synchronized void earn(double amount) {
        owed += amount;
    }

    private static synchronized double payOut() {
        double amount = owed;
        owed = 0;
        return amount;
    }

    public k f(String currencyId) {
        currency = currencyId;
        return this;
    }

    public void a(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!SdkCore.getInstance().isStarted()) {
                listener.a(new f("The SDK has not been started"));
                return;
            }
            // Counts locally what finished videos earned; the real SDK asks the currency server.
            double amount = payOut();
            if (amount > 0) listener.a(new com.fyber.d.c(amount, "You earned " + amount + " " + currency, currency));
            else listener.a(new com.fyber.d.a(currency));
        });
    }
}
