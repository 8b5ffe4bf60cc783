/*
 * Decides whether a server's TLS certificate chain is accepted. With pinningEnabled false it
 * defers entirely to the platform trust manager. With it true, the pin that CertPinner derives
 * from the leaf certificate must match WaConfig.certPin or pinnedKey, ignoring case; when certPin
 * equals one fixed value, a mismatch falls back to platform validation instead. Client certificate
 * checks always throw.
 */
package net.jalvovia.request;

import android.text.TextUtils;

import app.config2.WaConfig;

import app.pin.CertPinner;

import app.log.DebugLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PinningTrustManager implements X509TrustManager {
    /**
     * Both fields are public and read on each checkServerTrusted call; openConnection leaves them
     * at these defaults.
     */
    public boolean pinningEnabled = false;
    public String pinnedKey = "";

    @Override
    public final void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        throw new UnsupportedOperationException("getAcceptedIssuers: Not supported yet.");
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        if (!pinningEnabled) {
            // Without pinning the chain still has to pass the platform's regular validation
            systemTrustManager().checkServerTrusted(xcs, string);
            return;
        }

        DebugLog.debug("WASetting.PINNING_PUBLICKEY_HASH", WaConfig.certPin);

        // Only xcs[0], the server's own certificate, is pinned, and an empty chain is rejected in
        // the else branch.
        if (xcs.length > 0) {
            String serverPubkey = "";
            try {
                serverPubkey = CertPinner.getPublicKeyPin(xcs[0]);
                DebugLog.debug("CustomTrustManager serverPubkey", serverPubkey);
            } catch (Exception e) {
                e.printStackTrace();
                throw new CertificateException("CustomTrustManager: failed to convert server public key");
            }
            if (TextUtils.isEmpty(serverPubkey)) {
                throw new CertificateException("CustomTrustManager: server public key is empty");
            }
            // A match returns at once, and the platform validation below is not run.
            if (WaConfig.certPin.equalsIgnoreCase(serverPubkey) || pinnedKey.equalsIgnoreCase(serverPubkey)) {
                return;
            }
            // For this one configured pin, a mismatch leads to full platform validation instead of
            // failing.
            if (WaConfig.certPin.equalsIgnoreCase("f11289a1f470104a44206b5ef6413f38b09234533dd38ed486239cd4bf0e9f67")) {
                systemTrustManager().checkServerTrusted(xcs, string);
                return;
            }

            throw new CertificateException("CustomTrustManager: Pinning server public key mismatch");
        } else {
            throw new CertificateException("CustomTrustManager: X509Certificate is empty");
        }
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trust anchors; a new factory
     * is built on each call, and the first X509TrustManager it yields is returned.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException("CustomTrustManager: system trust manager unavailable", e);
        }
        throw new CertificateException("CustomTrustManager: system trust manager unavailable");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
