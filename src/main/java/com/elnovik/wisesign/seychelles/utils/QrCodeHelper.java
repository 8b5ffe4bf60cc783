package com.elnovik.wisesign.seychelles.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and other barcodes with zxing, and decodes stored images.
 */
public class QrCodeHelper {

    private static final int DEFAULT_SIZE = 512;
    /** Share of the code's side taken by a logo or photo drawn in its centre. */
    private static final float LOGO_RATIO = 0.22f;

    private static QrCodeHelper instance;

    public static synchronized QrCodeHelper getInstance() {
        if (instance == null) {
            instance = new QrCodeHelper();
        }
        return instance;
    }

    /**
     * Decodes image bytes (PNG, JPEG, ...) into a bitmap; null when the bytes are not an image.
     */
    public Bitmap decodeBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A black on white QR code of the content at the default size; null when the content is empty
     * or cannot be encoded.
     */
    public static Bitmap createQrCode(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            return encodeBarcode(content, BarcodeFormat.QR_CODE.toString(), DEFAULT_SIZE);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A barcode of the given zxing format name (for example "QR_CODE") at the default size.
     */
    public static Bitmap createBarcode(String content, String format) throws WriterException {
        return encodeBarcode(content, format, DEFAULT_SIZE);
    }

    /**
     * A barcode of the given zxing format name, size pixels wide and high, black on white.
     */
    public static Bitmap encodeBarcode(String content, String format, int size) throws WriterException {
        BitMatrix matrix = encode(content, BarcodeFormat.valueOf(format), size, size, ErrorCorrectionLevel.M);
        return toBitmap(matrix);
    }

    /**
     * A QR code with the logo drawn over its centre on a white square. The high error correction
     * level keeps the code readable under the logo.
     */
    public static Bitmap createQrCodeWithLogo(String content, int width, int height, Bitmap logo) throws WriterException {
        BitMatrix matrix = encode(content, BarcodeFormat.QR_CODE, width, height, ErrorCorrectionLevel.H);
        Bitmap qr = toBitmap(matrix);
        drawCentered(qr, logo);
        return qr;
    }

    /**
     * A default-size QR code with the photo over its centre, framed by a border of borderSize
     * pixels in the given colour around the whole code.
     */
    public static Bitmap createDefaultBorderedQrCode(String content, Bitmap photo, int borderColor, float borderSize) throws WriterException {
        Bitmap qr = createQrCodeWithLogo(content, DEFAULT_SIZE, DEFAULT_SIZE, photo);
        int border = Math.max(0, Math.round(borderSize));
        if (border == 0) {
            return qr;
        }
        Bitmap framed = Bitmap.createBitmap(qr.getWidth() + 2 * border, qr.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawColor(borderColor);
        canvas.drawBitmap(qr, border, border, null);
        qr.recycle();
        return framed;
    }

    /**
     * A width x height tile in the background colour with the text centred on it in the text
     * colour, in bold at half the tile's height.
     */
    public static Bitmap createTextBitmap(String text, int width, int height, int textColor, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        if (text != null && !text.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTextSize(height * 0.5f);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, width / 2f, baseline, paint);
        }
        return bitmap;
    }

    private static BitMatrix encode(String content, BarcodeFormat format, int width, int height,
                                    ErrorCorrectionLevel level) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        if (format == BarcodeFormat.QR_CODE) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        return new MultiFormatWriter().encode(content, format, width, height, hints);
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void drawCentered(Bitmap target, Bitmap logo) {
        if (logo == null) {
            return;
        }
        int side = Math.round(Math.min(target.getWidth(), target.getHeight()) * LOGO_RATIO);
        int pad = Math.max(2, side / 10);
        float left = (target.getWidth() - side) / 2f;
        float top = (target.getHeight() - side) / 2f;
        Canvas canvas = new Canvas(target);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(left - pad, top - pad, left + side + pad, top + side + pad, white);
        Rect src = new Rect(0, 0, logo.getWidth(), logo.getHeight());
        canvas.drawBitmap(logo, src, new RectF(left, top, left + side, top + side), new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
