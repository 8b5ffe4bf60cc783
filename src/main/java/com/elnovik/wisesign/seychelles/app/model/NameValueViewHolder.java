/*
 * Keeps one NameValue together with its type string and the views that show it, so a row's data
 * and views stay linked.
 */
package com.elnovik.wisesign.seychelles.app.model;

import android.view.View;
import android.widget.TextView;

public class NameValueViewHolder {
    public NameValue nameValue;
    public String type;
    public TextView nameView;
    public TextView valueView;
    public View rootView;
    public View minusButton;
}
