/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.d;

/** The currency server has nothing new for the user. */
public class a {
    private final String currency;

    public a(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "no new " + currency;
    }
}
