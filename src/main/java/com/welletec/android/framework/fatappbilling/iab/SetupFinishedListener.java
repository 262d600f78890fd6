/*
 * Callback that receives the result of setting up billing.
 */
package com.welletec.android.framework.fatappbilling.iab;

public interface SetupFinishedListener {
    void onSetupFinished( IabResult result );
}
