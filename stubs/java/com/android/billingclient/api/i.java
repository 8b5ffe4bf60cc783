/*
 * Stand-in for the Play billing library's consume listener (named "i" as the callers import it).
 */
package com.android.billingclient.api;

public interface i {
    void a(g billingResult, String purchaseToken);
}
