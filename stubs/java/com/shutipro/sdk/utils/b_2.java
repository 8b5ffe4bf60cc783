/*
 * Stand-in for the Shufti Pro SDK's helper named "b_2" as the callers import it: e(Context) gives a
 * new unique reference for a verification request.
 */
package com.shutipro.sdk.utils;

import android.content.Context;

import java.util.UUID;

public class b_2 {

    /** A new unique reference: the package name's last part and a random UUID. */
    public static String e(Context context) {
        String packageName = context.getPackageName();
        String app = packageName.substring(packageName.lastIndexOf('.') + 1);
        return app + "-" + UUID.randomUUID().toString();
    }
}
