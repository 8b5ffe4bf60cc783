/*
 * Stand-in for the image cropper's CropImageView: only its CropResult, the result of one crop (the
 * stand-in cropper does not crop, so it is the picked image's uri).
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    private CropImageView() {
    }

    public static class CropResult {

        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The uri of the resulting image. */
        public Uri getUri() {
            return uri;
        }
    }
}
