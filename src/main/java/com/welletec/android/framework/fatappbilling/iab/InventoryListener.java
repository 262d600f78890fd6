/*
 * Callback that receives an inventory query's outcome with its inventory.
 */
package com.welletec.android.framework.fatappbilling.iab;

public interface InventoryListener {
    void onInventoryQueried( IabResult result, Inventory inventory );
}
