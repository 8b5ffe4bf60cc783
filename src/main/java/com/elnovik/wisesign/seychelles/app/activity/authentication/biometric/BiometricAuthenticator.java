package com.elnovik.wisesign.seychelles.app.activity.authentication.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Fingerprint unlock on FingerprintManager. startAuthentication switches it on: it creates an
 * AES key in the AndroidKeyStore under the given name, bound to fingerprint authentication, and
 * records fingerprint unlock as enabled once a finger is accepted. authenticate then asks for a
 * fingerprint with that key. Where no AndroidKeyStore exists (for example under Robolectric) the
 * fingerprint is asked for without a CryptoObject.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
@SuppressWarnings("deprecation")
public class BiometricAuthenticator {

    /** Sent to onAuthenticationError when the hardware is missing or no finger is enrolled. */
    public static final int ERROR_UNAVAILABLE = -2;
    /** Sent to onAuthFailed when a finger was read but not recognised. */
    public static final int STATUS_NOT_RECOGNIZED = -1;
    /** The type reported on success. */
    public static final String TYPE_FINGERPRINT = "fingerprint";

    private static final String TAG = "BiometricAuthenticator";
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;
    private static final String PREFS_NAME = "biometric_authenticator";
    private static final String PREF_ENABLED = "fingerprint_enabled";
    private static final String PREF_KEY_NAME = "key_name";

    /**
     * Receives the outcome of a fingerprint request. Success, errors and help messages arrive in
     * the onAuthentication* methods, which by default hand them on to onAuthSucceeded, onAuthError
     * and onAuthFailed; a finger that is not recognised goes to onAuthFailed. Implement whichever
     * set suits the screen.
     */
    public interface BiometricCallback {

        default void onAuthenticationSucceeded(String type) {
            onAuthSucceeded(type);
        }

        /** code: a FingerprintManager FINGERPRINT_ERROR_* value or ERROR_UNAVAILABLE. */
        default void onAuthenticationError(int code, String message) {
            onAuthError(code, message);
        }

        /** code: a FingerprintManager FINGERPRINT_ACQUIRED_* value (finger read badly). */
        default void onAuthenticationHelp(int code, String message) {
            onAuthFailed(code, message);
        }

        default void onAuthSucceeded(String message) {
        }

        default void onAuthError(int status, String message) {
        }

        default void onAuthFailed(int status, String message) {
        }
    }

    private final Context context;
    private final SharedPreferences prefs;
    private CancellationSignal cancellationSignal;

    public BiometricAuthenticator(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isHardwareSupported() {
        return FingerprintUtils.isFingerprintSupported(context);
    }

    public boolean hasEnrolledBiometrics() {
        return FingerprintUtils.hasEnrolledFingerprints(context);
    }

    /**
     * Hardware present and at least one finger enrolled.
     */
    public boolean isFingerprintReady() {
        return isHardwareSupported() && hasEnrolledBiometrics();
    }

    /**
     * True once a startAuthentication has been confirmed with a fingerprint, until deleteKey or
     * reset.
     */
    public boolean isFingerprintEnabled() {
        return prefs.getBoolean(PREF_ENABLED, false);
    }

    /**
     * Switches fingerprint unlock on: creates a fresh key named keyName and asks for a finger;
     * when it is accepted fingerprint unlock is recorded as enabled, then the callback hears of
     * the success.
     */
    public void startAuthentication(final String keyName, final BiometricCallback callback) throws FingerprintException {
        if (TextUtils.isEmpty(keyName)) {
            throw new IllegalArgumentException("keyName is empty");
        }
        SecretKey key = createKey(keyName);
        listen(createCryptoObject(key), callback, new Runnable() {
            @Override
            public void run() {
                prefs.edit().putBoolean(PREF_ENABLED, true).putString(PREF_KEY_NAME, keyName).apply();
            }
        });
    }

    /**
     * Asks for a finger to unlock. Throws FingerprintException ERROR_NOT_ENABLED when fingerprint
     * unlock was never switched on, and ERROR_KEY_INVALIDATED (after switching it off) when the
     * enrolled fingerprints have changed since.
     */
    public void authenticate(BiometricCallback callback) throws FingerprintException {
        if (!isFingerprintEnabled()) {
            throw new FingerprintException(FingerprintException.ERROR_NOT_ENABLED, "Fingerprint unlock is not enabled");
        }
        SecretKey key = loadKey(prefs.getString(PREF_KEY_NAME, null));
        listen(createCryptoObject(key), callback, null);
    }

    /**
     * Stops a running fingerprint request; no callback follows for it.
     */
    public void cancel() {
        if (cancellationSignal != null) {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            cancellationSignal = null;
        }
    }

    /**
     * Switches fingerprint unlock off and removes its key from the AndroidKeyStore.
     */
    public void deleteKey() {
        String keyName = prefs.getString(PREF_KEY_NAME, null);
        prefs.edit().remove(PREF_ENABLED).remove(PREF_KEY_NAME).apply();
        if (TextUtils.isEmpty(keyName)) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            if (keyStore.containsAlias(keyName)) {
                keyStore.deleteEntry(keyName);
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "no keystore to delete from: " + e);
        }
    }

