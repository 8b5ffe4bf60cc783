/*
 * Adds view binding, click wiring, menu handling and result routing to the document reading
 * screen. In onCreate it first creates the preferences and cache helper, then loads the document
 * from the intent, and only after that sets the layout. Every setContentView overload notifies
 * onViewChanged. That method looks up the toolbar, PDF view and action buttons, attaches a click
 * handler to each one found, and calls setupViews last. Activity results are sent to a handler
 * according to their request code.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.DocumentListCache_;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReadDocumentActivity_ extends ReadDocumentActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beanMap = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this activity's notifier, so the listener registered in init_ belongs to it; the
    // previous one is put back right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers notifyViewChanged, which binds views and calls setupViews; it
    // must stay after super.onCreate.
    setContentView(R.layout.activity_read_document);
  }

  private void init_(Bundle savedInstanceState) {
    prefs = new VirtualTokenPrefs(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    appHelper = DocumentListCache_.getInstance(this);
    // Runs before the layout is set, so the document taken from the intent is ready when
    // setupViews runs during binding.
    loadIntentDocument();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies, so views are re-bound and setupViews re-runs
    // whichever overload sets the layout.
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
    // The toolbar's home arrow is handled here and consumed by returning true; every other item
    // goes to the superclass.
    if (item.getItemId() == android.R.id.home) {
      onHomeSelected();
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
    headerImage = hasViews.internalFindViewById(R.id.imgForward);
    pdfView = hasViews.internalFindViewById(R.id.pdfView);
    approveButton = hasViews.internalFindViewById(R.id.btnDocumentSigning);
    actionButton = hasViews.internalFindViewById(R.id.btnDocumentViewDetail);
    rejectButton = hasViews.internalFindViewById(R.id.btnDocumentReject);
    statusButton = hasViews.internalFindViewById(R.id.btnDocumentDelete);
    // A listener is attached only when its view exists in the layout, so an id missing from the
    // layout leaves that field null without failing here.
    if (approveButton != null) {
      approveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onESignClicked();
        }
      }
      );
    }
    if (actionButton != null) {
      actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onDetailsClicked();
        }
      }
      );
    }
    if (rejectButton != null) {
      rejectButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onRejectClicked();
        }
      }
      );
    }
    if (headerImage != null) {
      headerImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackClicked();
        }
      }
      );
    }
    if (statusButton != null) {
      statusButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onCloseClicked();
        }
      }
      );
    }
    // Called after every field is bound, so setupViews can rely on the views found in the layout.
    setupViews();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each result first goes to the superclass, and then request codes 32, 48 and 1 go to their
    // own handlers; only the certificate handler also receives the returned Intent, and other
    // codes are ignored.
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 32:
        onPinResult(resultCode);
        break;
      case 48:
        onESignCreated(resultCode);
        break;
      case 1:
        onCertificateChosen(resultCode, data);
        break;
      default:
        break;
    }
  }
}
