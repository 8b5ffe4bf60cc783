/*
 * Stand-in for the Play billing library's client (named "c_2" as the callers import it): there is no
 * store here, so it answers UNPAID. The connection comes up OK, every purchase query answers OK with
 * no purchases, SKU queries answer OK with no details, and acknowledge/consume answer ITEM_NOT_OWNED
 * (8). No code path here creates or reports a purchase. Listeners are called on the main thread, as
 * the real client does.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class c_2 {

    private static final int OK = 0;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = DISCONNECTED;

    private c_2() {
    }

    public static Builder f(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        return new Builder();
    }

    /** Starts the connection; the listener hears the setup result. */
    public void i(final e listener) {
        if (state == CONNECTED) {
            listener.a(new g(OK, "Already connected"));
            return;
        }
        if (state == CLOSED) {
            listener.a(new g(DEVELOPER_ERROR, "Client was already closed and can't be reused"));
            return;
        }
        state = CONNECTING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != CONNECTING) {
                    return;
                }
                state = CONNECTED;
                listener.a(new g(OK, "Stand-in billing: connected, nothing purchased"));
            }
        });
    }

    /** Whether the client is connected. */
    public boolean e() {
        return state == CONNECTED;
    }

    /** Ends the connection; the client can't be used again. */
    public void c() {
        state = CLOSED;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Whether a feature ("subscriptions", ...) is supported. */
    public g d(String feature) {
        if (state != CONNECTED) {
            return new g(SERVICE_DISCONNECTED, "Not connected");
        }
        return new g(OK, "Stand-in billing: " + feature + " supported");
    }

    /** Queries the purchases of a type ("inapp" or "subs"): there are none. */
    public Purchase.a g(String skuType) {
        if (state != CONNECTED) {
            return new Purchase.a(new g(SERVICE_DISCONNECTED, "Not connected"), null);
        }
        if (skuType == null || skuType.isEmpty()) {
            return new Purchase.a(new g(DEVELOPER_ERROR, "Please provide a valid SKU type."), null);
        }
        return new Purchase.a(new g(OK, "Stand-in billing: no purchases"), new ArrayList<Purchase>());
    }

    /** Queries SKU details: there are none. */
    public void h(n params, final o listener) {
        final g result = state == CONNECTED
                ? new g(OK, "Stand-in billing: no SKU details")
                : new g(SERVICE_DISCONNECTED, "Not connected");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result, result.a() == OK ? new ArrayList<SkuDetails>() : null);
            }
        });
    }

    /** Acknowledges a purchase: nothing is owned here. */
    public void a(com.android.billingclient.api.a params, final b_2 listener) {
        final g result = state == CONNECTED
                ? new g(ITEM_NOT_OWNED, "Stand-in billing: nothing purchased")
                : new g(SERVICE_DISCONNECTED, "Not connected");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
    }

    /** Consumes a purchase: nothing is owned here. */
    public void b(final h params, final i listener) {
        final g result = state == CONNECTED
                ? new g(ITEM_NOT_OWNED, "Stand-in billing: nothing purchased")
                : new g(SERVICE_DISCONNECTED, "Not connected");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result, params.c());
            }
        });
    }

    /** Builds the client. */
    public static class Builder {

        private boolean pendingPurchases;
        private m listener;

        /** Enables pending purchases (the real client requires it). */
        public Builder b() {
            pendingPurchases = true;
            return this;
        }

        public Builder c(m listener) {
            this.listener = listener;
            return this;
        }

        public c_2 a() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            // No purchase flow is ever started here, so the purchases-updated listener is never called.
            return new c_2();
        }
    }
}
