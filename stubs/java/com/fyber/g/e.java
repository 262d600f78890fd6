/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.g;

import android.content.Intent;

/** The answer to an ad request: an error, the Intent that shows the ad, or no ad of that kind. */
public interface e {
    void a(f error);

    void a(Intent intent);

    void a(com.fyber.ads.a noAd);
}
