/*
 * Adds the view-binding and threading plumbing that ProfileFragment relies on. During onCreate it
 * installs its own OnViewChangedNotifier, registers itself with it, creates the prefs and turns on
 * the options menu. Once the view exists, onViewCreated fires that notifier, so onViewChanged
 * copies each widget into the parent's fields, wires the click handlers and then calls initViews.
 * onDestroyView clears every one of those references. The three update methods pass the parent's
 * code to UiThreadExecutor, so it runs on the main thread whichever thread calls them.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.ValidationRequestResult;
import com.elnovik.wisesign.seychelles.view.CircleImageView;
import com.elnovik.wisesign.seychelles.view.PasswordStrengthView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_ extends ProfileFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; listeners registered while it is the current notifier (during
     * onCreate) are called when onViewCreated notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, internalFindViewById
     * returns null for every id.
     */
    private View rootView;

    /**
     * Bean registry keyed by class; putBean with a class that is already present replaces the
     * earlier object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing was put for the class; the cast is unchecked, so a type
        // mismatch only shows up where the caller uses the result.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returning null instead of throwing lets onViewChanged leave a field null for an id the
        // layout lacks, which the null checks before setOnClickListener then skip.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The order matters: this notifier becomes current before init_ registers the listener, so
        // the registration lands here, and the previous notifier is restored afterwards so that
        // components created later do not attach to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins; only when it returns null is fragment_profile
        // inflated, with attachToRoot false because the fragment framework adds the view to the
        // container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super so the parent's onDestroyView can still touch the
        // widgets; clearing them releases the old view tree while the fragment instance lives on,
        // and the next onViewChanged fills them again.
        super.onDestroyView();
        rootView = null;
        swipeRefresh = null;
        photoView = null;
        passwordStrengthView = null;
        percentText = null;
        certImage = null;
        esignImage = null;
        certButton = null;
        idView = null;
        nameView = null;
        genderView = null;
        firstNameView = null;
        lastNameView = null;
        dobView = null;
        emailView = null;
        certStatusView = null;
        countryView = null;
        displayCountryView = null;
        stateView = null;
        stateValueView = null;
        organizationView = null;
        organizationValueView = null;
        roleView = null;
        kycInfoView = null;
        priceView = null;
        actionButton = null;
        revalidatedView = null;
        extendButton = null;
        addressView = null;
        addressValueView = null;
        cityView = null;
        cityValueView = null;
        mobileView = null;
        mobileValueView = null;
        healthView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null if the id is not in the current layout, and each result is cast
        // to the declared type of the field it fills.
        swipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        photoView = (CircleImageView) hasViews.internalFindViewById(R.id.imgUserAvatar);
        passwordStrengthView = (PasswordStrengthView) hasViews.internalFindViewById(R.id.progressBarTrustLevelProfile);
        percentText = (TextView) hasViews.internalFindViewById(R.id.tvTrustPercent);
        certImage = (ImageView) hasViews.internalFindViewById(R.id.imgCertType);
        esignImage = (ImageView) hasViews.internalFindViewById(R.id.imgESign);
        certButton = (Button) hasViews.internalFindViewById(R.id.btnExtendCert);
        idView = (TextView) hasViews.internalFindViewById(R.id.tvNIN);
        nameView = (TextView) hasViews.internalFindViewById(R.id.tvUserName);
        genderView = (TextView) hasViews.internalFindViewById(R.id.tvGender);
        firstNameView = (TextView) hasViews.internalFindViewById(R.id.tvFirstName);
        lastNameView = (TextView) hasViews.internalFindViewById(R.id.tvLastName);
        dobView = (TextView) hasViews.internalFindViewById(R.id.tvDateOfBirth);
        emailView = (TextView) hasViews.internalFindViewById(R.id.tvUserEmail);
        certStatusView = (TextView) hasViews.internalFindViewById(R.id.tvCertExpireDate);
        countryView = (TextView) hasViews.internalFindViewById(R.id.tvCountryTitle);
        displayCountryView = (TextView) hasViews.internalFindViewById(R.id.tvCountry);
        stateView = (TextView) hasViews.internalFindViewById(R.id.tvStateProvinceTitle);
        stateValueView = (TextView) hasViews.internalFindViewById(R.id.tvStateProvince);
        organizationView = (TextView) hasViews.internalFindViewById(R.id.tvOrganizationTitle);
        organizationValueView = (TextView) hasViews.internalFindViewById(R.id.tvOrganization);
        roleView = (TextView) hasViews.internalFindViewById(R.id.tvLevel);
        kycInfoView = (TextView) hasViews.internalFindViewById(R.id.tvLevelDetail);
        priceView = (TextView) hasViews.internalFindViewById(R.id.tvPrice);
        actionButton = (Button) hasViews.internalFindViewById(R.id.btnUpgrade);
        revalidatedView = (TextView) hasViews.internalFindViewById(R.id.tvKycDetail);
        extendButton = (Button) hasViews.internalFindViewById(R.id.btnRevalidate);
        addressView = (TextView) hasViews.internalFindViewById(R.id.tvAddressTitle);
        addressValueView = (TextView) hasViews.internalFindViewById(R.id.tvAddress);
        cityView = (TextView) hasViews.internalFindViewById(R.id.tvCityTitle);
        cityValueView = (TextView) hasViews.internalFindViewById(R.id.tvCity);
        mobileView = (TextView) hasViews.internalFindViewById(R.id.tvPhoneNumberTitle);
        mobileValueView = (TextView) hasViews.internalFindViewById(R.id.tvPhoneNumber);
        healthView = (TextView) hasViews.internalFindViewById(R.id.healthCard);
        // These two views are needed only to attach click handlers, so they stay local rather than
        // becoming fields.
        View view_editesign = hasViews.internalFindViewById(R.id.imgEditESign);
        View view_myqrcode = hasViews.internalFindViewById(R.id.myQrCode);
        // The certificate button routes to onVallaLiaClick, the edit icon to onEsignCreateClick,
        // the e-sign image to onEsignIntroClick and the QR view to onScanClick.
        if (certButton != null) {
            certButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVallaLiaClick();
                }
            });
        }
        if (view_editesign != null) {
            view_editesign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEsignCreateClick();
                }
            });
        }
        if (esignImage != null) {
            esignImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEsignIntroClick();
                }
            });
        }
        if (view_myqrcode != null) {
            view_myqrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onScanClick();
                }
            });
        }

        // Runs last, once every field is assigned and every listener attached, so initViews can
        // read any widget.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Called after super.onViewCreated, when rootView has already been set by onCreateView, so
        // the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> aClass, T t) {
        beans_.put(aClass, t);
    }

    private void init_(Bundle bundle) {
        // Built in onCreate, where getActivity already returns the host activity, so prefs is
        // ready before any view code uses it.
        prefs = new VirtualTokenPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_profile, menu);
        // Keeps the edit item for the parent class to use; it is null if menu_profile has no
        // actionEdit item.
        optionsMenuItem = menu.findItem(R.id.actionEdit);

        // super runs after inflation so the parent sees the items that were just added.
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning true consumes the edit action; every other item falls through to the parent.
        if (menuItem.getItemId() == R.id.actionEdit) {
            onEditProfileClick();
            return true;
        }
        return (super.onOptionsItemSelected(menuItem));
    }

    @Override
    void updateCertificateView() {
        // The parent's updateCertificateView is posted to the main thread with no delay, so the
        // call returns before it runs and widgets are touched only on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment_.super.updateCertificateView();
            }
        }, 0L);
    }
    @Override
    public void applyValidationResult(final ValidationRequestResult item) {
        // item is final so the posted runnable can hand the same result to the parent once it runs
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment_.super.applyValidationResult(item);
            }
        }, 0L);
    }
    @Override
    void bindAccount(final Account user) {
        // Same main-thread posting as above; user is captured so the parent binds this account
        // when the runnable runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ProfileFragment_.super.bindAccount(user);
            }
        }, 0L);
    }
}
