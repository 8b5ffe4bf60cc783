/*
 * Subclass of DocumentListFragment that wires its lifecycle, views and menu. During onCreate it
 * creates the preferences object, registers itself with a private view-change notifier and turns
 * on the options menu. When the superclass returns no view, it inflates fragment_document2
 * instead. onViewCreated then fires the notifier, and onViewChanged looks up the RecyclerView and
 * calls setUpViews. The refresh menu item is inflated here and routed to refresh(). The bean map
 * only stores and returns objects keyed by class. View references are dropped in onDestroyView, so
 * the next view cycle binds them again.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentListFragment_ extends DocumentListFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    private void initialize(Bundle savedInstanceState) {
        prefs = new VirtualTokenPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans.get(beanClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, so a lookup outside
        // that window yields null rather than throwing.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so the static
        // notifier is swapped only around initialize and super.onCreate to make this fragment
        // listen to its own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_document2, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // After this, code that touches documentList must handle null until onViewChanged assigns
        // it again on the next view.
        documentList = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionRefresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        documentList = (RecyclerView) hasViews.internalFindViewById(R.id.recycleView);
        setUpViews();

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
