/*
 * Subclass that puts CreateAccountActivity's annotations into effect. onCreate installs its own
 * notifier while the superclass runs, restores the previous notifier, then sets the layout. Each
 * setContentView overload fires onViewChanged, which binds every annotated field by id and
 * attaches the click and checked-change handlers. Only after that does it call setUpViews. It also
 * routes results for request code 100 to onCountryResult, unpacking the "country_code" extra. This
 * class, not its superclass, is the one that must be launched.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateAccountActivity_ extends CreateAccountActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Calls back only this activity, after each content view change.
     */
    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; getBean returns null for any class not stored with putBean first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    private void registerViewListener(Bundle savedInstanceState) {
        // Attaches to whichever notifier is current, which during onCreate is notifier_.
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
        // Swapping the static notifier in and back out confines registration to this instance's
        // notifier_.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(notifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Goes through the overload below, so fields are bound and setUpViews runs at the end of
        // onCreate.
        setContentView(R.layout.activity_create_account);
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
        // Field names differ from the layout ids here; each field must stay paired with the id it
        // is looked up by.
        ninField = (EditText) hasViews.internalFindViewById(R.id.edtNIN);
        genderField = (EditText) hasViews.internalFindViewById(R.id.edtUserGender);
        sortDownIcon = (ImageView) hasViews.internalFindViewById(R.id.imvSortDown);
        birthdayPicker = (DatePicker) hasViews.internalFindViewById(R.id.birthdayPicker);
        phoneField = (EditText) hasViews.internalFindViewById(R.id.edtPhoneNumber);
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        emailField = (EditText) hasViews.internalFindViewById(R.id.edtEmail);
        passwordField = (EditText) hasViews.internalFindViewById(R.id.edtPassword);
        passwordConfirmField = (EditText) hasViews.internalFindViewById(R.id.edtPasswordConfirm);
        firstNameField = (EditText) hasViews.internalFindViewById(R.id.edtFirstName);
        lastNameField = (EditText) hasViews.internalFindViewById(R.id.edtLastName);
        countryView = (TextView) hasViews.internalFindViewById(R.id.tvCountry);
        gdprCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.cbGDPR);
        termsView = (TextView) hasViews.internalFindViewById(R.id.tvTermAndPolicy);
        // These views are not kept in fields; they only receive click handlers.
        View view_btnRegister = hasViews.internalFindViewById(R.id.btnRegister);
        View view_btnLoginYourAccount = hasViews.internalFindViewById(R.id.btnLoginYourAccount);
        View view_layoutCountry = hasViews.internalFindViewById(R.id.layout_country);
        // Each handler is attached only if the view exists, so a missing id skips its handler
        // instead of throwing.
        if (view_btnRegister != null) {
            view_btnRegister.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        CreateAccountActivity_.this.onRegisterClick();
                    }
                }
            );
        }
        if (view_btnLoginYourAccount != null) {
            view_btnLoginYourAccount.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        CreateAccountActivity_.this.onLoginClick();
                    }
                }
            );
        }
        if (view_layoutCountry != null) {
            view_layoutCountry.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        CreateAccountActivity_.this.onCountryClick();
                    }
                }
            );
        }
        // The checked-change handler keeps gdprConsent in step with the box, while the box is
        // looked up under cbGDPR.
        if (gdprCheckBox != null) {
            gdprCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean checked) {
                        CreateAccountActivity_.this.onGdprChanged(compoundButton, checked);
                    }
                }
            );
        }
        // Runs last, so setUpViews sees every field and handler already in place.
        setUpViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Without data or extras, an empty Bundle gives a null code, which onCountryResult
                // ignores.
                Bundle extras = (data == null || data.getExtras() == null) ? new Bundle() : data.getExtras();
                String countryCode = extras.getString("country_code");
                // The result code is passed on unchanged; onCountryResult acts only on RESULT_OK.
                this.onCountryResult(resultCode, countryCode);
                break;
        }
    }
}
