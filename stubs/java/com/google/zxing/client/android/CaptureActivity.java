/*
 * Stand-in for the barcode scanner's CaptureActivity. There is no camera here: a frame is handed to
 * decodeFrame(Bitmap) (a test calls it), which decodes it with zxing core (MultiFormatReader on an
 * RGBLuminanceSource). When the activity was started with the action
 * "com.google.zxing.client.android.SCAN", a decoded frame ends it with RESULT_OK and the text in the
 * "SCAN_RESULT" extra (its format in "SCAN_RESULT_FORMAT"). If getLayoutId() gives a layout it is the
 * content view; otherwise a line of text says what this screen is.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    private final MultiFormatReader reader = new MultiFormatReader();

    /** The layout to show, or 0 for the stand-in's own line of text. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);

        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            TextView text = new TextView(this);
            text.setGravity(Gravity.CENTER);
            String prompt = getIntent().getStringExtra("PROMPT_MESSAGE");
            text.setText(prompt != null && !prompt.trim().isEmpty() ? prompt
                    : "Stand-in barcode scanner: no camera, frames are decoded when handed to it.");
            setContentView(text);
        }
    }

    /**
     * Decodes the barcode in the frame. Returns its text, or null when the frame holds none. For a
     * SCAN request a decoded text ends the activity with RESULT_OK and the SCAN_RESULT extra.
     */
    public String decodeFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = reader.decodeWithState(image);
        } catch (NotFoundException e) {
            // The finder can miss a code whose data looks like a finder pattern; a frame that is
            // the code alone on white is then read module by module.
            try {
                result = new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
            } catch (NotFoundException notPure) {
                Log.d(TAG, "No barcode in the frame");
                return null;
            }
        } finally {
            reader.reset();
        }
        if (ACTION_SCAN.equals(getIntent().getAction())) {
            Intent data = new Intent(getIntent().getAction());
            data.putExtra("SCAN_RESULT", result.getText());
            data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
            setResult(RESULT_OK, data);
            finish();
        }
        return result.getText();
    }
}