    /**
     * Used on logout: stops any request and switches fingerprint unlock off.
     */
    public void reset() {
        cancel();
        deleteKey();
    }

    private void listen(FingerprintManager.CryptoObject cryptoObject, final BiometricCallback callback,
                        final Runnable onSuccess) {
        FingerprintManager manager = FingerprintUtils.getFingerprintManager(context);
        if (manager == null || !isFingerprintReady()) {
            callback.onAuthenticationError(ERROR_UNAVAILABLE, "Fingerprint hardware is not available or no fingerprint is enrolled");
            return;
        }
        cancel();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString == null ? null : errString.toString());
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationHelp(helpCode, helpString == null ? null : helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                cancellationSignal = null;
                if (onSuccess != null) {
                    onSuccess.run();
                }
                callback.onAuthenticationSucceeded(TYPE_FINGERPRINT);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthFailed(STATUS_NOT_RECOGNIZED, "Fingerprint not recognized");
            }
        }, null);
    }

    /**
     * A new fingerprint-bound AES key under keyName, replacing an older one; null when the device
     * has no AndroidKeyStore.
     */
    private SecretKey createKey(String keyName) throws FingerprintException {
        KeyGenerator generator;
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
        } catch (Exception e) {
            Logger.logDebug(TAG, "AndroidKeyStore unavailable, no CryptoObject: " + e);
            return null;
        }
        try {
            generator.init(new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new FingerprintException(FingerprintException.ERROR_CRYPTO, "Cannot create the fingerprint key", e);
        }
    }

    /**
     * The stored key; null when the device has no AndroidKeyStore. A key that vanished counts as
     * invalidated.
     */
    private SecretKey loadKey(String keyName) throws FingerprintException {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
        } catch (Exception e) {
            Logger.logDebug(TAG, "AndroidKeyStore unavailable, no CryptoObject: " + e);
            return null;
        }
        try {
            SecretKey key = TextUtils.isEmpty(keyName) ? null : (SecretKey) keyStore.getKey(keyName, null);
            if (key == null) {
                deleteKey();
                throw new FingerprintException(FingerprintException.ERROR_KEY_INVALIDATED, "The fingerprint key is missing");
            }
            return key;
        } catch (GeneralSecurityException e) {
            throw new FingerprintException(FingerprintException.ERROR_CRYPTO, "Cannot read the fingerprint key", e);
        }
    }

    /**
     * A CryptoObject around a cipher initialised with the key, or null for a null key.
     */
    private FingerprintManager.CryptoObject createCryptoObject(SecretKey key) throws FingerprintException {
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return new FingerprintManager.CryptoObject(cipher);
        } catch (KeyPermanentlyInvalidatedException e) {
            deleteKey();
            throw new FingerprintException(FingerprintException.ERROR_KEY_INVALIDATED, "Fingerprints changed, switch fingerprint unlock on again", e);
        } catch (GeneralSecurityException e) {
            throw new FingerprintException(FingerprintException.ERROR_CRYPTO, "Cannot prepare the fingerprint cipher", e);
        }
    }
}
