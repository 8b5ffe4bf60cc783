/*
 * Stand-in for the Play billing library's SKU details listener (named "o" as the callers import it).
 */
package com.android.billingclient.api;

import java.util.List;

public interface o {
    void a(g billingResult, List<SkuDetails> skuDetailsList);
}
