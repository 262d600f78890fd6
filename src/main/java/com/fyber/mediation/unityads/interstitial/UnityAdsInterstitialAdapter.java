/*
 * Serves Unity Ads interstitials for one zone under the mediation interstitial base, and receives
 * every SDK event that the parent adapter relays. Each prepare or show call first selects the
 * stored zone on the static SDK. Preparation reports loaded only when canShow is true. Show
 * results arrive through onShow and onHide.
 */
package com.fyber.mediation.unityads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.unityads.UnityAdsAdapter;
import com.fyber.utils.Logger;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsInterstitialAdapter extends InterstitialMediationAdapter<UnityAdsAdapter> implements IUnityAdsListener {

    private static final String TAG = UnityAdsInterstitialAdapter.class.getSimpleName();
    private final Map<String, Object> options;
    private String zone;

    public UnityAdsInterstitialAdapter(UnityAdsAdapter mediationAdapter, Map<String, Object> options) {
        super(mediationAdapter);
        this.options = options;
    }

    @Override
    protected boolean showAd(Activity activity) {
        UnityAds.setZone(zone);
        if (UnityAds.canShow()) {
            UnityAds.changeActivity(activity);
            // A false result from show becomes a show failure. After a successful call, the shown
            // notification is left to onShow.
            if (!UnityAds.show(getOptions())) {
                Logger.warning(TAG, "Error while trying to show interstitial");
                notifyShowFailure("No internet connection");
            }
        } else {
            Logger.warning(TAG, "UnityAds can't show ads");
            notifyShowFailure("Can't show ads");
        }
        return false;
    }

    @Override
    protected void prepareAd(Context context) {
        // make sure fill is present
        try {
            UnityAds.setZone(zone);
            // When canShow is false nothing is notified here. A failed fetch is reported
            // separately through onFetchFailed.
            if (UnityAds.canShow()) {
                notifyLoaded();
            }
        } catch (IllegalStateException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public void onFetchCompleted() {
    }

    @Override
    public void onFetchFailed() {
        Logger.warning(TAG, "Fetch failed - no ads to display");
        notifyFailure("fetch failed");
    }

    @Override
    public void onShow() {
        notifyShown();
    }

    @Override
    public void onHide() {
        notifyHidden();
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String s, boolean b) {

    }

    /**
     * Built fresh on each show from five optional keys. Each present value except sid is parsed as
     * a boolean: "true" becomes true and "yes" becomes false. sid is kept as read, and absent keys
     * are left out.
     */
    private Map<String, Object> getOptions() {
        // optional params
        String[] keys = new String[]{"noOfferScreen", "openAnimated", "sid", "muteVideoSounds", "useDeviceOrientationForVideo"};
        Map<String, Object> options = new HashMap<String, Object>(keys.length);
        for (String key : keys) {
            Object o = MediationAdapter.getConfiguration(this.options, key, String.class);
            if (o != null) {
                o = key.equals("sid") ? o : Boolean.parseBoolean(o.toString());
                options.put(key, o);
            }
        }
        return options;
    }
}
