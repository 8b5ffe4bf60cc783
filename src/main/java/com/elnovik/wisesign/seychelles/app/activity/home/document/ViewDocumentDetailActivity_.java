/*
 * Adds view binding and menu handling to the document detail screen. During onCreate it creates
 * the preferences and loads the document from the intent, then sets the layout. Setting the layout
 * notifies onViewChanged, which looks up each TextView and the toolbar by id and then fills them
 * through setupViews. The home arrow finishes the activity.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewDocumentDetailActivity_ extends ViewDocumentDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beanMap = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap ensures the listener registered in init_ is attached to this activity's notifier
    // and not to one left over from another component.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after init_ means the document is already loaded when the binding it
    // triggers calls setupViews.
    setContentView(R.layout.activity_view_document_detail);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new VirtualTokenPrefs(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadDocument();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so binding happens however the layout is set.
    notifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    notifier.notifyViewChanged(this);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beanMap.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beanMap.put(beanClass, bean);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the home item is handled here; it closes the screen and is consumed by returning true.
    if (item.getItemId() == android.R.id.home) {
      onHomePressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    notifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = hasViews.internalFindViewById(R.id.toolbar);
    // The layout ids differ from the field names; for example sendBy is bound from tvSendBy and
    // timeLabel from timeTextView.
    sendTitle = hasViews.internalFindViewById(R.id.tvSendTitle);
    sendBy = hasViews.internalFindViewById(R.id.tvSendBy);
    receiver = hasViews.internalFindViewById(R.id.tvReceiver);
    signedTime = hasViews.internalFindViewById(R.id.tvSignedTime);
    documentName = hasViews.internalFindViewById(R.id.tvDocumentName);
    description = hasViews.internalFindViewById(R.id.tvDescription);
    requestTime = hasViews.internalFindViewById(R.id.tvRequestTime);
    expiredTime = hasViews.internalFindViewById(R.id.tvExpiredTime);
    timeLabel = hasViews.internalFindViewById(R.id.timeTextView);
    // Runs only after all fields are assigned, because bindDocument writes to each view without
    // checking it for null.
    setupViews();
  }
}
