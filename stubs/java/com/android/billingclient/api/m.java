/*
 * Stand-in for the Play billing library's purchases-updated listener (named "m" as the callers
 * import it).
 */
package com.android.billingclient.api;

import java.util.List;

public interface m {
    void a(g billingResult, List<Purchase> purchases);
}
