/*
 * Callback for consuming one purchase, with that purchase and its result.
 */
package com.welletec.android.framework.fatappbilling.iab;

public interface ConsumeListener {
    void onConsumeFinished( Purchase purchase, IabResult result );
}
