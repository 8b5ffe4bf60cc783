/*
 * Wires the annotated fragment into the AndroidAnnotations runtime. onCreate injects prefs and the
 * title string and reads the arguments. onCreateView inflates the layout, and onViewCreated
 * triggers onViewChanged, which binds the views and the fab click and then calls init. Activity
 * results 34 and 37 go to their annotated handlers. loadCertificates is sent to a background
 * executor, and showCertificates is posted to the UI thread.
 */
package app.vallalia;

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
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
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

public final class VallaLiaFragment_
    extends VallaLiaFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Views are registered with this notifier in onCreate and announced to it in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    /**
     * Beans are keyed by class, and putting a second bean of the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        @SuppressWarnings({
            "unchecked"
        })
        T result = ((T) beans_.get(beanClass));
        return result;
    }

    private void initFromBundle(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        prefs = new VirtualTokenPrefs(this.getActivity());
        // This registers with the notifier installed by onCreate, so onViewChanged is later called
        // for this fragment.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.menu_identities_sign);
        readArguments();
    }

    @Override
    void loadCertificates() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs the superclass body on a background thread. A failure is passed to the
                    // default uncaught exception handler.
                    VallaLiaFragment_.super.loadCertificates();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }

    @Override
    void showCertificates(final List<CertificateWK> certs) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Posts the superclass body to the UI thread with no delay, because views may only
                // be touched there.
                VallaLiaFragment_.super.showCertificates(certs);
            }

        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes request code 34 to onTermsResult and 37 to onDetailResult; other codes are
        // ignored.
        switch (requestCode) {
            case 34:
                onTermsResult(resultCode);
                break;
            case 37:
                onDetailResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while initFromBundle runs, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplied no view, the fragment's own layout is inflated.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_advanced_cert, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared so that later callbacks see null views, which
        // showCertificates checks for.
        contentView_ = null;
        fab = null;
        recyclerView = null;
        emptyView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fab = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fab));
        // The layout ids differ from the field names: recycleView and tvEmpty.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycleView));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.tvEmpty));
        {
            View view = hasViews.internalFindViewById(R.id.fab);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VallaLiaFragment_.this.onAddClicked();
                    }

                });
            }
        }
        // init runs last, once every view and the click listener are bound.
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
