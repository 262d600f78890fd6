/*
 * Callback that receives a purchase flow's result and its purchase.
 */
package com.welletec.android.framework.fatappbilling.iab;

public interface PurchaseFinishedListener {
    void onPurchaseFinished( IabResult result, Purchase purchase );
}
