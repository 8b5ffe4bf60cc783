/*
 * Subclass that connects the annotated activity to Android: it creates prefs, reads the Intent
 * extras, binds every view field by resource id, attaches click, long-click and menu handlers, and
 * routes activity results to the base methods. In onCreate it swaps in its own
 * OnViewChangedNotifier while init_ registers this object, restores the previous one, then sets
 * the layout. Each setContentView override then calls onViewChanged, which binds the views and
 * finally calls setupViews. Because of that order, prefs and certificate exist before any view
 * code runs.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.identities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

public final class IdentityViewDetail_
    extends IdentityViewDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Holds this instance as the listener notified each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class; getBean returns null for a class never put, and putBean replaces any earlier
     * bean of that class.
     */
    private final Map<Class<?> , Object> beanMap = new HashMap<>();

    /**
     * Runs before super.onCreate: prefs must exist before setupViews reads them, and the
     * registration lands in this instance's notifier because onCreate has swapped it in.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new VirtualTokenPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beanMap.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails only where the caller assigns the
        // result.
        return (T)findViewById(id);
    }

    /**
     * super runs first for every request code; the switch then routes 32 to the revoke PIN handler
     * and 38 to the keystore install handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 32:
                onEnterPinResult(resultCode);
                break;
            case 38:
                onKeystoreInstallResult(resultCode);
                break;
        }
    }

    /**
     * The previous notifier is restored right after super.onCreate, so only registrations made
     * during init_ go to this instance's notifier. setContentView comes last and triggers
     * onViewChanged.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_identity_view_detail);
    }

    /**
     * Only the home item is consumed here; every other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomeSelected();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each field by its layout id, then attaches listeners only to views that exist, so a
     * layout lacking a view leaves its field null with no listener. setupViews runs last so it
     * sees bound views.
     */
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        countryField = (EditText) hasViews.internalFindViewById(R.id.cerCountry);
        stateField = (EditText) hasViews.internalFindViewById(R.id.cerStateProvince);
        organizationField = (EditText) hasViews.internalFindViewById(R.id.cerOrganization);
        orgUnitField = (EditText) hasViews.internalFindViewById(R.id.cerOrganizationUnit);
        commonNameField = (EditText) hasViews.internalFindViewById(R.id.cerCommentName);
        emailField = (EditText) hasViews.internalFindViewById(R.id.cerEmailAddress);
        serialNumberField = (EditText) hasViews.internalFindViewById(R.id.cerSerialNumber);
        localityField = (EditText) hasViews.internalFindViewById(R.id.cerLocality);
        expiredDateField = (EditText) hasViews.internalFindViewById(R.id.cerExpiredDate);
        statusField = (EditText) hasViews.internalFindViewById(R.id.cerStatus);
        createdDateField = (EditText) hasViews.internalFindViewById(R.id.cerCreatedDate);
        countryLabel = (TextView) hasViews.internalFindViewById(R.id.cerCountryLabel);
        stateLabel = (TextView) hasViews.internalFindViewById(R.id.cerStateProvinceLabel);
        organizationLabel = (TextView) hasViews.internalFindViewById(R.id.cerOrganizationLabel);
        orgUnitLabel = (TextView) hasViews.internalFindViewById(R.id.cerOrganizationUnitLabel);
        localityLabel = (TextView) hasViews.internalFindViewById(R.id.cerLocalityLabel);
        approveButton = (Button) hasViews.internalFindViewById(R.id.btnApprove);
        passwordField = (EditText) hasViews.internalFindViewById(R.id.cerPassword);
        installLabelView = (TextView) hasViews.internalFindViewById(R.id.installLabel);
        revokeLabelView = (TextView) hasViews.internalFindViewById(R.id.revokeLabel);
        installButton = (Button) hasViews.internalFindViewById(R.id.btnInstall);
        revokeButton = (Button) hasViews.internalFindViewById(R.id.btnRevoke);
        certStatusLabelView = (TextView) hasViews.internalFindViewById(R.id.cerStatusLabel);
        // The toggle view is kept only as a local and used just for its click listener.
        View view_imbViewPassPhase = hasViews.internalFindViewById(R.id.imbViewPassPhase);
        if (approveButton!= null) {
            approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IdentityViewDetail_.this.onApproveClick();
                }
            });
        }
        if (installButton!= null) {
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IdentityViewDetail_.this.onCopyPasswordClick();
                }
            });
        }
        if (revokeButton!= null) {
            revokeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IdentityViewDetail_.this.onRevokeClick();
                }
            });
        }
        if (view_imbViewPassPhase!= null) {
            view_imbViewPassPhase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IdentityViewDetail_.this.togglePasswordVisibility();
                }
            });
        }
        if (passwordField!= null) {
            // Returning true consumes the long press, so the field's own long-press handling, such
            // as text selection, does not start.
            passwordField.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    IdentityViewDetail_.this.onPasswordLongClick();
                    return true;
                }
            });
        }
        setupViews();
    }

    /**
     * Each setContentView variant notifies after the content is set, so the views are rebound and
     * setupViews runs again on any later content change.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
