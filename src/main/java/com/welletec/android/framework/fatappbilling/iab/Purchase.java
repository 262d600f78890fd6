/*
 * Parses a purchase's JSON once, on construction, and keeps the raw text and signature beside the
 * product id, developer payload and token taken from it.
 */
package com.welletec.android.framework.fatappbilling.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON and the signature over that JSON.
 */
public class Purchase {
    final String originalJson;
    final String signature;
    final String sku;
    final String developerPayload;
    final String token;

    public Purchase( String json, String signature ) throws JSONException {
        // Malformed JSON throws here, so no Purchase is ever returned half-built.
        JSONObject o = new JSONObject( json );
        this.originalJson = json;
        this.signature = signature;
        // optString gives an empty string, not null, when a key is absent.
        sku = o.optString( "productId" );
        developerPayload = o.optString( "developerPayload" );
        token = o.optString( "purchaseToken" );
    }

    public String getSku() { return sku; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getToken() { return token; }
}
