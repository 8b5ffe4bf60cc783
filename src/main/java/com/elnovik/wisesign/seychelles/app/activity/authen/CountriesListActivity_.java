/*
 * Subclass that puts CountriesListActivity's annotations into effect: it binds the annotated views
 * by id, calls setUpViews, and routes the toolbar home button to onHomeSelected. onCreate installs
 * this instance's notifier while the superclass runs, then restores the previous one and sets the
 * layout. Every setContentView overload fires the notifier, which calls back onViewChanged, so
 * views are bound and set up only after a layout is in place. This class, not its superclass, is
 * the one that must be launched.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CountriesListActivity_ extends CountriesListActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Tells its registered listener, here only this activity, each time the content view changes.
     */
    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; getBean returns null for any class not stored with putBean first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private void registerViewListener(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is notifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> bean) {
        return (T) beans_.get(bean);
    }

    @Override
    public <T> void putBean(Class<T> bean, T object) {
        beans_.put(bean, object);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in so that registerViewListener attaches this
        // activity to notifier_, and it is put back afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(notifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Goes through the overload below, so onViewChanged and setUpViews run at the end of
        // onCreate.
        setContentView(R.layout.activity_countries_list);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, and setUpViews would then
        // fail when it uses that field.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        searchField = (EditText) hasViews.internalFindViewById(R.id.edt_search);
        countriesView = (ListView) hasViews.internalFindViewById(R.id.lv_countries_list);
        setUpViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning true marks the home press as handled, so the superclass never sees it.
                this.onHomeSelected();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
