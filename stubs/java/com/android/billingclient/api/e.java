/*
 * Stand-in for the Play billing library's connection state listener (named "e" as the callers import
 * it): a() when the setup finished, b() when the service got disconnected.
 */
package com.android.billingclient.api;

public interface e {
    void a(g billingResult);

    void b();
}
