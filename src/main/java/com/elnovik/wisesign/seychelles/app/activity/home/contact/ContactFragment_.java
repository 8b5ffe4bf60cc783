/*
 * Wires ContactFragment into its views and threads. onCreate installs this fragment's view
 * notifier while init registers the listener, creates the preferences and enables the options
 * menu. After onCreateView inflates the layout, onViewCreated fires onViewChanged, which binds the
 * four views and then calls initViews. Methods that must run on the UI thread or in the background
 * are overridden to hand the call to the matching executor. View fields are cleared in
 * onDestroyView.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactFragment_
        extends ContactFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; onViewCreated uses it to deliver view binding to onViewChanged.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Preferences are bound here, before super.onCreate, so they exist before any
        // view-dependent code runs.
        preferences = new VirtualTokenPrefs(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void syncContacts(final String updatedTime) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactFragment_.super.syncContacts(updatedTime);
            }
        }, 0L);
    }

    @Override
    void stopRefreshing() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactFragment_.super.stopRefreshing();
            }
        }, 0L);
    }

    @Override
    void checkUpdatedTime() {
        // Runs the timestamp request on a background thread; any throwable is passed to the
        // default uncaught-exception handler rather than lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactFragment_.super.checkUpdatedTime();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setupRecyclerView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactFragment_.super.setupRecyclerView();
            }
        }, 0L);
    }

    @Override
    public void onLoadingFinished() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactFragment_.super.onLoadingFinished();
            }
        }, 0L);
    }

    private View rootView;

    @Override
    public void onViewChanged(final HasViews hasViews) {
        swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recycleView = (RecyclerView) hasViews.internalFindViewById(R.id.recycleView);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        tvEmpty = (TextView) hasViews.internalFindViewById(R.id.tvEmpty);
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is unset
        // then.
        View view = this.rootView;
        return ((view == null) ? null : ((T) (view.findViewById(id))));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) (beans.get(beanClass)));
    }

    @Override
    public void onMessage(String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactFragment_.super.onMessage(message);
            }
        }, 0L);
    }

    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for init, so registerOnViewChangedListener attaches to this
        // fragment's notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_contacts, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup root, Bundle savedInstanceState) {
        // Falls back to inflating the contacts layout when the superclass supplies no view.
        this.rootView = super.onCreateView(layoutInflater, root, savedInstanceState);
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_contacts, root, false);
        }
        return (rootView);
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view so a later view creation binds fresh ones through onViewChanged.
        super.onDestroyView();
        this.rootView = null;
        this.swipeRefreshLayout = null;
        this.recycleView = null;
        this.progressBar = null;
        this.tvEmpty = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the add-contact menu item to actionAddContact and reports it handled; other items
        // go to the superclass.
        if (item.getItemId() == R.id.actionAddContact) {
            actionAddContact();
            return (true);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view hierarchy exists, which in turn starts initViews.
        viewChangedNotifier.notifyViewChanged(this);
    }

}
