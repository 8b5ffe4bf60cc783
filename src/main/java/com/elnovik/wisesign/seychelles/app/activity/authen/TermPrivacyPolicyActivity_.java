/*
 * Subclass that ties TermPrivacyPolicyActivity's annotated hooks into the activity lifecycle.
 * onCreate installs its own view-changed notifier and runs loadExtras. setContentView then fires
 * that notifier, whose onViewChanged binds toolbar and webView and calls initWebView. This order
 * guarantees pageType is set before initWebView reads it and views are bound before they are
 * configured. The toolbar's home item is routed to onHomeItemSelected.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermPrivacyPolicyActivity_ extends TermPrivacyPolicyActivity
    implements BeanHolder, HasViews , OnViewChangedListener
{

    /**
     * Every setContentView overload below fires this notifier, so views are rebound and
     * initWebView reruns whenever the content view is replaced.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class; getBean returns null for a class never passed to putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that registerOnViewChangedListener inside init_
        // registers with it. The previous notifier is restored right after super.onCreate, so
        // nothing else registers here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; this call triggers onViewChanged and with it
        // initWebView.
        setContentView(R.layout.activity_term_create_account);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; every other item falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomeItemSelected();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null when the layout lacks an id. initWebView would then be working
        // with a null view.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        initWebView();
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

}
