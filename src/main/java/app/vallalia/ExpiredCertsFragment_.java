/*
 * Binds ExpiredCertsFragment's views. onCreate registers the fragment with its own notifier. After
 * the view is created, onViewChanged finds recyclerView and emptyView and then calls onViewsReady,
 * which loads the certificates. onDestroyView clears both references so the destroyed view tree is
 * not kept.
 */
package app.vallalia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpiredCertsFragment_ extends ExpiredCertsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View rootView;

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registration in init_ must happen while this notifier is current; the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent returns no view, fragment_expired_certs is inflated without attaching it
        // to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_expired_certs, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // After super, the root and both widget fields are cleared; a recreated view binds them
        // again.
        super.onDestroyView();
        rootView = null;
        recyclerView = null;
        emptyView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The RecyclerView's id is recycleView; either lookup returns null if its id is absent.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycleView);
        emptyView = (TextView) hasViews.internalFindViewById(R.id.tvEmpty);
        // Loading starts only after both fields are assigned, so loadCertificates sees the bound
        // views.
        onViewsReady();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Notifies after rootView is set, so the lookups in onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> aClass, T t) {
        beans_.put(aClass, t);
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
}
