/*
 * Subclass that connects SetPassActivity to its layout. onCreate registers this object on a
 * private notifier, restores the prior notifier, then sets the layout. Every setContentView
 * overload fires onViewChanged. That method assigns the five view fields by id, attaches click
 * listeners to the save and two visibility buttons, adds a text watcher on the password field and
 * calls setupViews last. getBean and putBean keep a class-keyed map.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.view.PasswordStrengthView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetPassActivity_ extends SetPassActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<>();

    /**
     * The Bundle is unused. This only registers for view-change callbacks and must run while
     * viewNotifier is the installed notifier.
     */
    private void initListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens between the two replaceNotifier calls, so this listener lands on
        // viewNotifier rather than whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the prior notifier is restored. This class's own setContentView
        // override still notifies viewNotifier, which now holds this listener.
        setContentView(R.layout.activity_authentication_pass_set);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        // Ids and field names differ: strengthLabel is tvPercentStrength, strengthBar is
        // progressBarPasswordStrength and confirmInput is edtPasswordConfirm.
        strengthLabel = (TextView) hasViews.internalFindViewById(R.id.tvPercentStrength);
        strengthBar = (PasswordStrengthView) hasViews.internalFindViewById(R.id.progressBarPasswordStrength);
        passwordInput = (EditText) hasViews.internalFindViewById(R.id.edtPassword);
        confirmInput = (EditText) hasViews.internalFindViewById(R.id.edtPasswordConfirm);

        View btnSave = hasViews.internalFindViewById(R.id.btnSave);
        View btnViewPassword = hasViews.internalFindViewById(R.id.btnViewPassword);
        View btnViewPassConfirm = hasViews.internalFindViewById(R.id.btnViewPassConfirm);

        // A button missing from the layout just gets no listener; the other buttons are still
        // wired.
        if (btnSave != null) {
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSaveClick();
                }
            });
        }

        if (btnViewPassword != null) {
            btnViewPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    togglePasswordVisibility();
                }
            });
        }

        if (btnViewPassConfirm != null) {
            btnViewPassConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleConfirmVisibility();
                }
            });
        }

        {
            // The password field is looked up again as a TextView and captured by the watcher, so
            // updateStrength always receives this same view.
            TextView view = (TextView) hasViews.internalFindViewById(R.id.edtPassword);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        SetPassActivity_.this.updateStrength(editable, view);
                    }
                });
            }
        }

        // Runs after all fields and listeners are set, so setupViews can use strengthBar. It runs
        // again on each later setContentView call.
        setupViews();
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans.put(clazz, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the new view is in place, so the lookups search the
        // new hierarchy. Ids absent from a new layout leave their fields null.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }
}
