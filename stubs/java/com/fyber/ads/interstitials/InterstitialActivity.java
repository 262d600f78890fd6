/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the members the
 * project calls, doing their work locally.
 */
package com.fyber.ads.interstitials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.Mediation;
import com.fyber.mediation.MediationAdapter;

/**
 * Shows an interstitial through the network's adapter and answers with AD_STATUS, why it closed.
 */
public class InterstitialActivity extends Activity implements InterstitialMediationAdapter.Listener {
    private boolean clicked;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediationAdapter network = Mediation.get(getIntent().getStringExtra("network"));
        InterstitialMediationAdapter<?> ad = network == null ? null : network.getInterstitialAdapter();
        if (ad == null) end(a.ReasonError);
        else ad.show(this, this);
    }

    @Override public void onLoaded() {}
    @Override public void onFailed(String reason) { end(a.ReasonError); }
    @Override public void onShown() {}
    @Override public void onClicked() { clicked = true; }
    @Override public void onClosed() { end(clicked ? a.ReasonUserClickedOnAd : a.ReasonUserClosedAd); }
    @Override public void onShowFailed(String reason) { end(a.ReasonError); }

    private void end(a reason) {
        if (ended) return;
        ended = true;
        setResult(RESULT_OK, new Intent().putExtra("AD_STATUS", reason));
        finish();
    }
}
