/*
 * Stand-in for the Play billing library's SKU details query parameters (named "n" as the callers
 * import it): the SKU type and the SKUs asked for.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class n {

    private String skuType;
    private List<String> skus;

    private n() {
    }

    public static a c() {
        return new a();
    }

    public static class a {

        private String skuType;
        private List<String> skus;

        public a b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public a c(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public n a() {
            if (skuType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            if (skus == null) {
                throw new IllegalArgumentException("SKU list must be set");
            }
            n params = new n();
            params.skuType = skuType;
            params.skus = skus;
            return params;
        }
    }
}
