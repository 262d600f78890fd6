/*
 * Stand-in for the AdColony SDK (an ad network that no registry serves), under the short names its
 * adapter calls.
 */
package com.jirbo.adcolony;

/** Told of the reward of a video-for-virtual-currency ad. */
public interface ai {
    void a(aj reward);
}
