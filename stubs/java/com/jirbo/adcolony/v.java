/*
 * Stand-in for the AdColony SDK (an ad network that no registry serves), under the short names its
 * adapter calls.
 */
package com.jirbo.adcolony;

/** Told when an ad starts, and when the attempt to show it has finished. */
public interface v {
    void a(t ad);
    void b(t ad);
}
