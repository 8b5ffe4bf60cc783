package com.elnovik.wisesign.seychelles.view.slidemenu.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the slide menu: an optional icon, a label and an optional selector mark shown only
 * while the row is selected. A selected row is drawn in bold and fully opaque, the others dimmed.
 */
public class DuoOptionView extends LinearLayout {

    private static final float UNSELECTED_ALPHA = 0.6f;

    private final ImageView iconView;
    private final TextView textView;
    private final ImageView selectorView;

    public DuoOptionView(Context context) {
        this(context, null);
    }

    public DuoOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));

        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.setMarginEnd(dp(16));
        addView(iconView, iconParams);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        selectorView = new ImageView(context);
        addView(selectorView, new LayoutParams(dp(24), dp(24)));

        bind(null, null, null);
    }

    /**
     * Shows the label with the icon and the selector mark; a null drawable hides that part.
     */
    public void bind(String text, Drawable icon, Drawable selectorIcon) {
        textView.setText(text);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        selectorView.setImageDrawable(selectorIcon);
        updateSelectionState();
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateSelectionState();
    }

    private void updateSelectionState() {
        // the constructor of the superclass may call setSelected before the children exist
        if (textView == null) {
            return;
        }
        boolean selected = isSelected();
        textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        textView.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
        iconView.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
        selectorView.setVisibility(selected && selectorView.getDrawable() != null ? View.VISIBLE : View.INVISIBLE);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
