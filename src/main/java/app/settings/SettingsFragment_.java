/*
 * Concrete subclass of SettingsFragment that supplies what its annotations ask for. It creates the
 * preference store, inflates fragment_setting when the parent returns no view, binds both labels,
 * wires each of the six rows to its click method, and then calls initViews. Setup follows the
 * lifecycle: onCreate registers this fragment with its own notifier, onCreateView keeps the root,
 * and onViewCreated fires the notifier, which calls onViewChanged. onDestroyView drops the root
 * and label references, so the next view creation binds fresh ones.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_ extends SettingsFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Holds the listener registered during onCreate and is fired once per created view from
     * onViewCreated.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Filled only through putBean; getBean returns null for any class that was never put.
     */
    private final Map<Class<?>, Object> beanMap = new HashMap<>();
    /**
     * Null before onCreateView and after onDestroyView; internalFindViewById returns null in those
     * windows instead of throwing.
     */
    private View rootView;

    private void initBeans(Bundle savedInstanceState) {
        // Runs from onCreate, when the fragment is already attached, so getActivity() gives the
        // host activity.
        this.prefs = new VirtualTokenPrefs(getActivity());
        // Static registration attaches to whichever notifier is current, which is this fragment's
        // own because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> T getBean(Class<T> cls) {
        return (T) this.beanMap.get(cls);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only initBeans and super.onCreate, and the previous notifier is restored
        // afterwards so later registrations go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        initBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is kept; otherwise the layout is inflated without
        // attaching, because the fragment manager attaches the returned view.
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = onCreateView;
        if (onCreateView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these lets the old view tree be released while the fragment itself lives on,
        // for example on the back stack.
        this.rootView = null;
        this.versionNameView = null;
        this.secureCodeView = null;
    }

    /**
     * A row listener is set only when the layout has that id, so a missing row is skipped rather
     * than causing a crash. initViews is called last so the labels it writes and hooks are already
     * bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.versionNameView = (TextView) hasViews.internalFindViewById(R.id.versionName);
        this.secureCodeView = (TextView) hasViews.internalFindViewById(R.id.secureCodeView);
        View viewById = hasViews.internalFindViewById(R.id.llAbout);
        View viewById2 = hasViews.internalFindViewById(R.id.llHelp);
        View viewById3 = hasViews.internalFindViewById(R.id.llShare);
        View viewById4 = hasViews.internalFindViewById(R.id.llHelpFeedback);
        View viewById5 = hasViews.internalFindViewById(R.id.llChangeAuthentication);
        View viewById6 = hasViews.internalFindViewById(R.id.llLogout);
        if (viewById != null) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.openAboutScreen();
                }
            });
        }
        if (viewById2 != null) {
            viewById2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.openHelpScreen();
                }
            });
        }
        if (viewById3 != null) {
            viewById3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.openShareScreen();
                }
            });
        }
        if (viewById4 != null) {
            viewById4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.openFeedbackScreen();
                }
            });
        }
        if (viewById5 != null) {
            viewById5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.changeAuthentication();
                }
            });
        }
        if (viewById6 != null) {
            viewById6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.confirmLogout();
                }
            });
        }
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At this point rootView is set, so the lookups in onViewChanged find the inflated views.
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> cls, T t) {
        this.beanMap.put(cls, t);
    }
}
