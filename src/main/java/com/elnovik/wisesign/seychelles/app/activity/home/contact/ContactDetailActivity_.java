/*
 * Concrete subclass that supplies this screen's wiring. onCreate registers the instance for
 * view-change callbacks, and each setContentView overload fires a callback. onViewChanged then
 * assigns every view field by id and calls bindContact last. The class also inflates the options
 * menu, sends item clicks to closeScreen or openEditContact, and keeps a small bean map keyed by
 * class.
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

public final class ContactDetailActivity_ extends ContactDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity instance; every setContentView call below fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this instance's notifier is made current around init and super.onCreate. The previous
        // notifier is restored afterwards so later registrations go where they did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content here fires onViewChanged, and so bindContact. The contact is
        // therefore shown during onCreate, after the base class has finished its own setup.
        setContentView(R.layout.activity_detail_contact);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home closes the screen and actionEdit opens the editor. Both report the
        // click as handled; any other item goes to the base implementation.
        switch (item.getItemId()) {
            case android.R.id.home:

                closeScreen();
                return true;
            case R.id.actionEdit:

                openEditContact();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keyed by class, so putBean with the same class replaces the earlier bean. getBean returns
     * null for a class never stored, and its cast is unchecked.
     */
    private final Map<Class<?> , Object > beans_ = new HashMap<Class<?> , Object >();

    @SuppressWarnings("unchecked")
    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before bindContact, the last call, so binding sees the views of
        // the current content view.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        firstNameView = hasViews.internalFindViewById(R.id.tvFirstName);
        lastNameView = hasViews.internalFindViewById(R.id.tvLastName);
        birthdayView = hasViews.internalFindViewById(R.id.tvBirthday);
        organizationView = hasViews.internalFindViewById(R.id.tvOrganization);
        jobView = hasViews.internalFindViewById(R.id.tvJob);
        elnoVikEmailView = hasViews.internalFindViewById(R.id.tvElnoVikEmail);
        sexView = hasViews.internalFindViewById(R.id.tvSex);
        groupView = hasViews.internalFindViewById(R.id.tvGroup);
        addressLayout = hasViews.internalFindViewById(R.id.addressLayout);
        emailLayout = hasViews.internalFindViewById(R.id.emailLayout);
        phoneLayout = hasViews.internalFindViewById(R.id.phoneLayout);
        websiteLayout = hasViews.internalFindViewById(R.id.websiteLayout);
        bindContact();
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        return findViewById(id);
    }

}
