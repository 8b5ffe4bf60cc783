/*
 * Binds CertificateTabsFragment's tab strip and pager. In onCreate it creates the prefs and
 * registers with its own notifier. After the view is created, it looks up the tab label and
 * indicator views for three tabs, plus the pager, and sends taps on a tab's label or indicator to
 * the same handler. It then calls initTabs. onDestroyView drops every view reference.
 */
package app.vallalia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificateTabsFragment_ extends CertificateTabsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Becomes the current notifier only during onCreate; onViewCreated notifies it to start the
     * binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root returned by onCreateView; lookups return null while it is null.
     */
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
        // The notifier is swapped in before init_ registers this listener, then the previous one
        // is restored so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_tab_certificates when the parent returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_certificates, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing after super keeps the widgets usable in the parent's teardown and stops the
        // fragment holding the destroyed views.
        super.onDestroyView();
        rootView = null;
        tabOneButton = null;
        tabOneLabel = null;
        tabOneIndicator = null;
        tabZeroLabel = null;
        tabZeroIndicator = null;
        tabTwoLabel = null;
        tabTwoIndicator = null;
        pager = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The tabLayout view is stored with no cast, so it takes the field's type; no click
        // handler is attached to it here.
        tabOneButton = hasViews.internalFindViewById(R.id.tabLayout);
        tabOneLabel = (TextView) hasViews.internalFindViewById(R.id.signView);
        tabOneIndicator = hasViews.internalFindViewById(R.id.signTab);
        tabZeroLabel = (TextView) hasViews.internalFindViewById(R.id.secureView);
        tabZeroIndicator = hasViews.internalFindViewById(R.id.secureTab);
        tabTwoLabel = (TextView) hasViews.internalFindViewById(R.id.expiredView);
        tabTwoIndicator = hasViews.internalFindViewById(R.id.expiredTab);
        pager = (ViewPager) hasViews.internalFindViewById(R.id.pagerView);
        // Each tab's label and indicator share one handler: the sign ids call onTab1Click, the
        // secure ids onTab0Click and the expired ids onTab2Click, so tapping either view selects
        // the same tab.
        if (tabOneLabel != null) {
            tabOneLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab1Click();
                }
            });
        }
        if (tabOneIndicator != null) {
            tabOneIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab1Click();
                }
            });
        }
        if (tabZeroLabel != null) {
            tabZeroLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab0Click();
                }
            });
        }
        if (tabZeroIndicator != null) {
            tabZeroIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab0Click();
                }
            });
        }
        if (tabTwoLabel != null) {
            tabTwoLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab2Click();
                }
            });
        }
        if (tabTwoIndicator != null) {
            tabTwoIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTab2Click();
                }
            });
        }

        // Called after the pager and every tab view are bound, so initTabs can rely on them, apart
        // from any id missing from the layout.
        initTabs();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs once rootView is set, which lets the lookups in onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> aClass, T t) {
        beans_.put(aClass, t);
    }

    private void init_(Bundle bundle) {
        // The activity is attached by onCreate, so prefs can be built from it here; this fragment
        // does not enable an options menu.
        prefs = new VirtualTokenPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
}
