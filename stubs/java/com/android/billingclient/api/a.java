/*
 * Stand-in for the Play billing library's acknowledge parameters (named "a" as the callers import
 * it): the purchase token to acknowledge.
 */
package com.android.billingclient.api;

public class a {

    private String purchaseToken;

    private a() {
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {

        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a a() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            a params = new a();
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}
