/*
 * Stand-in for the Fyber SDK (an ad mediation service that no registry serves): the SDK's own
 * interstitial, which shows an ad of the service's list whose provider is Fyber.
 */
package com.fyber.ads.interstitials.fyber;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialMediationService;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.fyber.FyberMediation;

public class FyberInterstitial extends InterstitialMediationAdapter<FyberMediation> {
    private InterstitialAd ad;

    public FyberInterstitial(FyberMediation adapter) {
        super(adapter);
    }

    @Override
    protected void prepareAd(Context context) {
        ad = null;
        for (InterstitialAd offered : InterstitialMediationService.INSTANCE.getAds()) {
            if ("Fyber".equals(offered.getProviderType())) ad = offered;
        }
        if (ad != null) notifyLoaded();
        else notifyFailure("no Fyber interstitial in the service's list");
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (ad == null) {
            notifyShowFailure("no ad");
            return false;
        }
        ad = null;
        // Reports shown and closed at once, displaying nothing, unlike the real SDK.
        notifyShown();
        notifyHidden();
        return true;
    }
}
