/*
 * Subclass that binds WebDocumentFragment to its layout. During onCreate it creates preferences,
 * registers with a private view-change notifier and reads the arguments, all before the
 * superclass's onCreate runs. Once the view exists, onViewCreated fires the notifier.
 * onViewChanged then finds the WebView, progress bar, error panel and refresh button, and calls
 * setupWebView, which starts loading. onDestroyView nulls these references, and the null checks in
 * loadContent and the show methods rely on that.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebDocumentFragment_ extends WebDocumentFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    private void initialize(Bundle savedInstanceState) {
        preferences = new VirtualTokenPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so url, title and otp are set before any view
        // is built.
        readArguments();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration in initialize attach to this fragment's own
        // notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to fragment_view_document2 when the superclass returns no view.
            rootView = inflater.inflate(R.layout.fragment_view_document2, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.webView = null;
        this.progressBar = null;
        this.errorLayout = null;
        this.refreshButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = (WebView) hasViews.internalFindViewById(R.id.webView);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.loading);
        errorLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layoutError);
        refreshButton = (Button) hasViews.internalFindViewById(R.id.btnRefresh);
        // setupWebView uses webView and refreshButton without null checks, so it must run after
        // these lookups.
        this.setupWebView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

}
