/*
 * Subclass of AboutFragment that binds its views and then runs initViews. During onCreate it
 * registers itself with its own OnViewChangedNotifier. onCreateView inflates fragment_about when
 * the parent returns no view. onViewCreated fires the notifier, so onViewChanged looks up the four
 * TextViews by id and calls initViews. onDestroyView drops the stored views so they are not used
 * after the view is gone.
 */
package ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovik.wisesign.seychelles.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutFragment_
        extends AboutFragment
        implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View contentView;
    private final Map<Class<?>, Object> beanMap = new HashMap<>();

    private void registerViewChangedListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings(value={"unchecked"})
    public <T> T getBean(Class<T> clazz){
        // Returns null for any class never passed to putBean.
        return (T) beanMap.get(clazz);
    }


    @SuppressWarnings(value={"unchecked"})
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup gives null.
        if(contentView == null){
            return null;
        }
        return contentView.findViewById(id);
    }


    public void onCreate(Bundle bundle) {
        // Installing this fragment's notifier first makes the registration below go to it; the
        // previous notifier is restored only after super.onCreate, so other components keep their
        // own.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewChangedListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }


    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
        }
        return contentView;
    }

   
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        versionView =null;
        revisionView = null;
        buildDateView = null;
        productionView =null;
    }


    public void onViewChanged(HasViews hasViews) {
        // The ids differ from the field names, and each field is tied to its id here, not by name.
        versionView = hasViews.internalFindViewById(R.id.tvAppVersion);
        revisionView = hasViews.internalFindViewById(R.id.tvAppRevision);
        buildDateView = hasViews.internalFindViewById(R.id.tvAppBuildDate);
        productionView = hasViews.internalFindViewById(R.id.tvAppProduction);

        // initViews runs last because bindVersionInfo writes to the fields just set.
        initViews();
    }


    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires after super.onViewCreated, when contentView from onCreateView is already in place
        // for the lookups.
        viewNotifier.notifyViewChanged(this);
    }

    public <T> void putBean(Class<T> clazz, T bean){
        beanMap.put(clazz, bean);
    }


}
