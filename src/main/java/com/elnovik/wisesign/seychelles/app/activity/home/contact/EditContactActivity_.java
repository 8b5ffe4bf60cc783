/*
 * Binds EditContactActivity's annotated fields and handlers to real views and menu items. onCreate
 * briefly installs this activity's own notifier, so that init_ registers the activity as the
 * view-changed listener, and then restores the previous notifier. Each setContentView then fires
 * that notifier, and onViewChanged looks up every view, sets the click listeners and finally calls
 * initContactViews. Menu inflation, item routing and a small bean map complete the wiring.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditContactActivity_
    extends EditContactActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Every setContentView override fires it, so the views are
     * rebound whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the objects stored by putBean, keyed by class. There is one per class, and a later put
     * replaces the earlier one.
     */
    private final Map<Class<?> , Object> injectedBeans_ = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ so that the static registration lands on this activity's
        // notifier, and it is undone before setContentView. setContentView then triggers
        // onViewChanged and initContactViews, after super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_edit_contact);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated and actionDelete assigned before the parent is called, because the
        // parent's visibility check needs the item.
        getMenuInflater().inflate(R.menu.menu_edit_contact, menu);
        actionDelete = menu.findItem(R.id.actionDelete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId;
        itemId = item.getItemId();
        // Routes toolbar home, save and delete to the parent's handlers and consumes the event.
        // Any other id goes to the default handling.
        switch (itemId) {
            case android.R.id.home:
                onHomeSelected();
                return true;

            case R.id.actionSave:
                actionSave();
                return true;

            case R.id.actionDelete:
                actionDelete();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned here before initContactViews, which is called last and reads
        // them.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        edtUserFirstName = hasViews.internalFindViewById(R.id.edtUserFirstName);
        edtUserLastName = hasViews.internalFindViewById(R.id.edtUserLastName);
        edtOrganization = hasViews.internalFindViewById(R.id.edtOrganization);
        edtJobTitle = hasViews.internalFindViewById(R.id.edtJobTitle);
        edtElnoVikEmail = hasViews.internalFindViewById(R.id.edtElnoVikEmail);
        edtSexTitle = hasViews.internalFindViewById(R.id.edtSexTitle);
        edtGroupTitle = hasViews.internalFindViewById(R.id.edtGroupTitle);
        birthdayPicker = hasViews.internalFindViewById(R.id.birthdayPicker);
        addressLayout = hasViews.internalFindViewById(R.id.addressLayout);
        emailLayout = hasViews.internalFindViewById(R.id.emailLayout);
        phoneLayout = hasViews.internalFindViewById(R.id.phoneLayout);
        websiteLayout = hasViews.internalFindViewById(R.id.websiteLayout);
        // The add buttons are looked up only to attach their listeners. A view that is missing
        // just skips its listener, as do the null checks below.
        View view = hasViews.internalFindViewById(R.id.addAddressButton);
        View view_ = hasViews.internalFindViewById(R.id.addEmailButton);
        View view__ = hasViews.internalFindViewById(R.id.addPhoneButton);
        View view___ = hasViews.internalFindViewById(R.id.addWebsiteButton);
        if (edtSexTitle!= null) {
            edtSexTitle.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSexClicked();
                }

            }
            );
        }
        if (view!= null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addAddressButton();
                }

            }
            );
        }
        if (view_!= null) {
            view_.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addEmailButton();
                }

            }
            );
        }
        if (view__!= null) {
            view__.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addPhoneButton();
                }

            }
            );
        }
        if (view___!= null) {
            view___.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addWebsiteButton();
                }

            }
            );
        }
        // Comes last, so the form is filled only after every field and listener is in place.
        initContactViews();
    }

    @Override
    public <T> void putBean(Class<T> beanClazz, T bean) {
        // Stores a bean under its class, replacing any earlier one. getBean returns null for a
        // class that was never put.
        injectedBeans_.put(beanClazz, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClazz) {
        return (T) injectedBeans_.get(beanClazz);
    }

}
