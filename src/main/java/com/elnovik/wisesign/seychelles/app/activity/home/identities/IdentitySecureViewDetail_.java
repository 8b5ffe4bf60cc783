/*
 * Subclass that connects the annotated activity to Android's lifecycle. onCreate runs init_
 * (preferences and extras) before super.onCreate. setContentView then notifies onViewChanged,
 * which binds the view fields, attaches the click handlers and finally calls setupViews. This
 * order makes readExtras run before setupViews. Activity results and menu items are routed to the
 * annotated methods by request code and item id.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.identities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IdentitySecureViewDetail_
    extends IdentitySecureViewDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects view-change listeners for this activity; each setContentView override tells it that
     * the views changed.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class. getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object> ();

    /**
     * Must run before super.onCreate: it registers this activity for view changes, creates the
     * preferences and reads the extras, all before any view exists.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preferences = new VirtualTokenPrefs(this);
        injectExtras_();
        readExtras();
    }

    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("mIsIntroSetupIdentityProcess")) {
            isIntroSetupIdentityProcess = extras.getBoolean("mIsIntroSetupIdentityProcess");
        }
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 32:
                onPinResult(resultCode);
                break;
            case 38:
                onKeystoreResult(resultCode);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The override below notifies viewChangedNotifier_,
        // which calls onViewChanged and binds the views.
        setContentView(R.layout.activity_identity_secure_view_detail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_certificate_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen and actionExport starts the export. Both report the item as handled,
     * and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomeSelected();
                return true;
            case R.id.actionExport:
                exportCertificate();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound by resource id, and the ids do not always follow the field names: for
        // example, commonNameField is bound from cerCommentName. Each missing view leaves its
        // field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        countryField = ((EditText) hasViews.internalFindViewById(R.id.cerCountry));
        stateField = ((EditText) hasViews.internalFindViewById(R.id.cerStateProvince));
        organizationField = ((EditText) hasViews.internalFindViewById(R.id.cerOrganization));
        organizationUnitField = ((EditText) hasViews.internalFindViewById(R.id.cerOrganizationUnit));
        commonNameField = ((EditText) hasViews.internalFindViewById(R.id.cerCommentName));
        emailField = ((EditText) hasViews.internalFindViewById(R.id.cerEmailAddress));
        serialNumberField = ((EditText) hasViews.internalFindViewById(R.id.cerSerialNumber));
        passwordField = ((EditText) hasViews.internalFindViewById(R.id.cerPassword));
        statusField = ((EditText) hasViews.internalFindViewById(R.id.cerStatus));
        createdDateField = ((EditText) hasViews.internalFindViewById(R.id.cerCreatedDate));
        expiredDateField = ((EditText) hasViews.internalFindViewById(R.id.cerExpiredDate));
        countryLabel = ((TextView) hasViews.internalFindViewById(R.id.cerCountryLabel));
        stateLabel = ((TextView) hasViews.internalFindViewById(R.id.cerStateProvinceLabel));
        organizationLabel = ((TextView) hasViews.internalFindViewById(R.id.cerOrganizationLabel));
        organizationUnitLabel = ((TextView) hasViews.internalFindViewById(R.id.cerOrganizationUnitLabel));
        statusLabel = ((TextView) hasViews.internalFindViewById(R.id.cerStatusLabel));
        installLabel = ((TextView) hasViews.internalFindViewById(R.id.installLabel));
        revokeLabel = ((TextView) hasViews.internalFindViewById(R.id.revokeLabel));
        installButton = ((Button) hasViews.internalFindViewById(R.id.btnInstall));
        revokeButton = ((Button) hasViews.internalFindViewById(R.id.btnRevoke));
        View view_imbViewPassPhase = hasViews.internalFindViewById(R.id.imbViewPassPhase);
        // The install button runs copyPassword, which copies the pass phrase and installs the
        // bundle. The revoke button runs onInstallClick, which checks the PIN and supersedes. Each
        // listener is attached only when its view exists.
        if (installButton != null) {
            installButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    IdentitySecureViewDetail_.this.copyPassword();
                }

            }
            );
        }
        if (revokeButton != null) {
            revokeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    IdentitySecureViewDetail_.this.onInstallClick();
                }

            }
            );
        }
        if (view_imbViewPassPhase != null) {
            view_imbViewPassPhase.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    IdentitySecureViewDetail_.this.togglePasswordVisibility();
                }

            }
            );
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        if (passwordField != null) {
            passwordField.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    IdentitySecureViewDetail_.this.copyPasswordOnLongClick();
                    return true;
                }

            }
            );
        }
        // Called last, once every field is bound and every listener attached, because setupViews
        // and the loading it starts write into these views.
        setupViews();
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Each setContentView variant notifies the listeners after the layout is set, so the fields
     * are bound whichever variant is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

}
