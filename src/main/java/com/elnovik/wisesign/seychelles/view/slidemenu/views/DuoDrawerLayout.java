package com.elnovik.wisesign.seychelles.view.slidemenu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer layout of the home screen: the content view plus a DuoMenuView child that slides in as
 * the drawer (it needs android:layout_gravity="start" in the layout).
 */
public class DuoDrawerLayout extends DrawerLayout {

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The first DuoMenuView child, or null when there is none.
     */
    public DuoMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof DuoMenuView) {
                return (DuoMenuView) child;
            }
        }
        return null;
    }

    /**
     * Slides the menu out of sight (animated). Does nothing when there is no menu drawer.
     */
    public void closeDrawer() {
        View menu = getMenuView();
        if (menu != null && isDrawer(menu)) {
            closeDrawer(menu);
        }
    }

    private static boolean isDrawer(View child) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        return params != null && (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0;
    }
}
