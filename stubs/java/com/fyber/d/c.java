/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.d;

/** Currency the user earned since the last poll: a() the amount, b() a message, c() the currency. */
public class c {
    private final double amount;
    private final String message;
    private final String currency;

    public c(double amount, String message, String currency) {
        this.amount = amount;
        this.message = message;
        this.currency = currency;
    }

    public Double a() {
        return amount;
    }

    public String b() {
        return message;
    }

    public String c() {
        return currency;
    }
}
