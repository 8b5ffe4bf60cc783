package com.elnovik.wisesign.seychelles.app.activity.authentication.biometric;

/**
 * Fingerprint authentication could not be started. The error code tells why (see the ERROR_
 * constants).
 */
public class FingerprintException extends Exception {

    /** Fingerprint unlock has not been switched on (no successful startAuthentication yet). */
    public static final int ERROR_NOT_ENABLED = -3;
    /** The stored key became unusable (fingerprints changed); it has been deleted. */
    public static final int ERROR_KEY_INVALIDATED = -4;
    /** The key or the cipher could not be set up. */
    public static final int ERROR_CRYPTO = -5;

    private final int errorCode;

    public FingerprintException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public FingerprintException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
