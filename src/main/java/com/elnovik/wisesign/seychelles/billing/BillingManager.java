/*
 * Wraps a billing client built from the activity, passing this to c() in the builder chain, and
 * keeps it connected on demand. The constructor starts a connection whose success runs
 * listener.onBillingReady and then queryPurchases; later work goes through runWhenConnected, which
 * reconnects first when the connected flag is false. Query results and pushed updates both end in
 * the a(g, List) override, which keeps verified purchases in state 1 in the purchases list and
 * hands that list to the listener. Shared state is connected, purchases, the set of tokens already
 * sent for consuming, and lastResult from the latest connection callback.
 */
package com.elnovik.wisesign.seychelles.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.o;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements m {

    private c_2 billingClient;
    private BillingCallback listener;
    private final Activity activity;
    private boolean connected;
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Created on the first consume; tokens are never removed, so each token is consumed at most
     * once per manager.
     */
    private Set<String> consumingTokens;
    /**
     * Null until the first connection callback; BaseBillingActivity.onResume reads it.
     */
    private g lastResult = null;

    public BillingManager(Activity activity, BillingCallback listener) {
        this.activity = activity;
        this.listener = listener;

        billingClient = c_2.f(activity).b().c(this).a();

        startConnection(new Runnable() {
            @Override
            public void run() {
                listener.onBillingReady();
                queryPurchases();
            }
        });
    }

    /**
     * If the flag is false, the runnable waits for a new connection and runs only if that callback
     * reports 0. Any Throwable while running is printed and dropped.
     */
    private void runWhenConnected(Runnable runnable) {
        try {
            if (connected) {
                runnable.run();
            } else {

                startConnection(runnable);
            }
        }catch (Throwable tr){
            tr.printStackTrace();
        }
    }

    private void handlePurchase(Purchase purchase) {

        // purchase.b() is checked as the signed data against purchase.f() as the signature;
        // purchases that fail are dropped silently and never reach the listener.
        if (!verifySignature(purchase.b(), purchase.f())) {
            return;
        }

        // 1 is the purchased state
        if (purchase.c() == 1)
        {
            purchases.add(purchase);

            // When h() is false, the purchase's e() token goes into the client's a() call, and the
            // callback ignores the result.
            if (!purchase.h()) {
                a acknowledgeParams = a.b()
                        .b(purchase.e()).a();

                billingClient.a(acknowledgeParams, new b_2() {
                    @Override
                    public void a(g billingResult) {

                    }
                });

            }
        }
    }

    private void handleQueryResult(Purchase.a result) {
        if(billingClient==null){
            return;
        }
        if (result.c() != 0) {
            return;
        }
        // Clearing first makes the list reflect only this query, since a() appends to it.
        purchases.clear();
        a(result.a(), result.b());
    }

    private void startConnection(final Runnable runnable) {
        billingClient.i(new e() {
            @Override
            public void a(g billingResponseCode) {
                if (billingResponseCode.a() == 0) {
                    BillingManager.this.connected = true;
                    if (runnable != null) {
                        runnable.run();
                    }
                }

                // Stored after the runnable runs, so in the constructor onBillingReady and
                // queryPurchases run while lastResult is still null; failed results are stored too
                // but leave connected unchanged.
                lastResult = billingResponseCode;
            }

            @Override
            public void b() {
                // Clearing the flag makes the next runWhenConnected call start a new connection.
                BillingManager.this.connected = false;
            }
        });
    }

    /**
     * Checks against the embedded Base64 public key; a key that cannot be decoded raises
     * IOException, which yields false.
     */
    private boolean verifySignature(String string, String sig) {
        try {
            return SignatureVerifier.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkHfX4kaygFV8VNClJDlvLRUVA1ERllxsAhLcrevCCexW+8gOIkyidRw3f1zOjj0ZvAYb2YbR1HXIz3Fd6J5FwUm7FM9laivZFATQtJIxH4hLSCs+Lwj88qEPjINQmkblDu5BVryXk9a06awViIjiSQg9TzIvSwI9IpNubds5F+nHFXF+fokDyfn56IpvDbEYE8hz07a02v2fjqNAFIjloEVUAKYMKKNiA01ebfBMGQgnAx+JnloHBBp3Yx7LNHR9aCDFBU//CVxMi6sTfAHYibWTE1L7SUqgu9A0hkiBTzGxCT/aSIshystKPvnrJ08oi2lfg//da1reOe/FDZo1KwIDAQAB",
                    string, sig);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // When update item billing sucessful
    @Override
    public void a(g responseCode, List<Purchase> purchases) {

        if (responseCode != null && responseCode.a() == 0) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

            // The loop reads the parameter list, but the listener gets this.purchases, which holds
            // every verified purchase added since the last clear.
            listener.onPurchasesRestored(this.purchases);
        }


    }

    public boolean isSubscriptionSupported() {
        return billingClient.d("subscriptions").a() == 0;
    }

    public void consume(final String token) {
        if(consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(token)) {
            return;
        }

        consumingTokens.add(token);

        final i consumeListener = new i() {
            @Override
            public void a(g responseCode, String purchaseToken) {
                listener.onConsumed(purchaseToken, responseCode);
            }
        };

        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                h consumeParams = h.b().b(token).a();
                billingClient.b(consumeParams, consumeListener);
            }
        });
    }

    public void endConnection() {
        // Only an open client (e() true) is closed and set to null; after that, handleQueryResult
        // returns at once.
        if (billingClient != null && billingClient.e()) {
            billingClient.c();
            billingClient = null;
        }
    }

    public g getLastResult() {
        return lastResult;
    }

    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    Purchase.a queryResult = billingClient.g("inapp");

                    if (isSubscriptionSupported()) {
                        Purchase.a result = billingClient.g("subs");
                        // Subscription entries are appended to the in-app result's list only when
                        // the subs query returned 0 and both lists exist; the in-app code decides
                        // whether anything is handled.
                        if (result.c() == 0 && queryResult.b() != null && result.b() != null) {
                            queryResult.b().addAll(result.b());
                        }
                    }

                    handleQueryResult(queryResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void querySkuDetails(final String skuType, final List<String> sku, final o skuDetailsListener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                n.a params = n.c();
                params.b(sku).c(skuType);

                billingClient.h(params.a(), skuDetailsListener);
            }
        });
    }

    public interface BillingCallback {
        void onBillingReady();

        void onPurchasesRestored(List<Purchase> purchases);

        void onConsumed(String token, g responseCode);
    }
}
