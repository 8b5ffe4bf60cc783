/*
 * Subclass of BasicCertFragment that does the AndroidAnnotations wiring. It sets prefs and title
 * in onCreate, inflates the layout, and binds views and the add button's click listener once the
 * view exists. It also sends activity results to the right handler by request code. It runs
 * loadCertificates on a background executor and posts fetchCertificates and showCertificates to
 * the UI thread. onViewCreated leads to onViewChanged, which binds the views and then calls
 * initViews, so loading starts only after the views are set, and onDestroyView clears them again.
 */
package app.vallalia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BasicCertFragment_
  extends BasicCertFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private View rootView;

  private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

  /**
   * Beans stored by class for the BeanHolder contract; getBean returns null for a class that was
   * never put.
   */
  private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object>();

  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beanMap.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beanMap.put(beanClass, bean);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, which leaves the bound view fields
    // null.
    if (rootView == null) {
      return null;
    }
    return ((T) rootView.findViewById(id));
  }

  private void setupFragment(Bundle savedInstanceState) {
    Resources resources_ = getActivity().getResources();
    this.prefs = new VirtualTokenPrefs(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.title = resources_.getString(R.string.menu_identities_secure);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // If the superclass supplies no view, the fragment_basic_cert layout is inflated without being
    // attached to the container.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_basic_cert, container, false);
    }
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    notifier.notifyViewChanged(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is swapped in while setupFragment registers this fragment as a
    // view listener, and the previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
    setupFragment(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Sends each result to its handler by request code; any other code gets only the base
      // handling.
      case BasicCertFragment_.INTENT_DETAIL_CERT:
        onDetailResult();
        break;
      case BasicCertFragment_.INTENT_TERM_AND_CONDITION:
        onTermsResult(resultCode);
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // View references are cleared once the view is gone, which is why the base class null-checks
    // recyclerView and emptyView before use.
    rootView = null;
    recyclerView = null;
    emptyView = null;
    addButton = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Finds views by id in the new root; an id that is not in the layout leaves its field null.
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycleView);
    emptyView = (TextView) hasViews.internalFindViewById(R.id.tvEmpty);
    addButton = (FloatingActionButton) hasViews.internalFindViewById(R.id.fab);
    if (addButton!= null) {
      addButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          BasicCertFragment_.this.onAddClick();
        }

      });
    }
    // initViews runs only after binding, so it sees the bound views.
    initViews();
  }

  @Override
  void loadCertificates(final boolean isFetching) {
    // The base method runs on a background thread; any Throwable it throws is passed to the
    // default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          BasicCertFragment_.super.loadCertificates(isFetching);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  void fetchCertificates() {
    // Posted to the UI thread with zero delay, so the background load can call it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        BasicCertFragment_.super.fetchCertificates();
      }

    }
    , 0L);
  }

  @SuppressLint({
    "RestrictedApi"
  })
  @Override
  void showCertificates(final List<CertificateModel> certs) {
    // Also posted to the UI thread, with certs captured for the later run.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        BasicCertFragment_.super.showCertificates(certs);
      }

    }
    , 0L);
  }

}
