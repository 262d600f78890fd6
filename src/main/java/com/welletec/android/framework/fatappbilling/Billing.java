/*
 * Declares the billing operations a host drives: activity lifecycle forwarding, SKU registration,
 * purchase start, purchase refresh and readiness checks. GoogleBilling is the implementation in
 * this package, and it reports outcomes through a ProductListener rather than through return
 * values.
 */
package com.welletec.android.framework.fatappbilling;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface Billing {

    void                        setup( Activity activity, int request_code );
    void                        onResume( Activity activity );
    void                        onPause( Activity activity );
    void                        dispose();
    void                        onActivityResult( Activity activity, int request_code, int result_code, Intent data );
    boolean                     isReady();
    boolean                     isSupported();
    /**
     * In GoogleBilling the first consumable_count entries become consumables and the rest
     * entitlements; the return value is always true there.
     */
    boolean                     acceptSkus( List<String> skus, int consumable_count );
    boolean                     checkUnobservedPurchase( String sku );
    boolean                     refreshPurchases();
    
}
