package com.elnovik.wisesign.seychelles.view.slidemenu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The slide menu panel: an optional header, the list of options and an optional footer, stacked
 * vertically. Views declared inside it in a layout become the header (the first one) and the
 * footer (the second one); the option list fills the space between them. A tap on an option is
 * reported to the OnMenuClickListener with its position and adapter item.
 */
public class DuoMenuView extends LinearLayout {

    /**
     * Receives taps on the menu options.
     */
    public interface OnMenuClickListener {
        void onMenuItemClick(int position, Object item);
    }

    private final ListView optionsView;
    private OnMenuClickListener menuClickListener;
    private BaseAdapter adapter;

    public DuoMenuView(Context context) {
        this(context, null);
    }

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        optionsView = new ListView(context);
        optionsView.setDivider(null);
        optionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuItemClick(position, adapter == null ? null : adapter.getItem(position));
                }
            }
        });
        addView(optionsView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // children from the layout follow the list: move the first one (the header) above it
        if (getChildCount() > 1) {
            View header = getChildAt(1);
            removeViewAt(1);
            addView(header, 0);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        optionsView.setAdapter(adapter);
    }
}
