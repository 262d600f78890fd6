/*
 * Stand-in for the AdColony SDK (an ad network that no registry serves), under the short names its
 * adapter calls.
 */
package com.jirbo.adcolony;

/** Told when a zone's ad becomes available or not. */
public interface u {
    void a(boolean available, String zoneId);
}
