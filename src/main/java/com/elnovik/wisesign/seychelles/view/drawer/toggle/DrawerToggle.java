package com.elnovik.wisesign.seychelles.view.drawer.toggle;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.view.slidemenu.views.DuoDrawerLayout;

/**
 * Toolbar hamburger of the home screen: opens and closes the DuoDrawerLayout's menu and turns
 * its icon into an arrow as the drawer slides. Register it with setDrawerListener and call
 * syncState once the views are set up.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    public DrawerToggle(Activity activity, DuoDrawerLayout drawerLayout, Toolbar toolbar,
                        @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
