/*
 * Stand-in for the Play billing library's Purchase: reads the fields from the purchase JSON as the
 * real one does. The stand-in billing client (c_2) never creates one, so no purchase is reported.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** The order id. */
    public String a() {
        String orderId = json.optString("orderId");
        return orderId.isEmpty() ? null : orderId;
    }

    /** The JSON the purchase was made of. */
    public String b() {
        return originalJson;
    }

    /** The purchase state: 1 purchased, 2 pending, 0 unknown. */
    public int c() {
        return json.optInt("purchaseState", 1) != 4 ? 1 : 2;
    }

    /** The purchase time in milliseconds. */
    public long d() {
        return json.optLong("purchaseTime");
    }

    /** The purchase token. */
    public String e() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    /** The signature of the JSON. */
    public String f() {
        return signature;
    }

    /** The SKUs bought. */
    public List<String> g() {
        List<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int k = 0; k < ids.length(); k++) {
                skus.add(ids.optString(k));
            }
        } else if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return skus;
    }

    /** Whether the purchase has been acknowledged. */
    public boolean h() {
        return json.optBoolean("acknowledged", true);
    }

    /** The answer of a purchase query: a result and its purchases. */
    public static class a {

        private final g billingResult;
        private final List<Purchase> purchases;

        public a(g billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public g a() {
            return billingResult;
        }

        public List<Purchase> b() {
            return purchases;
        }

        public int c() {
            return billingResult.a();
        }
    }
}
