/*
 * Wires EditProfileActivity. Before the base onCreate runs it creates the preferences and reads the
 * "Account" extra. It then inflates activity_edit_profile; the notice that follows binds the
 * toolbar, the form fields and the save button, attaches the save handler and calls setupViews,
 * which fills the form. Up in the action bar goes to onHomeSelected.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditProfileActivity_ extends EditProfileActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private void init_(Bundle savedInstanceState)
    {
        prefs = new VirtualTokenPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * account is assigned only when the key is present, so a missing extra leaves it null.
     */
    private void injectExtras_()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("Account"))
        {
            account = (Account) extras.getSerializable("Account");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_edit_profile);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key)
    {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value)
    {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        firstNameField = (EditText) hasViews.internalFindViewById(R.id.edtFirstName);
        lastNameField = (EditText) hasViews.internalFindViewById(R.id.edtLastName);
        genderField = (EditText) hasViews.internalFindViewById(R.id.edtUserGender);
        birthdayPicker = (DatePicker) hasViews.internalFindViewById(R.id.birthdayPicker);
        phoneField = (EditText) hasViews.internalFindViewById(R.id.edtPhoneNumber);
        organizationField = (EditText) hasViews.internalFindViewById(R.id.edtOrganization);
        jobTitleField = (EditText) hasViews.internalFindViewById(R.id.edtJobTitle);
        addressField = (EditText) hasViews.internalFindViewById(R.id.edtAddress);
        cityField = (EditText) hasViews.internalFindViewById(R.id.edtCity);
        stateField = (EditText) hasViews.internalFindViewById(R.id.edtStateProvince);
        saveButton = (Button) hasViews.internalFindViewById(R.id.btnSave);
        if (saveButton != null)
        {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    onSaveClick();
                }
            });
        }
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onHomeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
