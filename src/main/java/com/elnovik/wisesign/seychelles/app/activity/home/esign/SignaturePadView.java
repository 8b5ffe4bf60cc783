/*
 * Drawing pad of the e-signature screen. Touch strokes are recorded into one Path and drawn on
 * screen; getSignatureBitmap renders that path alone, on a transparent background and cropped to
 * the strokes with a small margin, so the image can be placed onto a document.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.esign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignaturePadView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean empty = true;
    private float lastX;
    private float lastY;

    public SignaturePadView(Context context) {
        this(context, null);
    }

    public SignaturePadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                // A tap alone leaves a dot.
                path.lineTo(x + 0.1f, y + 0.1f);
                empty = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke through the midpoints of the touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    /**
     * Null while nothing has been drawn.
     */
    public Bitmap getSignatureBitmap() {
        if (empty) {
            return null;
        }
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float margin = paint.getStrokeWidth() * 2;
        bounds.inset(-margin, -margin);
        int width = Math.max(1, (int) Math.ceil(bounds.width()));
        int height = Math.max(1, (int) Math.ceil(bounds.height()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bounds.left, -bounds.top);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
