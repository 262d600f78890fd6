/*
 * Holds two lookups keyed by SKU: product details and owned purchases.
 */
package com.welletec.android.framework.fatappbilling.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * The products listed and the verified purchases owned.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails( String sku ) {
        // Returns null for a SKU with no entry.
        return skuMap.get( sku );
    }

    public Purchase getPurchase( String sku ) {
        return purchaseMap.get( sku );
    }

    public boolean hasPurchase( String sku ) {
        // Tests the key rather than the value, so a SKU mapped to null still counts as owned.
        return purchaseMap.containsKey( sku );
    }
}
