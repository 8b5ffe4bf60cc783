/*
 * Wires MainActivity. Before the base onCreate runs it creates the preferences, takes the shared
 * document cache and calls onInjected, which reads the push extras and starts loadProfile. It then
 * inflates activity_main, and the resulting notice calls onViewsReady, which builds the drawer,
 * the menu and the first fragment. loadProfile is sent to a background executor. Results of
 * request 32 (the PIN screen) go to onPinResult after the base class has seen them.
 */
package com.elnovik.wisesign.seychelles.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.DocumentListCache_;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  /**
   * Runs before super.onCreate: prefs and appStorage are set when onInjected reads them, and
   * loadProfile is already queued when the base class creates its web service.
   */
  private void init_(Bundle savedInstanceState) {
    prefs = new VirtualTokenPrefs(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    appStorage = DocumentListCache_.getInstance(this);
    onInjected();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is current only around init_ and super.onCreate, so the
    // registration in init_ lands on it; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating the layout fires onViewChanged and so onViewsReady, after the base onCreate has
    // set up the receiver filter and the certificate web service.
    setContentView(R.layout.activity_main);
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
  public void onViewChanged(HasViews hasViews) {
    // MainActivity looks its drawer views up itself, so nothing is bound here before
    // onViewsReady.
    onViewsReady();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The base class handles the scanner, the profile and the file-access results first.
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 32:
        onPinResult(resultCode);
        break;
      default:
        break;
    }
  }

  @Override
  void loadProfile() {
    // Queued with no delay and no serial; the base method only starts the profile request, whose
    // answer comes back through the web client's callback.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          MainActivity_.super.loadProfile();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
