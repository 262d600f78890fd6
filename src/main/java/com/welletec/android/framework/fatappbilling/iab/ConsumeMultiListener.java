/*
 * Callback for a batch consume, with the purchases and results in matching order.
 */
package com.welletec.android.framework.fatappbilling.iab;

import java.util.List;

public interface ConsumeMultiListener {
    void onConsumeMultiFinished( List<Purchase> purchases, List<IabResult> results );
}
