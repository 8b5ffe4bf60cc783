/*
 * Binds the login layout to LoginActivity and creates its preference object. onCreate creates the
 * VirtualTokenPrefs and registers this activity on its own OnViewChangedNotifier before the base
 * onCreate runs, then inflates activity_login. Each setContentView overload notifies that
 * notifier, which calls onViewChanged. There the email, password, toolbar and toggle fields are
 * filled from layout ids and the four click handlers are attached. initViews runs last, so it can
 * rely on the views and prefs already being set.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity implements BeanHolder, HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Class-keyed store for BeanHolder: a second putBean for the same class overwrites the first,
   * and getBean gives null for unknown classes.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private void init_(Bundle savedInstanceState) {
    // prefs is assigned here, before super.onCreate, so it is already set for every later
    // callback, including goToAuthentication.
    prefs = new VirtualTokenPrefs(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The replaced notifier is restored right after super.onCreate. Only registrations made in
    // between, such as the one in init_, land on this activity's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_login);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every layout change re-runs onViewChanged, which rebinds all fields and calls initViews
    // again.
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
  public void onViewChanged(HasViews hasViews) {
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    // Field names differ from their ids: emailField is edtEmail, passwordField is edtPassword, and
    // passwordToggleIcon is imvShowHidePass.
    emailField = (EditText) hasViews.internalFindViewById(R.id.edtEmail);
    passwordField = (EditText) hasViews.internalFindViewById(R.id.edtPassword);
    passwordToggleIcon = (ImageView) hasViews.internalFindViewById(R.id.imvShowHidePass);
    View view_btnLogin = hasViews.internalFindViewById(R.id.btnLogin);
    View view_btnCreateAccount = hasViews.internalFindViewById(R.id.btnCreateAccount);
    View view_btnForgotPassword = hasViews.internalFindViewById(R.id.btnForgotPassword);
    // The toggle icon is both a bound field and a click target. Each listener is attached only
    // when its view is present in the layout.
    if (passwordToggleIcon != null) {
      passwordToggleIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.togglePasswordVisibility();
        }
      });
    }
    if (view_btnLogin != null) {
      view_btnLogin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.onLoginClick();
        }
      });
    }
    if (view_btnCreateAccount != null) {
      view_btnCreateAccount.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.openCreateAccount();
        }
      });
    }
    if (view_btnForgotPassword != null) {
      view_btnForgotPassword.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.openForgotPassword();
        }
      });
    }
    initViews();
  }
}
