/*
 * Wires VirtualCardFragment's annotations at run time. It creates prefs and enables the options
 * menu during onCreate, inflates the refresh menu and routes its item to onRefreshOption. It calls
 * refreshViews through OnViewChangedNotifier once the view exists, and keeps the root view for id
 * lookups plus a class-keyed bean map.
 */
package app.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public final class VirtualCardFragment_ extends VirtualCardFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Beans stored by class, one per key, with a later put replacing an earlier one.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public <T> T getBean(Class<T> tClass) {
        // Unchecked cast that returns null for a class never put.
        return (T) this.beans.get(tClass);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        View view = this.rootView;
        // Returns null before onCreateView and after onDestroyView.
        return view == null ? null : (T) view.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swapping in this fragment's notifier lets initialize register with it, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        initialize(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    private void initialize(Bundle bundle) {
        prefs = new VirtualTokenPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this call the refresh menu would not be created.
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = onCreateView;
        // A fallback inflate is used if the parent returns no view.
        if (onCreateView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_virtual_card, viewGroup, false);
        }
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes later id lookups return null instead of searching a destroyed
        // view.
        this.rootView = null;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the refresh item is consumed here, and all others go to the parent.
        if (menuItem.getItemId() != R.id.actionRefresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        onRefreshOption();
        return true;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This is the path that calls the @AfterViews method refreshViews.
        refreshViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged once the view is attached, after the parent's own setup.
        this.notifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> tClass, T t) {
        this.beans.put(tClass, t);
    }
}
