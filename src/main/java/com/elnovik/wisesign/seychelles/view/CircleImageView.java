package com.elnovik.wisesign.seychelles.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view of the app (avatars); all drawing comes from de.hdodenhof's CircleImageView.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
