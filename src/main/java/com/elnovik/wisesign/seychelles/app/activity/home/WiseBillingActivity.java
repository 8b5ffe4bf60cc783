/*
 * Billing base of the login and home screens. BaseBillingActivity owns the BillingManager and hears
 * its three callbacks; this class turns them into the ones those screens override. Once the client
 * is connected, onBillingSetupFinished runs and the SKU details are loaded into onSkuDetailsLoaded.
 * Every purchase list the manager reports goes through handlePurchases to onPurchasesUpdated. Every
 * consume result goes to updatePurchaseFlag, which remembers in the preferences, under the purchase
 * token, a consume that did not succeed; processPurchase consumes such a token again. When the
 * screen goes away the connection is ended and onBillingServiceDisconnected runs.
 */
package com.elnovik.wisesign.seychelles.app.activity.home;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.g;
import com.elnovik.wisesign.seychelles.billing.BaseBillingActivity;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.List;

public abstract class WiseBillingActivity extends BaseBillingActivity implements BaseBillingActivity.SkuDetailsCallback {

    /**
     * Created on first use; it is the same preference file the screens keep their @Pref in, so a
     * flag written here is seen by ProfileFragment and the other way round.
     */
    private VirtualTokenPrefs billingPrefs;

    private SharedPreferences getPurchaseFlags() {
        if (billingPrefs == null) {
            billingPrefs = new VirtualTokenPrefs(this);
        }
        return billingPrefs.getSharedPreferences();
    }

    @Override
    public void onBillingReady() {
        super.onBillingReady();
        onBillingSetupFinished();
        loadSkuDetails(this);
    }

    /**
     * Called once the billing client is connected, before the SKU details are asked for.
     */
    public void onBillingSetupFinished() {
    }

    /**
     * Called after the connection has been ended, when the screen is destroyed.
     */
    public void onBillingServiceDisconnected() {
    }

    /**
     * Receives the details of the in-app SKUs; the list is never null.
     */
    @Override
    public void onSkuDetailsLoaded(List<SkuDetails> details) {
    }

    @Override
    public void onPurchasesRestored(List<Purchase> purchases) {
        super.onPurchasesRestored(purchases);
        handlePurchases(purchases);
    }

    /**
     * The verified purchases the billing manager holds, after each query or update.
     */
    public void handlePurchases(List<Purchase> purchases) {
        onPurchasesUpdated(purchases);
    }

    /**
     * Called with the verified purchases each time handlePurchases runs.
     */
    public void onPurchasesUpdated(List<Purchase> purchases) {
    }

    /**
     * Consumes the purchase again when an earlier consume of this token did not succeed.
     */
    public void processPurchase(String purchaseToken) {
        if (!TextUtils.isEmpty(purchaseToken) && getPurchaseFlags().getBoolean(purchaseToken, false)) {
            consumePurchase(purchaseToken);
        }
    }

    @Override
    public void onConsumed(String token, g state) {
        super.onConsumed(token, state);
        updatePurchaseFlag(token, state);
    }

    /**
     * An OK consume (response code 0) clears the token's flag; any other result sets it, so the
     * purchase is consumed again later.
     */
    public void updatePurchaseFlag(String purchaseToken, g responseCode) {
        if (TextUtils.isEmpty(purchaseToken) || responseCode == null) {
            return;
        }
        SharedPreferences.Editor editor = getPurchaseFlags().edit();
        if (responseCode.a() == 0) {
            editor.remove(purchaseToken);
        } else {
            editor.putBoolean(purchaseToken, true);
        }
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onBillingServiceDisconnected();
    }
}
