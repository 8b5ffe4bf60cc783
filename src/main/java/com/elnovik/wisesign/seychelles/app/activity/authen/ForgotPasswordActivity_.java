/*
 * Binds the forgot-password layout to ForgotPasswordActivity. onCreate installs this activity's
 * own OnViewChangedNotifier while the base class is created, then inflates
 * activity_forgot_password, and every setContentView call fires onViewChanged. onViewChanged looks
 * up the toolbar and email field by id, routes the send and contact-support buttons to
 * onSubmitClick and onSupportClick, and calls setUpViews last, so that method always runs after
 * the fields are assigned. A small class-keyed map serves as the bean store.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotPasswordActivity_ extends ForgotPasswordActivity implements BeanHolder, HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Holds one object per class: putBean replaces any earlier entry for the same class, and getBean
   * returns null for a class never stored.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private void init_(Bundle savedInstanceState) {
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
    // The swap makes the registerOnViewChangedListener call inside init_ attach to this activity's
    // notifier. The previous notifier is put back after super.onCreate, so registrations made
    // elsewhere are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_forgot_password);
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
  public void onViewChanged(HasViews hasViews) {
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    emailField = (EditText) hasViews.internalFindViewById(R.id.edtEmail);
    View view_btnSend = hasViews.internalFindViewById(R.id.btnSend);
    View view_btnContact = hasViews.internalFindViewById(R.id.btnContactSupport);
    // A listener is attached only when the id exists in the inflated layout; a missing button is
    // skipped silently.
    if (view_btnSend != null) {
      view_btnSend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ForgotPasswordActivity_.this.onSubmitClick();
        }
      });
    }
    if (view_btnContact != null) {
      view_btnContact.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ForgotPasswordActivity_.this.onSupportClick();
        }
      });
    }
    setUpViews();
  }
}
