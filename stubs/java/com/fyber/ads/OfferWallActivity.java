/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads;

import android.app.Activity;

/** The offer wall: it has no offers here, and closing it answers RESULT_OK. */
public class OfferWallActivity extends Activity {
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
