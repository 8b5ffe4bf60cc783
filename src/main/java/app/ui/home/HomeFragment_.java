/*
 * Subclass of HomeFragment that supplies what its annotations ask for: preferences, view lookups
 * and click bindings. onCreate installs this instance's notifier, creates preferences and
 * registers the fragment as a view-change listener, then puts back the previous notifier.
 * onCreateView keeps the root view, and onViewCreated fires the notifier, which calls
 * onViewChanged to fill every view field from the root, attach the click handlers and finally run
 * setupViews. onDestroyView clears the root and every view field, so each later view creation
 * takes the same path again.
 */
package app.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_ extends HomeFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. onViewCreated fires it, reaching each listener registered while
     * onCreate had it installed.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * Beans are keyed by class. putBean replaces any earlier bean of the same class, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    private View rootView;

    private void initPreferences(Bundle savedInstanceState) {
        preferences = new VirtualTokenPrefs(getActivity());
        // Registration goes to whichever notifier is current, and onCreate has just made that this
        // instance's notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T_BE extends Object> T_BE getBean(Class<T_BE> clazz) {
        return (T_BE) beans.get(clazz);
    }

    @Override
    public <T_OVC extends View> T_OVC internalFindViewById(int id) {
        // Lookups give null before onCreateView and after onDestroyView, since both depend on
        // rootView.
        if (rootView == null) {
            return null;
        }
        return (T_OVC) rootView.findViewById(id);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets preference setup and super.onCreate, so registrations made
        // during creation go to this fragment's notifier. Restoring the previous one afterwards
        // leaves any other notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initPreferences(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass gives no view, fragment_home is inflated with attachToRoot false,
        // because the fragment manager adds the view to the container itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references drops the old hierarchy while the fragment instance lives on,
        // and lets the null check in updatePendingCount see that no view exists.
        rootView = null;
        userNameText = null;
        virtualCardLink = null;
        signRequestGroup = null;
        tutorialGroup = null;
        pendingRequestCountText = null;
        signedCountText = null;
        validateEmailText = null;
        setupESignText = null;
        setupIdentityText = null;
        proceedSigningButton = null;
        backgroundLayout = null;
        foregroundLayout = null;
        otpLayout = null;
        qrcodeLayout = null;
        certLayout = null;
        virtualCardLayout = null;
        headerDocumentLayout = null;
        documentListView = null;

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the view with the matching id in fragment_home, and an id not found
        // leaves its field null.
        userNameText = hasViews.internalFindViewById(R.id.tvUserName);
        virtualCardLink = hasViews.internalFindViewById(R.id.tvGoToVirtualCard);
        signRequestGroup = hasViews.internalFindViewById(R.id.llSignRequestGroup);
        tutorialGroup = hasViews.internalFindViewById(R.id.llTutorialGroup);
        pendingRequestCountText = hasViews.internalFindViewById(R.id.tvNumberPendingRequest);
        signedCountText = hasViews.internalFindViewById(R.id.tvNumberSigned);
        validateEmailText = hasViews.internalFindViewById(R.id.tvValidateEmail);
        setupESignText = hasViews.internalFindViewById(R.id.tvSetupESign);
        setupIdentityText = hasViews.internalFindViewById(R.id.tvSetupIdentity);
        proceedSigningButton = hasViews.internalFindViewById(R.id.btnProceedSigningRequest);
        backgroundLayout = hasViews.internalFindViewById(R.id.backgroundLayout);
        foregroundLayout = hasViews.internalFindViewById(R.id.foregroundLayout);
        otpLayout = hasViews.internalFindViewById(R.id.otpLayout);
        qrcodeLayout = hasViews.internalFindViewById(R.id.qrcodeLayout);
        certLayout = hasViews.internalFindViewById(R.id.certLayout);
        virtualCardLayout = hasViews.internalFindViewById(R.id.virtualCardLayout);
        headerDocumentLayout = hasViews.internalFindViewById(R.id.headerDocumentLayout);
        documentListView = hasViews.internalFindViewById(R.id.documentListView);
        // These two rows are looked up only to attach click handlers and are not kept as fields.
        View view_llDocumentPending = hasViews.internalFindViewById(R.id.llDocumentPending);
        View view_llDocumentRecentEdit = hasViews.internalFindViewById(R.id.llDocumentRecentEdit);
        // Each handler is attached only when its view was found, so a missing view skips the
        // binding without error.
        if (view_llDocumentPending != null) {
            view_llDocumentPending.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onPendingDocumentsClick(view);
                }
            });
        }
        if (view_llDocumentRecentEdit != null) {
            view_llDocumentRecentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onRecentEditClick(view);
                }
            });
        }
        if (proceedSigningButton != null) {
            proceedSigningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onProceedSigningClick(view);
                }
            });
        }
        if (validateEmailText != null) {
            validateEmailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onValidateEmailClick(view);
                }
            });
        }
        if (setupESignText != null) {
            setupESignText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onSetupESignClick(view);
                }
            });
        }
        if (setupIdentityText != null) {
            setupIdentityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onSetupIdentityClick(view);
                }
            });
        }
        // Runs last on each view creation, so setupViews sees every field filled and rebuilds the
        // client, the account and the tile listeners for the new view.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when onCreateView has already set rootView, so the
        // lookups in onViewChanged succeed.
        notifier.notifyViewChanged(this);
    }

    @Override
    public <T_BE extends Object> void putBean(Class<T_BE> clazz, T_BE bean) {
        beans.put(clazz, bean);
    }

}
