/*
 * Wires the document tab fragment into the annotation framework. During onCreate it creates the
 * preferences and reads the arguments. When the view exists, it looks up the tab strip and pager
 * by id and runs setupViews. It also inflates the layout when the superclass supplies no view, and
 * clears the view references when the view is destroyed.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document;

import android.os.Bundle;
import android.view.LayoutInflater;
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

public final class DocumentTabFragment_ extends DocumentTabFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beanMap = new HashMap<>();

  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier the current one, so the registration in init_ attaches to it;
    // the previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new VirtualTokenPrefs(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs before super.onCreate, so initialTab is already set by the time setupViews reads it.
    readArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating the fragment's own layout when the superclass returns no view.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.document_tab_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these drops the destroyed views; the next onViewCreated binds them again through
    // onViewChanged.
    rootView = null;
    tabLayout = null;
    viewPager = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This triggers onViewChanged, which binds the views and then calls setupViews.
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
    // Returns null before onCreateView or after onDestroyView, when no root view exists.
    if (rootView == null) {
      return null;
    }
    return (T) rootView.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tabLayout = hasViews.internalFindViewById(R.id.tabs);
    viewPager = hasViews.internalFindViewById(R.id.viewpager);
    setupViews();
  }
}
