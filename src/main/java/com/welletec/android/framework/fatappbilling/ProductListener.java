package com.welletec.android.framework.fatappbilling;

/**
 * Receives billing outcomes: loaded product lists, entitlements, purchase failures or
 * cancellations, and refresh completion.
 */
public interface ProductListener {

    void onPurchaseCancelled( String sku );
    /**
     * GoogleBilling passes true after a purchase or consumption completes and false for items
     * found already owned.
     */
    void onEntitlementChanged( String sku, boolean is_new_purchase );
    void onPurchaseFailed( String sku );
    void onPurchasesRefreshed();
    
    void onProductsLoaded( ProductData[] products );
}
