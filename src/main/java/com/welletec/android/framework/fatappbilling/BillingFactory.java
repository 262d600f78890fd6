/*
 * Each call returns a new GoogleBilling built from the given listener and payload prefix.
 */
package com.welletec.android.framework.fatappbilling;

public final class BillingFactory {

    public static Billing createBilling( ProductListener listener, String payload_prefix ) {
        return new GoogleBilling( listener, payload_prefix );
    }    
}
