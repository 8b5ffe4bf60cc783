/*
 * Binds the views of CertificateListActivity, creates its preferences and moves its work onto the
 * right threads. loadCertificatesInBackground is sent to a background executor and
 * showCertificates to the UI thread, so the base class can call one from the other without
 * handling threads itself. onCreate installs this instance's view notifier while the base class is
 * created. Inflating the layout then fires onViewChanged, which fills the view fields and calls
 * setupViews.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.identities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificateListActivity_ extends CertificateListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Runs before super.onCreate, so preferences is ready when the base class's onCreate executes.
     */
    private void initComponents(Bundle bundle)
    {
        preferences = new VirtualTokenPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> T getBean(Class<T> key)
    {
        return (T) beans_.get(key);
    }

    @Override
    void loadCertificatesInBackground()
    {
        // Queued with no delay; the base method runs on a worker thread, so its repository read
        // never blocks the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    CertificateListActivity_.super.loadCertificatesInBackground();
                } catch (Throwable e) {
                    // Any Throwable that escapes the base method, errors included, is passed to
                    // the default uncaught-exception handler instead of ending silently on the
                    // worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    void showCertificates(final List<CertificateWK> certificates)
    {
        // Posts the base call to the main thread with no delay, so the background task can call it
        // directly; the list is captured as a final parameter for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CertificateListActivity_.super.showCertificates(certificates);
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Swaps the current notifier so the registration inside initComponents attaches to this
        // instance; it is restored after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initComponents(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Setting the layout after creation triggers onViewChanged and so setupViews, which starts
        // the certificate fetch.
        setContentView(R.layout.activity_certificate_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch (menuitem.getItemId())
        {
        // The one menu id handled here runs navigateBack and consumes the event; other ids go to
        // the superclass.
        case 16908332: 
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        toolbar = (Toolbar)hasviews.internalFindViewById(R.id.toolbar);
        recyclerView = (RecyclerView)hasviews.internalFindViewById(R.id.recycleView);
        emptyView = (TextView)hasviews.internalFindViewById(R.id.tvEmpty);
        // setupViews runs only after all three fields are looked up; a view missing from the
        // layout stays null, and showCertificates checks recyclerView for null before using it.
        setupViews();
    }

    @Override
    public <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Every content change notifies, so the views are bound again and setupViews runs again,
        // which fetches the list once more.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
