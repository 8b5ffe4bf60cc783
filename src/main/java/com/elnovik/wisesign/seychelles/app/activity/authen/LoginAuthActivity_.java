/*
 * Binds the authentication layout to LoginAuthActivity. onCreate builds the VirtualTokenPrefs and
 * registers this activity with its own OnViewChangedNotifier while the base onCreate runs, then
 * inflates activity_authentication. Each setContentView overload fires onViewChanged, which fills
 * the avatar, email text, toolbar and open button from their ids, attaches the open and
 * change-account click handlers, and calls setupViews last. setupViews therefore always sees the
 * prefs and views already assigned.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginAuthActivity_ extends LoginAuthActivity implements BeanHolder, HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing map for getBean and putBean, holding one entry per class.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  private void init_(Bundle savedInstanceState) {
    // Created before super.onCreate, so setupViews, which reads the email and avatar from it,
    // never finds prefs unset.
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
    // Swapping the notifier in before init_ makes its listener registration target this activity.
    // The old notifier is restored after the base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_authentication);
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
    // Ids map to fields as follows: imgUserAvatar to avatarImage, tvEmailAccount to emailText, and
    // btnOpen to openButton. btnChangeAccount is only a click target.
    avatarImage = (CircleImageView) hasViews.internalFindViewById(R.id.imgUserAvatar);
    emailText = (TextView) hasViews.internalFindViewById(R.id.tvEmailAccount);
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    openButton = (Button) hasViews.internalFindViewById(R.id.btnOpen);
    View view_btnChangeAccount = hasViews.internalFindViewById(R.id.btnChangeAccount);
    // openButton both shows text and receives clicks for onOpenClick. Listeners are set only for
    // views found in the layout.
    if (openButton != null) {
      openButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginAuthActivity_.this.onOpenClick();
        }
      });
    }
    if (view_btnChangeAccount != null) {
      view_btnChangeAccount.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginAuthActivity_.this.onChangeAccountClick();
        }
      });
    }
    setupViews();
  }
}
