/*
 * Stand-in for the Shufti Pro SDK's ScreenUtils: the display size in pixels, from the DisplayMetrics.
 */
package com.shutipro.sdk.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
