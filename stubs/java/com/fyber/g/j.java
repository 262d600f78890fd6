/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

/** The answer of the virtual currency server: an error, nothing new, or new currency. */
public interface j {
    void a(f error);

    void a(com.fyber.d.a nothingNew);

    void a(com.fyber.d.c earned);
}
