/*
 * Stand-in for the Play billing library's consume parameters (named "h" as the callers import it):
 * the purchase token to consume.
 */
package com.android.billingclient.api;

public class h {

    private String purchaseToken;

    private h() {
    }

    public static a b() {
        return new a();
    }

    public String c() {
        return purchaseToken;
    }

    public static class a {

        private String purchaseToken;

        public a b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public h a() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            h params = new h();
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}
