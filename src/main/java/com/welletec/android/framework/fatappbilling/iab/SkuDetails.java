/*
 * Parses a listed product's JSON into its id, title, description and price strings, which plain
 * getters expose.
 */
package com.welletec.android.framework.fatappbilling.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service lists it, from its JSON.
 */
public class SkuDetails {
    final String sku;
    final String title;
    final String description;
    final String price;

    public SkuDetails( String json ) throws JSONException {
        // Malformed JSON throws here, so the constructor yields no object.
        JSONObject o = new JSONObject( json );
        // A missing key gives an empty string through optString, never null, and price stays text
        // rather than a number.
        sku = o.optString( "productId" );
        title = o.optString( "title" );
        description = o.optString( "description" );
        price = o.optString( "price" );
    }

    public String getSku() { return sku; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
}
