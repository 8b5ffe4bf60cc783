/*
 * Shows one certificate's subject details, validity dates, status and pass phrase, and lets the
 * user install it or supersede it. The model comes in through the launching intent; after the
 * views are bound, setupViews creates the web service and loadCertificate tries to build an X509
 * certificate from the model, falling back to a server fetch by id when that fails. Server replies
 * come back through onSuccess, which sends a CertificateResponse to onCertificateFetched and a
 * ResponseBody to onRevoked. The certificate field is the shared state: every fill and status
 * refresh reads it, and a fetch replaces it.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.identities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.callback.MessageListener;
import app.callback.ResultListener;

import app.database.token.TokenRepository;
import app.database.token.VirtualTokenDatabase;

import com.google.android.material.snackbar.Snackbar;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.help.CertificateEmailHelper;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.CertificateWebService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.RevokeRequest;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.PermissionUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.security.cert.X509Certificate;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x500.AttributeTypeAndValue;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;

@EActivity(R.layout.activity_identity_secure_view_detail)
public class IdentitySecureViewDetail extends BaseAppCompatActivity implements MessageListener, ResultListener<Object> {

    /**
     * Set from the intent extras in readExtras and replaced by a successful fetch. While it is
     * null, setupViews skips loading and refreshStatus does nothing.
     */
    private CertificateModel certificate;

    @ViewById
    EditText countryField;
    @ViewById
    EditText stateField;
    @ViewById
    EditText organizationField;
    @ViewById
    EditText organizationUnitField;
    @ViewById
    EditText commonNameField;
    @ViewById
    EditText emailField;
    @ViewById
    EditText serialNumberField;
    @ViewById
    EditText passwordField;
    @ViewById
    EditText statusField;
    @ViewById
    EditText createdDateField;
    @ViewById
    EditText expiredDateField;

    @ViewById
    TextView countryLabel;
    @ViewById
    TextView stateLabel;
    @ViewById
    TextView organizationLabel;
    @ViewById
    TextView organizationUnitLabel;
    @ViewById
    TextView statusLabel;

    @ViewById
    TextView installLabel;
    @ViewById
    TextView revokeLabel;

    @ViewById
    Button installButton;
    @ViewById
    Button revokeButton;

    @ViewById
    Toolbar toolbar;

    @Pref
    VirtualTokenPrefs preferences;
    @Extra("mIsIntroSetupIdentityProcess")
    boolean isIntroSetupIdentityProcess;
    /**
     * Created in initService during setupViews, so it must exist before loadCertificate runs.
     * createCertificate and revokeCertificate both use it, and this activity acts as both its
     * message listener and its result listener.
     */
    private CertificateWebService service;

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no layout space.
     */
    private void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A certificate is inactive when it has expired or its status is Revoked or Unknown. Inactive
     * shows the status row in red and hides the install and revoke controls. Active writes the
     * active string in green, hides the status row and shows the controls.
     */
    private void refreshStatus() {

        if (certificate == null)
            return;

        // check expired
        boolean isActive = true;
        // equalsIgnoreCase makes the lower-casing of the enum name irrelevant, so a stored status
        // of "REVOKED" still matches. getStatus must not return null here, or this line throws.
        if (CertificateUtils.isExpired(certificate.getValidUntil()) || certificate.getStatus().equalsIgnoreCase(ECertificateStatus.Revoked.name().toLowerCase())
                || certificate.getStatus().equalsIgnoreCase(ECertificateStatus.Unknown.name().toLowerCase())) {
            isActive = false;
            // The inactive branch only sets the colour. The text shown is the raw status that
            // fillSubjectFields wrote earlier, so fillSubjectFields must run before this method.
            statusField.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
        } else {
            statusField.setText(getString(R.string.cer_status_active));
            statusField.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
        }

        setVisible(statusLabel, !isActive);
        setVisible(statusField, !isActive);

        setVisible(revokeButton, isActive);
        setVisible(installButton, isActive);
        setVisible(installLabel, isActive);
        setVisible(revokeLabel, isActive);
    }

    /**
     * Fills the model-backed fields first, then walks the attribute types of the subject name. ST,
     * CN, C, O, OU and E are mapped to their fields; any other type leaves field null and is
     * skipped. The state, country, organization and unit rows are shown only when their value is
     * non-empty. If one of those attributes is absent from the subject, its row keeps whatever
     * visibility it already had.
     */
    private void fillSubjectFields(X500Name x500name) {

        passwordField.setText(certificate.getPassPhrase());
        serialNumberField.setText(certificate.getSerialNumber());

        createdDateField.setText(DateUtils.convertUtcToLocal(certificate.getValidFrom()));
        expiredDateField.setText(DateUtils.convertUtcToLocal(certificate.getValidUntil()));

        statusField.setText(certificate.getStatus());

        ASN1ObjectIdentifier[] identifiers = x500name.getAttributeTypes();

        for (ASN1ObjectIdentifier identifier : identifiers) {
            EditText field = null;
            String val = "";
            // Only the first value of the first RDN of each type is used. With OU=A and OU=B in
            // the subject, the unit field shows A.
            RDN[] rdn = x500name.getRDNs(identifier);
            if (BCStyle.ST.equals(identifier)) {
                if (rdn.length <= 0)
                    continue;
                AttributeTypeAndValue[] typesAndValues = rdn[0].getTypesAndValues();
                if (typesAndValues.length <= 0)
                    continue;

                val = typesAndValues[0].getValue().toString();
                boolean isVal = !TextUtils.isEmpty(val);
                setVisible(stateLabel, isVal);
                setVisible(stateField, isVal);
                field = this.stateField;
            } else if (BCStyle.CN.equals(identifier)) {
                if (rdn.length <= 0)
                    continue;
                AttributeTypeAndValue[] typesAndValues = rdn[0].getTypesAndValues();
                if (typesAndValues.length <= 0)
                    continue;

                val = typesAndValues[0].getValue().toString();
                field = this.commonNameField;
            } else if (BCStyle.C.equals(identifier)) {
                if (rdn.length <= 0)
                    continue;
                AttributeTypeAndValue[] typesAndValues = rdn[0].getTypesAndValues();
                if (typesAndValues.length <= 0)
                    continue;

                val = typesAndValues[0].getValue().toString();

                boolean isVal = !TextUtils.isEmpty(val);
                setVisible(countryLabel, isVal);
                setVisible(countryField, isVal);
                field = this.countryField;
            } else if (BCStyle.O.equals(identifier)) {
                if (rdn.length <= 0)
                    continue;
                AttributeTypeAndValue[] typesAndValues = rdn[0].getTypesAndValues();
                if (typesAndValues.length <= 0)
                    continue;

                val = typesAndValues[0].getValue().toString();
                boolean isVal = !TextUtils.isEmpty(val);
                setVisible(organizationLabel, isVal);
                setVisible(organizationField, isVal);
                field = this.organizationField;
            } else if (BCStyle.OU.equals(identifier)) {
                if (rdn.length <= 0)
                    continue;
                AttributeTypeAndValue[] typesAndValues = rdn[0].getTypesAndValues();
                if (typesAndValues.length <= 0)
                    continue;
                val = typesAndValues[0].getValue().toString();
                boolean isVal = !TextUtils.isEmpty(val);
                setVisible(organizationUnitLabel, isVal);
                setVisible(organizationUnitField, isVal);
                field = this.organizationUnitField;
            } else if (BCStyle.E.equals(identifier)) {
                if (rdn.length <= 0)
                    continue;
                AttributeTypeAndValue[] typesAndValues = rdn[0].getTypesAndValues();
                if (typesAndValues.length <= 0)
                    continue;
                val = typesAndValues[0].getValue().toString();
                field = this.emailField;
            }

            // field is still null when the type matched none of the branches above, so unknown
            // attributes are dropped without error.
            if (field != null)
                field.setText(val);
        }

    }

    /**
     * The request is sent only when a network is available; otherwise a snackbar is shown and
     * nothing is sent. The outcome arrives through onSuccess as a ResponseBody, which goes to
     * onRevoked, or through onFailure. The fixed request arguments are passed as they stand.
     */
    private void revokeCertificate(String reason) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            AccountParams accountParams = VirtualTokenApplication_.getInstance().getAccountParams();
            RevokeRequest request = new RevokeRequest("URA", certificate.getCertificateId(), certificate.getSerialNumber(), "5", reason);

            service.revokeCertificate(accountParams, request, this);
        } else
            showNetworkErrorSnackbar();
    }

    private void onLoadDone() {
    }

    /**
     * Requests the certificate detail from the server by numeric id; the reply reaches onSuccess
     * as a CertificateResponse. parseInt throws NumberFormatException on an empty or non-numeric
     * id, and loadCertificate's catch absorbs it.
     */
    private void createCertificate(String certificateId) {
        int id = Integer.parseInt(certificateId);

        AccountParams accountParams = VirtualTokenApplication_.getInstance().getAccountParams();

        service.setLoadingMessage(getString(R.string.dialog_message_creating));
        service.requestCertificateDetail(id, accountParams, this);
    }

    /**
     * Takes the local path when the model decodes to a certificate: fill the fields, then refresh
     * the status, in that order. Otherwise, when online, it fetches by getCertificateId, using
     * getCertificateId2 if the first id is empty. Any exception only gets its stack trace printed.
     */
    private void loadCertificate() {
        try {
            X509Certificate x509Certificate = CertificateUtils.loadCertificate(certificate, this);
            if (x509Certificate != null) {
                X500Name x500Name = X500Name.getInstance(x509Certificate.getSubjectX500Principal().getEncoded());
                fillSubjectFields(x500Name);
                refreshStatus();

                onLoadDone();
            } else {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    String id = certificate.getCertificateId();

                    if (TextUtils.isEmpty(id)) {
                        id = certificate.getCertificateId2();
                    }

                    createCertificate(id);
                } else {
                    showNetworkErrorSnackbar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initService() {
        service = new CertificateWebService(this, this);
    }

    /**
     * A response without a certificate is ignored. The fetched model replaces the current one, and
     * the PKCS#12 bundle is first checked with an empty pass phrase. If that opens it, the model
     * is persisted and the fields and status are refreshed. Otherwise the user is asked for the
     * pass phrase.
     */
    private void onCertificateFetched(CertificateResponse certificateResponse) {
        if (certificateResponse.getCert() != null) {
            this.certificate = certificateResponse.getCert();

            // we need check password
            boolean pkcs12Valid = CertificateUtils.isPkcs12Valid(certificate.getCertificate_pkcs12(), "");
            if (pkcs12Valid) {
                certificate.setPassPhrase("");
                TokenRepository.getInstance(this).updateCertificateModel(certificate);

                refreshSubjectFields();
                refreshStatus();

                onLoadDone();

            } else {

                // prompt enter password
                promptPassword();
            }
        }
    }

    /**
     * Marks the stored record Revoked, then shows a dialog whose OK returns RESULT_OK to the
     * caller and closes the screen. The in-memory model keeps its old status.
     */
    private void onRevoked(ResponseBody responseBody) {

        TokenRepository.getInstance(this).updateCertificateModelPin(certificate, ECertificateStatus.Revoked.name());

        DialogUtils.createOkDialog(IdentitySecureViewDetail.this, getString(R.string.dialog_title), getString(R.string.certificate_revoked), new DialogUtils.OkListener() {
            @Override
            public void onOk() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }).show();
    }

    /**
     * Runs the same decode-and-fill steps as the local path of loadCertificate, without the status
     * refresh or the server fallback. If the model does not decode, the fields stay as they were.
     */
    private void refreshSubjectFields() {
        X509Certificate x509Certificate = null;
        try {
            x509Certificate = CertificateUtils.loadCertificate(certificate, this);
            if (x509Certificate != null) {
                X500Name x500Name = X500Name.getInstance(x509Certificate.getSubjectX500Principal().getEncoded());
                fillSubjectFields(x500Name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void supersedeCertificate() {
        revokeCertificate("Superseded");
    }

    /**
     * Shows a dialog that cannot be cancelled by tapping outside it. An empty or wrong entry shows
     * a toast and opens a fresh prompt. A pass phrase that opens the bundle is stored on the
     * model, persisted, and refilled into the fields, which include the password field. Cancel
     * just closes the dialog and leaves the pass phrase unset. refreshStatus is not called on this
     * path.
     */
    private void promptPassword() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.view_enter_password, null);
        builder.setView(view);

        builder.setTitle(getString(R.string.dialog_title));
        final EditText edtPassword = view.findViewById(R.id.edtPassword);

        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String password = edtPassword.getText().toString();

                if (TextUtils.isEmpty(password)) {
                    showGlobalToast(getString(R.string.error_empty_password));
                    // prompt enter password
                    promptPassword();
                } else {
                    boolean pkcs12Valid = CertificateUtils.isPkcs12Valid(certificate.getCertificate_pkcs12(), password);
                    if (pkcs12Valid) {
                        dialog.dismiss();

                        certificate.setPassPhrase(password);
                        TokenRepository.getInstance(IdentitySecureViewDetail.this).updateCertificateModel(certificate);

                        refreshSubjectFields();

                    } else {
                        showGlobalToast(getString(R.string.error_wrong_password));
                        // prompt enter password
                        promptPassword();
                    }

                }
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Closes any progress indicator that an earlier onMessage opened.
     */
    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    /**
     * Runs only when both PermissionUtils and the WRITE_EXTERNAL_STORAGE check pass. It never asks
     * for the permission, so without it the menu action does nothing.
     */
    @OptionsItem
    void exportCertificate() {
        if (PermissionUtils.isStorageGranted(this)) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Logger.logDebug("Write file Permission", "Write file is enabled !");

                if (this.certificate != null) {
                    try {
                        CertificateEmailHelper.sendCertificateEmail(this.certificate, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        VirtualTokenDatabase.deleteCertificates();
                    }
                } else {
                    Toast.makeText(IdentitySecureViewDetail.this, "Certificate is empty", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Runs after injection and before the views exist. It reads the Serializable stored under
     * "CertificateModel"; with no extras, certificate stays null.
     */
    @AfterInject
    void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            certificate = (CertificateModel) bundle.getSerializable("CertificateModel");
        }
    }

    /**
     * The order matters: initService has to run before loadCertificate, because the server
     * fallback uses the service. The snackbar appears only when isIntroSetupIdentityProcess is
     * set.
     */
    @AfterViews
    void setupViews() {
        setupToolbar(this.toolbar, R.string.secure_certificate);

        if (isIntroSetupIdentityProcess) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.cer_notify_created), Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(Color.GREEN).show();
        }

        initService();

        if (certificate != null) {
            loadCertificate();
        }

    }

    /**
     * Casts the error to String, so a non-String error would throw ClassCastException.
     */
    @Override
    public void onFailure(Object error) {
        showDialogOnUiThread(getString(R.string.dialog_title), (String) error);
    }

    /**
     * Puts the pass phrase on the clipboard, using the framework clipboard on API 11 and up and
     * the legacy text clipboard below that. It then passes the PKCS#12 bundle to
     * CertificateUtils.installPkcs12, so the pass phrase is on the clipboard while that runs.
     * certificate must be non-null here.
     */
    @Click
    void copyPassword() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API 11
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.str_copy_text_to_clipboard), passwordField.getText());
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(passwordField.getText());
        }

        CertificateUtils.installPkcs12(certificate.getCertificate_pkcs12(), this);
    }

    /**
     * When a PIN is set, it opens the PIN screen with request 32, and onPinResult supersedes only
     * on RESULT_OK. Without a PIN it supersedes at once. Both paths end in revokeCertificate with
     * reason "Superseded".
     */
    @Click
    void onInstallClick() {

        if (preferences.isPinSet().get()) {
            launchActivityForResultWithExtras(EnterPinActivity_.class, 32, true, "key_pin");
        } else {
            supersedeCertificate();
        }
    }

    /**
     * Copies the pass phrase in the same way as copyPassword, but confirms with a toast and does
     * not install anything.
     */
    @LongClick
    void copyPasswordOnLongClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API 11
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.str_copy_text_to_clipboard), passwordField.getText());
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(passwordField.getText());
        }

        Toast.makeText(this, getString(R.string.str_copy_text_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(message);
    }

    /**
     * Dispatches on the result type. A null result only closes the progress indicator, and any
     * other type is ignored.
     */
    @Override
    public void onSuccess(Object object) {
        if (object == null) {
            dismissProgress();
        } else if (object instanceof CertificateResponse) {
            onCertificateFetched((CertificateResponse) object);
        } else if (object instanceof ResponseBody) {
            onRevoked((ResponseBody) object);
        }
    }

    @OptionsItem(android.R.id.home)
    void onHomeSelected() {
        finish();
    }

    /**
     * Only the exact value TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (0x01 | 0x80 = 0x81)
     * counts as masked and is switched to plain text. Any other input type becomes masked. The
     * caret is then moved to the end of the text.
     */
    @Click
    void togglePasswordVisibility() {
        if (this.passwordField.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT))
            this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
        else {
            this.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        this.passwordField.setSelection(this.passwordField.getText().toString().length());
    }

    /**
     * Request 32 is the PIN check started in onInstallClick; a result other than RESULT_OK
     * supersedes nothing.
     */
    @OnActivityResult(32)
    void onPinResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            supersedeCertificate();
        }
    }

    /**
     * Only logs the outcome of request 38 and changes no state.
     */
    @OnActivityResult(38)
    void onKeystoreResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            Logger.logDebug(">>>>", "Install keystore successfully!");
        } else Logger.logDebug(">>>>", "Install keystore failed!");
    }
}
