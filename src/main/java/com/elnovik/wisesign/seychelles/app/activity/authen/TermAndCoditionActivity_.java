/*
 * Binds the terms layout and menu to TermAndCoditionActivity. onCreate registers this activity on
 * its own OnViewChangedNotifier during the base onCreate, then inflates
 * activity_term_create_account. setContentView fires onViewChanged, which looks up the toolbar and
 * WebView and then calls setupWebView. The options menu is inflated from menu_term_conditions, and
 * its selections are routed to onAcceptTerm or onHomeClick.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TermAndCoditionActivity_ extends TermAndCoditionActivity implements BeanHolder, HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Class-keyed store used by getBean and putBean; getBean returns null for a class never put.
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
    // The notifier swap limits the registration in init_ to this activity and is undone after the
    // base onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_term_create_account);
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
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_term_conditions, menu);
    // Returns what the superclass returns, and that value decides whether the inflated menu is
    // displayed.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId_ = item.getItemId();
    // Both known items return true to mark the selection as consumed. Any other id falls through
    // to the superclass.
    if (itemId_ == R.id.actionAcceptTerm) {
      this.onAcceptTerm();
      return true;
    } else if (itemId_ == android.R.id.home) {
      this.onHomeClick();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    // The WebView's id is webview. setupWebView runs only after both fields are assigned.
    webView = (WebView) hasViews.internalFindViewById(R.id.webview);
    setupWebView();
  }
}
