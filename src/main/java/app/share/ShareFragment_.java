/*
 * Concrete subclass of ShareFragment that supplies what its annotations ask for. It creates the
 * preference store in onCreate, keeps or inflates the fragment_share root in onCreateView, and on
 * onViewCreated fires its notifier. That notifier calls onViewChanged, which wires the three share
 * rows to their click methods and then runs loadShareMessage. Because it binds no view fields,
 * onDestroyView only drops the root.
 */
package app.share;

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

public final class ShareFragment_ extends ShareFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Private per fragment; it receives the listener registered in initBeans and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Written only by putBean; getBean returns null for unknown classes.
     */
    private final Map<Class<?>, Object> beanMap = new HashMap<>();
    /**
     * Kept between onCreateView and onDestroyView; lookups outside that window return null.
     */
    private View rootView;

    private void initBeans(Bundle savedInstanceState) {
        // Prefs must exist before any click, since shareByEmail reads the stored email from it.
        this.prefs = new VirtualTokenPrefs(getActivity());
        // Registers with whichever notifier is current, which is this fragment's own during
        // onCreate.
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
        // Restoring the previous notifier afterwards keeps this fragment's registration from
        // affecting other fragments' setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        initBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; the layout is inflated only when the parent
        // returns null.
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = onCreateView;
        if (onCreateView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_share, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
    }

    /**
     * A share row whose id is absent from the layout is simply left without a listener.
     * loadShareMessage runs after wiring, so shareText is set each time a new view is created.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        View viewById = hasViews.internalFindViewById(R.id.shareEmail);
        View viewById2 = hasViews.internalFindViewById(R.id.shareFacebook);
        View viewById3 = hasViews.internalFindViewById(R.id.shareTwitter);
        if (viewById != null) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareFragment_.this.shareByEmail();
                }
            });
        }
        if (viewById2 != null) {
            viewById2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareFragment_.this.shareOnFacebook();
                }
            });
        }
        if (viewById3 != null) {
            viewById3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareFragment_.this.shareOnTwitter();
                }
            });
        }
        loadShareMessage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after rootView is set in onCreateView, which is why the lookups in onViewChanged
        // succeed.
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> cls, T t) {
        this.beanMap.put(cls, t);
    }
}
