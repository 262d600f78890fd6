/*
 * Stand-in for Google Play's billing service (a billing service): it answers unpaid. It lists the
 * products it is asked about, owns nothing, and its purchase screen ends without payment. Only a
 * test's own call to addPurchase gives it a purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
    /** The action of the purchase screen; it answers RESULT_CANCELED. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private final Context context;
    /** Owned purchases by sku: the purchase JSON and its signature. */
    private final Map<String, String[]> purchases = new LinkedHashMap<>();
    public final ArrayList<String> consumed = new ArrayList<>();

    public InAppBillingStandIn(Context context) {
        this.context = context;
    }

    /** For a test: the service now owns this purchase. */
    public synchronized void addPurchase(String sku, String developerPayload, String token, String signature) {
        try {
            // The purchase JSON has only these four fields, and its signature is whatever the test
            // passes. Play's purchase data also carries orderId, packageName and purchaseTime, and
            // Play itself makes the signature.
            String json = new JSONObject().put("productId", sku).put("developerPayload", developerPayload)
                    .put("purchaseToken", token).put("purchaseState", 0).toString();
            purchases.put(sku, new String[] {json, signature});
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only "inapp" gets 0 here. Play's version 3 service also answers 0 for "subs" on devices
        // where subscriptions are supported, but this stub answers 3 for them.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String sku : skus) {
                // Play gives each product its listed title and description, a formatted price,
                // price_amount_micros and price_currency_code. Here every entry repeats the sku
                // and leaves price empty.
                details.add(new JSONObject().put("productId", sku).put("type", type).put("title", sku)
                        .put("description", sku).put("price", "").toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (purchases.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 7); // item already owned
            return answer;
        }
        Intent screen = new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Play may add INAPP_CONTINUATION_TOKEN when there are more purchases to page through.
        // This stub ignores type and continuationToken and returns every owned purchase in one
        // answer.
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : purchases.entrySet()) {
            items.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> e : purchases.entrySet()) {
            if (e.getValue()[0].contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                consumed.add(e.getKey());
                purchases.remove(e.getKey());
                return 0;
            }
        }
        return 8; // item not owned
    }
}
