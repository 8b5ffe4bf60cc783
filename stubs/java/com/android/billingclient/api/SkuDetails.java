/*
 * Stand-in for the Play billing library's SkuDetails: reads the price and the SKU from the details
 * JSON. The stand-in billing client (c_2) answers no SKU details.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    /** The formatted price. */
    public String a() {
        return json.optString("price");
    }

    /** The SKU. */
    public String b() {
        return json.optString("productId");
    }
}
