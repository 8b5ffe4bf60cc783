/*
 * Stand-in for the PDF viewer's default scroll handle (named "a" in package j as the callers use it):
 * a small label on the right of the PDFView stand-in that shows the current page number.
 */
package com.github.barteksc.pdfviewer.j;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class a extends TextView {

    public a(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    /** Puts the handle on the right side of the PDF view. */
    public void setupLayout(ViewGroup pdfView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        pdfView.addView(this, params);
    }

    /** Shows the page (0-based) as its number. */
    public void setPageNum(int page) {
        setText(String.valueOf(page + 1));
    }
}
