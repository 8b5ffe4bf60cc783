/*
 * Stand-in for the Play billing library's acknowledge listener (named "b_2" as the callers import it).
 */
package com.android.billingclient.api;

public interface b_2 {
    void a(g billingResult);
}
