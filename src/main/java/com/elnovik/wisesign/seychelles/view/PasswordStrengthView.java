/*
 * Draws a horizontal bar whose filled width and colour show a fraction, where 1 fills the whole
 * view. setPercent stores the fraction, builds a gradient from red to a blended colour across the
 * filled width, and requests a redraw. onDraw then fills a rectangle of that width with the shaded
 * paint.
 */
package com.elnovik.wisesign.seychelles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class PasswordStrengthView extends View {

    private float percent = 0f;
    private Paint paint;

    public PasswordStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initPaint();
    }

    public PasswordStrengthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        initPaint();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        int color2 = blendColor(percent, Color.RED, Color.GREEN);
        // The gradient end comes from the width at call time, so it lines up with onDraw's
        // rectangle only while the width stays the same.
        LinearGradient gradient = new LinearGradient(0, 0, percent * getWidth(), 0, Color.RED, color2, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        invalidate();
    }

    /**
     * Interpolates each channel linearly. For example, ratio 0.5 between red and green gives r =
     * 127.5 and g = 127.5, which truncate to rgb(127, 127, 0).
     */
    private int blendColor(float ratio, int startColor, int endColor) {
        final float inverseRatio = 1f - ratio;

        float r = (Color.red(endColor) * ratio) + (Color.red(startColor) * inverseRatio);
        float g = (Color.green(endColor) * ratio) + (Color.green(startColor) * inverseRatio);
        float b = (Color.blue(endColor) * ratio) + (Color.blue(startColor) * inverseRatio);

        return Color.rgb((int) r, (int)g, (int)b);
    }

    private void initPaint() {
        paint.setColor(Color.RED);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();

        // Views narrower than 10 pixels draw nothing.
        if (width < 10) return;

        //Draw progress bar:
        Rect progressRect = new Rect(0, 0, (int) (percent * getWidth()), getHeight());
        canvas.drawRect(progressRect, paint);
    }
}
