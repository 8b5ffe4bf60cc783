/*
 * Stand-in for the image cropper's CropImage: activity(uri).start(activity) starts the stand-in
 * CropImageActivity, which returns the picked image uncropped (RESULT_OK, same uri);
 * getActivityResult reads that result back.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result the crop activity returned, or null when there is none. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null || !data.hasExtra(CROP_IMAGE_EXTRA_RESULT)) {
            return null;
        }
        Uri uri = data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
        return new CropImageView.CropResult(uri);
    }

    public static final class ActivityBuilder {

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Starts the crop activity for a result under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
