/*
 * Subclass that binds CheckPassActivity's fields and click handlers to the layout. onCreate
 * creates the preferences object and registers this object on its own notifier while that notifier
 * is installed, then sets the content view. Each setContentView overload fires onViewChanged,
 * which looks up views by id, attaches click listeners and calls setupViews last. getBean and
 * putBean keep a simple class-keyed map.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.password;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckPassActivity_ extends CheckPassActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<>();

    private void initPrefs(Bundle savedInstanceState) {
        prefs = new VirtualTokenPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; the cast is unchecked.
        return (T) beans.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only initPrefs and super.onCreate, so
        // registerOnViewChangedListener(this) attaches to viewNotifier. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initPrefs(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, and by then prefs exists, so setupViews
        // can read the email.
        setContentView(R.layout.activity_authentication_pass_check);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from the ids: passwordInput is edtPassword and emailLabel is
        // tvEmailAccount. A view of another type under these ids fails the cast.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        passwordInput = (EditText) hasViews.internalFindViewById(R.id.edtPassword);
        emailLabel = (TextView) hasViews.internalFindViewById(R.id.tvEmailAccount);

        View continueBtn = hasViews.internalFindViewById(R.id.btnContinue);
        View togglePassword = hasViews.internalFindViewById(R.id.btnViewPassword);

        // If the layout lacks a button, its handler is simply never attached.
        if (continueBtn != null) {
            continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onContinueClick();
                }
            });
        }

        if (togglePassword != null) {
            togglePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    togglePasswordVisibility();
                }
            });
        }

        // Runs after every content-view change, not just once, and only after all fields above are
        // assigned.
        setupViews();
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans.put(clazz, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
