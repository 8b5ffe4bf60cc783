package com.elnovik.wisesign.seychelles.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Bitmap decoding helpers.
 */
public class ImageUtils {

    /**
     * Decodes image bytes; null when they are empty or not an image.
     */
    public static Bitmap decodeBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Decodes the image file at the path; null when the path is empty or the file is not a
     * readable image.
     */
    public static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
