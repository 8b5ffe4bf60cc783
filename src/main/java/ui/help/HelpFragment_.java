/*
 * Subclass of HelpFragment that runs initViews once the view exists. onCreate registers it with
 * its own OnViewChangedNotifier, onCreateView falls back to inflating fragment_help, and
 * onViewCreated fires the notifier, whose callback calls initViews. No views are looked up by id.
 */
package ui.help;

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

public final class HelpFragment_
        extends HelpFragment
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
        // Gives null for any class not stored with putBean.
        return (T) beanMap.get(clazz);
    }


    @SuppressWarnings(value={"unchecked"})
    public <T extends View> T internalFindViewById(int id) {
        // With no view yet, or after onDestroyView, lookups return null.
        if(contentView == null){
            return null;
        }
        return contentView.findViewById(id);
    }


    public void onCreate(Bundle bundle) {
        // The fragment's own notifier is active only while super.onCreate runs, then the earlier
        // one is put back.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewChangedListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }


    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The fallback inflates fragment_help with attachToRoot false, leaving attachment to the
        // fragment machinery.
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.fragment_help, viewGroup, false);
        }
        return contentView;
    }

   
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view keeps internalFindViewById from reaching a destroyed layout.
        contentView = null;
    }


    public void onViewChanged(HasViews hasViews) {
        // With no views to bind, the callback only sets the title.
        initViews();
    }


    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after super.onViewCreated so initViews sees a finished view.
        viewNotifier.notifyViewChanged(this);
    }

    public <T> void putBean(Class<T> clazz, T bean){
        beanMap.put(clazz, bean);
    }


}
