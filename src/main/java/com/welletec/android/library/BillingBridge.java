/*
 * Translates integer-coded calls from native code into BillingManager requests and returns their
 * boolean result. Codes 0 to 2 query state, 3 starts a product query, 4 a purchase and 5 a
 * restore. Any other code returns false.
 */
package com.welletec.android.library;

import com.welletec.android.trunk.NativeUse;

import java.util.ArrayList;
import java.util.List;

class BillingBridge {
    final BillingManager owner;

    BillingBridge(BillingManager owner) {
        this.owner = owner;
    }

    @NativeUse
    public boolean dispatch(int method, Object param, int param2) {
        boolean result = false;
        switch (method) {
            case 0: {
                result = owner.hasPurchases();
                break;
            }
            case 1: {
                result = owner.hasSubscriptions();
                break;
            }
            case 2: {
                result = owner.hasPendingWork();
                break;
            }
            case 3: {
                String[] items = (String[])param;
                // An empty SKU array returns false without querying; otherwise the array is copied
                // into a list and param2 is passed on as the request id.
                if (items.length > 0) {
                    List<String> list = new ArrayList<>(items.length);
                    for (String i : items) {
                        list.add(i);
                    }
                    result = owner.requestPurchaseQuery(list, param2);
                }
                break;
            }
            case 4: {
                result = owner.requestPurchase((String)param);
                break;
            }
            case 5: {
                result = owner.requestRestore();
                break;
            }
        }
        return result;
    }

    /**
     * Native method; BillingManager calls it with marker values 0 to 3.
     */
    public native void a(int marker, Object param1, boolean param2);

}
