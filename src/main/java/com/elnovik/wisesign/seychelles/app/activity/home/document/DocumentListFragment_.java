/*
 * Subclass that performs the field and view injection for DocumentListFragment. onCreate installs
 * its own notifier, injects prefs and the DocumentListCache bean, registers for view changes and
 * calls readArguments, then restores the previous notifier. Once the view exists, onViewCreated
 * triggers onViewChanged, which binds the three views by id and runs setupViews, so the adapter
 * and service exist before onResume. onDestroyView clears the view references, and they are bound
 * again for the next view.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.DocumentListCache_;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentListFragment_ extends DocumentListFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around injection, so that registerOnViewChangedListener
        // attaches this fragment to this instance's notifier; the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields(savedInstanceState);

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_document_list when the superclass supplies no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_document_list, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;

        swipeRefresh = null;
        recyclerView = null;
        tvEmpty = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectFields(Bundle b) {
        prefs = new VirtualTokenPrefs(getActivity());

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        helper = DocumentListCache_.getInstance(getActivity());
        readArguments();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from the layout ids: swipeRefresh binds swipeRefreshLayout and
        // recyclerView binds recycleView.
        swipeRefresh = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = hasViews.internalFindViewById(R.id.recycleView);
        tvEmpty = hasViews.internalFindViewById(R.id.tvEmpty);
        setupViews();
    }


    /**
     * Beans stored by class through putBean and returned by getBean, which gives null for a class
     * never put.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView.
        if (contentView == null) {
            return null;
        }
        return (T) contentView.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans.put(clazz, bean);
    }

}
