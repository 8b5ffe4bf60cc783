package com.elnovik.wisesign.seychelles.app.activity.authentication.biometric;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Fingerprint hardware and enrolment checks on FingerprintManager (API 23+).
 */
public class FingerprintUtils {

    /**
     * The fingerprint service, or null below API 23 or on a device without one.
     */
    @SuppressWarnings("deprecation")
    static FingerprintManager getFingerprintManager(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * True when the device has fingerprint hardware this app may use.
     */
    @SuppressWarnings("deprecation")
    public static boolean isFingerprintSupported(Context context) {
        FingerprintManager manager = getFingerprintManager(context);
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            // USE_FINGERPRINT not granted
            return false;
        }
    }

    /**
     * True when the hardware is there and at least one fingerprint is enrolled.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasEnrolledFingerprints(Context context) {
        if (!isFingerprintSupported(context)) {
            return false;
        }
        try {
            return getFingerprintManager(context).hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Opens the system screen for enrolling a fingerprint (API 28+) or the security settings,
     * for a result with the given request code.
     */
    public static void openSecuritySettings(Activity activity, int requestCode) {
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Settings.ACTION_FINGERPRINT_ENROLL
                : Settings.ACTION_SECURITY_SETTINGS;
        try {
            activity.startActivityForResult(new Intent(action), requestCode);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), requestCode);
        }
    }
}
