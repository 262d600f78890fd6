/*
 * Relays the Google Mobile Ads interstitial callbacks to the owning AdMobAdapter, logging each
 * under the adapter's tag. Load failures with one of four known error codes become a failure named
 * after the code. Clicks are reported through the adapter's shared leftApplication flag, which
 * onAdOpened clears and onAdLeftApplication sets.
 */
package com.fyber.mediation.admob;

import com.fyber.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdMobAdListener extends AdListener {

    final AdMobAdapter adapter;


    AdMobAdListener(AdMobAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Logger.info(AdMobAdapter.TAG, "Ad closed.");
        adapter.onClosed();
    }


    /**
     * Called on failure to load an ad.
     *
     * @param errorCode the error code associated with this failure
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // Only the four listed codes reach adapter.onFailure, with the constant's name as the
        // reason; any other code falls to default and the adapter gets no callback for that
        // failure.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                adapter.onFailure("ERROR_CODE_INTERNAL_ERROR");
                Logger.info(AdMobAdapter.TAG, "Ad request failed due to internal error.");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                adapter.onFailure("ERROR_CODE_INVALID_REQUEST");
                Logger.info(AdMobAdapter.TAG, "Ad request failed due to invalid request.");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                adapter.onFailure("ERROR_CODE_NETWORK_ERROR");
                Logger.info(AdMobAdapter.TAG, "Ad request failed due to network error.");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                adapter.onFailure("ERROR_CODE_NO_FILL");
                Logger.info(AdMobAdapter.TAG, "Ad request failed due to code not filled error.");
                break;
            default:
                break;
        }
    }


    /**
     * Reports the click only once until the ad is opened again.
     */
    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // The flag is shared with onAdOpened: after an opening, the first leave calls
        // onLeftApplication and sets it true, so a second leave before the next opening is
        // recorded but not reported again.
        if (!adapter.leftApplication) {
            adapter.onLeftApplication();
            Logger.info(AdMobAdapter.TAG, "User leaves the application. Clicked on the ad.");
        }
        adapter.leftApplication = true;

    }


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adapter.onLoaded();
        Logger.info(AdMobAdapter.TAG, "Ad received.");
    }


    @Override
    public void onAdOpened() {
        super.onAdOpened();
        adapter.onOpened();
        // Clearing the flag lets the next leave count as the click for this opening.
        adapter.leftApplication = false;
        Logger.info(AdMobAdapter.TAG, "Ad opened.");
    }
}
