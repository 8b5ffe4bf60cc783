package com.elnovik.wisesign.seychelles.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. hasAllPermissions and hasRequiredPermissions ask for what is missing
 * (the answer arrives in the activity's onRequestPermissionsResult); isStorageGranted only checks.
 */
public class PermissionUtils {

    public static final int REQUEST_ALL_PERMISSIONS = 23;
    public static final int REQUEST_REQUIRED_PERMISSIONS = 24;

    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public static boolean hasAllPermissions(Activity activity) {
        return ensurePermissions(activity, ALL_PERMISSIONS, REQUEST_ALL_PERMISSIONS);
    }

    public static boolean hasRequiredPermissions(Activity activity) {
        return ensurePermissions(activity, REQUIRED_PERMISSIONS, REQUEST_REQUIRED_PERMISSIONS);
    }

    public static boolean isStorageGranted(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when every permission is granted; otherwise requests the missing ones with the
     * given request code and returns false.
     */
    private static boolean ensurePermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
