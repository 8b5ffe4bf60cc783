/*
 * Base activity that owns a BillingManager for its lifetime. The manager is created in onCreate
 * with the activity as its callback, ended in onDestroy, and asked on each resume to query
 * purchases again once a connection has returned 0. Restored purchases are checked against
 * PurchaseRecord entries, and a match is consumed by its token through the manager. Subclasses can
 * fetch product details through loadSkuDetails and override the empty callbacks.
 */
package com.elnovik.wisesign.seychelles.billing;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.g;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBillingActivity extends BaseAppCompatActivity implements BillingManager.BillingCallback {

    private BillingManager billingManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this twice makes the activity both the one the client is built from and the
        // BillingCallback that receives ready, restore and consume events.
        billingManager = new BillingManager(this, this);
    }

    @Override
    protected void onDestroy() {
        // Ending here releases the client once the activity goes away; the manager itself checks
        // whether a connection is open.
        if(billingManager != null) {
            billingManager.endConnection();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 0 is the billing library's OK response code
        if(billingManager != null && billingManager.getLastResult() != null && billingManager.getLastResult().a() == 0) {
            billingManager.queryPurchases();
        }
    }

    @Override
    public void onBillingReady() {
    }

    @Override
    public void onPurchasesRestored(List<Purchase> purchases) {

        List<PurchaseRecord> records = new ArrayList<>();
        for (Purchase p : purchases) {
            consumeMatchingPurchase(records, p);
        }
    }

    /**
     * Returns true at the first record whose packageName equals this app's package and whose skus
     * contain purchase.a(), after consuming purchase.e(). Null or empty inputs return false, and
     * an exception on one record is printed while the loop goes on.
     */
    private boolean consumeMatchingPurchase(List<PurchaseRecord> allowed, Purchase purchase) {
        if(purchase != null && allowed != null && allowed.size() > 0) {
            for (PurchaseRecord record : allowed) {
                try {
                    String packageName = record.packageName;
                    if (packageName != null && packageName.equals(getPackageName())) {
                        if (record.skus != null && record.skus.size() > 0) {
                            for (String sku : record.skus) {
                                if (sku.equals(purchase.a())) {
                                    consumePurchase(purchase.e());
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void onConsumed(String token, g state) {

    }

    public void consumePurchase(String token) {
        if(!TextUtils.isEmpty(token)) {
            billingManager.consume(token);
        }
    }


    /**
     * Queries the single in-app id upgrade_level_to_validate. A null list from the query reaches
     * the callback as an empty list, and the response code is not checked. With no manager, the
     * callback is never called.
     */
    public void loadSkuDetails(SkuDetailsCallback callback) {
        if(billingManager != null) {
            List<SkuDetails> skuDetailsList = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            ids.add("upgrade_level_to_validate");
            billingManager.querySkuDetails("inapp", ids, (responseCode, skuDetailsList1) -> {
                if (skuDetailsList1 != null) {
                    skuDetailsList.addAll(skuDetailsList1);
                }
                if (callback != null) {
                    callback.onSkuDetailsLoaded(skuDetailsList);
                }
            });
        }
    }


    public interface SkuDetailsCallback {
        void onSkuDetailsLoaded(List<SkuDetails> details);
    }
}
