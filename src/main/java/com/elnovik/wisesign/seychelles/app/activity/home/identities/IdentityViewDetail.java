/*
 * Shows the details of one certificate passed in the launching Intent and lets the user copy its
 * passphrase, install its PKCS#12 bundle, revoke it, or approve a pending document with it. The
 * certificate arrives through readIntentExtras before the views exist. Once views are bound,
 * setupViews creates the certificate service; if a certificate was found, loadCertificateDetails
 * parses its X.509 data, fills the subject fields and then decides which actions are shown. Revoke
 * and approve may first pass through the PIN screen, whose outcome comes back by request code.
 * Network results return through the MessageListener and ResultListener methods on this same
 * object, so progress, success and failure share one dialog flow.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.identities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.callback.MessageListener;
import app.callback.ResultListener;
import app.database.token.TokenRepository;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.esign.ESignCreateActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.help.EDocStatus;
import com.elnovik.wisesign.seychelles.help.EDocumentType;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.CertificateWebService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.DocumentService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.RevokeRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.ApproveDocumentParams;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.security.cert.X509Certificate;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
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

/**
 * Screen showing one certificate's subject fields, status and passphrase, with actions to approve
 * a document, install the PKCS#12 bundle and revoke. It is its own listener for both web services:
 * onMessage shows progress, onSuccess and onFailure receive results.
 */
@EActivity(R.layout.activity_identity_view_detail)
public class IdentityViewDetail extends BaseAppCompatActivity implements MessageListener, ResultListener<Object> {
    /**
     * Created in setupViews with this activity as both context and listener; revokeCertificate
     * calls it directly, so it must exist before any revoke starts.
     */
    private CertificateWebService certificateApi;
    @ViewById
    Toolbar toolbar;
    @ViewById
    EditText countryField;
    @ViewById
    EditText stateField;
    @ViewById
    EditText organizationField;
    @ViewById
    EditText orgUnitField;
    @ViewById
    EditText commonNameField;
    @ViewById
    EditText emailField;
    @ViewById
    EditText serialNumberField;
    @ViewById
    EditText localityField;
    @ViewById
    EditText expiredDateField;
    @ViewById
    EditText createdDateField;
    @ViewById
    EditText statusField;
    @ViewById
    TextView countryLabel;
    @ViewById
    TextView stateLabel;
    @ViewById
    TextView organizationLabel;
    @ViewById
    TextView orgUnitLabel;
    @ViewById
    TextView localityLabel;
    @ViewById
    Button approveButton;
    @ViewById
    Button installButton;
    @ViewById
    Button revokeButton;
    @ViewById
    TextView certStatusLabelView;
    @ViewById
    EditText passwordField;
    @ViewById
    TextView installLabelView;
    @ViewById
    TextView revokeLabelView;

    /**
     * Set by the subclass before super.onCreate; supplies the account email, the session token and
     * whether a PIN is set.
     */
    @Pref
    VirtualTokenPrefs prefs;

    /**
     * Read from the Intent extra "CertificateModel"; stays null if the extra is missing, in which
     * case no details load and updateButtonVisibility is never reached.
     */
    private CertificateWK certificate;
    /**
     * Pending document to approve; whether it is set decides if the approve button shows and if a
     * revoke success also marks and deletes a document.
     */
    private DocumentWK document;

    /**
     * Used only by approveDocument, which does nothing while this is null.
     */
    private DocumentService documentApi;

    /**
     * Builds approval parameters from the document's signing code, the certificate thumbprint and
     * the signature type, and sends them with the stored email and session token. Does nothing
     * unless both document and documentApi are non-null.
     */
    private void approveDocument() {
        if (document != null && documentApi != null) {
            ApproveDocumentParams params;
            // A normal signature sends no drawn signature; every other type also carries the
            // stored e-signature's width, height and data.
            if (EDocumentType.SignNormal.getValue() == document.getSigType()) {
                params = new ApproveDocumentParams(
                        document.getSigningCode(),
                        certificate.getThumbPrint(),
                        document.getSigType());
            } else {
                ESign eSign = TokenRepository.getInstance(this).getESign();
                // Without a stored e-signature no request is sent; the dialog only offers to open
                // the e-signature creation screen, and approval must be started again afterwards.
                if (eSign == null) {
                    DialogUtils.createTwoButtonDialog(this,
                            getString(R.string.dialog_title),
                            getString(R.string.str_signing_require_e_signature),
                            getString(R.string.btn_continue),
                            getString(R.string.btn_cancel),
                            new DialogUtils.ConfirmListener() {
                                @Override
                                public void onPositive() {
                                    Intent intent = new Intent();
                                    intent.setClass(IdentityViewDetail.this, ESignCreateActivity_.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onNegative() {
                                }
                            }
                    ).setCancelable(false).show();
                    return;
                }

                params = new ApproveDocumentParams(
                        document.getSigningCode(),
                        certificate.getThumbPrint(),
                        document.getSigType(),
                        eSign.getWith(),
                        eSign.getHeight(),
                        eSign.getData());
            }

            documentApi.setMessage(getString(R.string.dialog_message_approve));
            documentApi.approveDocument(
                    prefs.getEmail().get(),
                    prefs.getSessionToken().get(),
                    params, this);
        }

    }

    /**
     * Sends a revoke request with this certificate's key id and serial number and the given
     * reason, using the account parameters held by the application object; the two fixed string
     * arguments are passed through as they are. Without a network connection nothing is sent and a
     * network error snackbar is shown instead.
     */
    private void revokeCertificate(String reasonCode) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            AccountParams accountParams = VirtualTokenApplication_.getInstance().getAccountParams();
            RevokeRequest revokeRequest = new RevokeRequest("URA", certificate.getKeyId(),
                    certificate.getSerialNumber(), "5", reasonCode);
            certificateApi.revokeCertificate(accountParams, revokeRequest, this);
        } else {
            showNetworkErrorSnackbar();
        }

    }

    /**
     * Parses the stored certificate, decodes its subject, then fills the fields and sets button
     * visibility in that order. A null parse result leaves everything at layout defaults; an
     * exception is only printed, so fields already filled stay and the rest keep their defaults.
     */
    private void loadCertificateDetails() {
        try {
            X509Certificate x509Certificate = CertificateUtils.parseCertificate(certificate.getCertificate());
            if (x509Certificate != null) {
                // Re-reads the subject's DER encoding as an X500Name so its attributes can be
                // looked up by BCStyle object identifier.
                X500Name x500name = X500Name.getInstance(x509Certificate.getSubjectX500Principal().getEncoded());
                fillSubjectFields(x500name);
                updateButtonVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCertificateApi() {
        certificateApi = new CertificateWebService(this, this);
    }

    /**
     * Reports RESULT_OK with an empty Intent to the launching activity and closes this screen.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }
    /**
     * Marks the certificate Revoked in local storage, then shows a dialog whose OK finishes with
     * RESULT_OK. When a document is attached, it is also marked Signed with the current time and
     * deleted from storage, and a second dialog is shown whose OK finishes without setting a
     * result; a deletion failure is only printed and does not stop that dialog.
     */
    private void onRevokeSuccess(ResponseBody responseBody) {
        TokenRepository.getInstance(this).updateCertificateWKPin(certificate, ECertificateStatus.Revoked.name());
        DialogUtils.createOkDialog(this, getString(R.string.dialog_title),
                getString(R.string.certificate_revoked),
                () -> finishWithResult()).show();
        if (document != null) {
            document.setStatus(EDocStatus.Signed.name());
            document.setSignedTime(DateUtils.currentDateTime());
            try {
                TokenRepository.getInstance(this).deleteDocument(document);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            showDialogWithCallback(getString(R.string.dialog_title),
                    getString(R.string.signature_document_signed),
                    new DialogUtils.OkListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    });
        }
    }

    /**
     * Revocation started from the revoke button, with or without the PIN step, always uses the
     * reason "Superseded".
     */
    private void supersedeCertificate() {
        revokeCertificate("Superseded");
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no layout space.
     */
    private void setVisibleIf(View view, boolean b) {
        view.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the approve button only when a document is attached. The certificate counts as usable
     * when it is not expired and its status is neither Revoked nor Unknown, compared without case.
     * A usable one shows the active text in green plus the install and revoke actions; otherwise
     * the status row appears in red with the stored status text. For example, status "REVOKED"
     * gives isEnabled false: the status label and field appear, while install and revoke are
     * hidden.
     */
    private void updateButtonVisibility() {
        setVisibleIf(approveButton, document != null);
        // With no certificate the method returns before touching any other view, so their
        // visibility stays as the layout defines it.
        boolean isEnabled = certificate == null ? false : true;
        if (isEnabled) {
            isEnabled = !CertificateUtils.isExpired(certificate.expiredDate) &&
                    !certificate.getStatus().equalsIgnoreCase(ECertificateStatus.Revoked.name().toLowerCase()) &&
                    !certificate.getStatus().equalsIgnoreCase(ECertificateStatus.Unknown.name().toLowerCase());

            if (isEnabled) {
                statusField.setText(getString(R.string.cer_status_active));
                statusField.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
            } else {
                statusField.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            }

        } else {
            return;
        }

        setVisibleIf(certStatusLabelView, !isEnabled);
        setVisibleIf(statusField, !isEnabled);
        setVisibleIf(revokeButton, isEnabled);
        setVisibleIf(installButton, isEnabled);
        setVisibleIf(installLabelView, isEnabled);
        setVisibleIf(revokeLabelView, isEnabled);

    }


    /**
     * Fills the non-subject fields from the stored model first, then walks every attribute type
     * present in the subject. For state, common name, country, organization, unit, email and
     * locality it takes only the first value of the first RDN of that type; other types are
     * ignored. State, country, organization, unit and locality also show or hide their label and
     * field by whether the value is empty, while types absent from the subject leave their views
     * at the layout default.
     */
    private void fillSubjectFields(X500Name name) {
        passwordField.setText(certificate.passPhrase);
        serialNumberField.setText(certificate.getSerialNumber());
        createdDateField.setText(DateUtils.convertUtcToLocal(certificate.validFrom));
        statusField.setText(certificate.getStatus());

        // The expiry field is left untouched when no expiry date is stored, so no conversion is
        // attempted on an empty value.
        String expired = certificate.getExpiredDate();
        if (!TextUtils.isEmpty(expired)) {
            expiredDateField.setText(DateUtils.convertUtcToLocal(expired));
        }

        // The account email is the default; an E attribute in the subject later replaces it.
        emailField.setText(prefs.getEmail().get());

        for (ASN1ObjectIdentifier asn1ObjectIdentifier: name.getAttributeTypes()) {
            RDN[] rdnArray = name.getRDNs(asn1ObjectIdentifier);
            String value = null;
            if (BCStyle.ST.equals(asn1ObjectIdentifier)) {
                // An empty RDN array, or an RDN with no values, skips this type instead of
                // indexing past the end; each branch below repeats the same two guards.
                if (rdnArray.length <= 0) {
                    continue;
                }

                AttributeTypeAndValue[] attributeTypeAndValues = rdnArray[0].getTypesAndValues();
                if (attributeTypeAndValues.length <= 0) {
                    continue;
                }

                value = attributeTypeAndValues[0].getValue().toString();
                boolean isV = !TextUtils.isEmpty(value);

                setVisibleIf(stateLabel, isV);
                setVisibleIf(stateField, isV);
                stateField.setText(value);
            } else if (BCStyle.CN.equals(asn1ObjectIdentifier)) {
                if (rdnArray.length <= 0) {
                    continue;
                }

                AttributeTypeAndValue[] attributeTypeAndValues = rdnArray[0].getTypesAndValues();
                if (attributeTypeAndValues.length <= 0) {
                    continue;
                }

                value = attributeTypeAndValues[0].getValue().toString();
                commonNameField.setText(value);
            } else if (BCStyle.C.equals(asn1ObjectIdentifier)) {
                if (rdnArray.length <= 0) {
                    continue;
                }

                AttributeTypeAndValue[] attributeTypeAndValues = rdnArray[0].getTypesAndValues();
                if (attributeTypeAndValues.length <= 0) {
                    continue;
                }

                value = attributeTypeAndValues[0].getValue().toString();
                boolean isV = !TextUtils.isEmpty(value);
                setVisibleIf(countryLabel, isV);
                setVisibleIf(countryField, isV);
                countryField.setText(value);
            } else if (BCStyle.O.equals(asn1ObjectIdentifier)) {
                if (rdnArray.length <= 0) {
                    continue;
                }

                AttributeTypeAndValue[] attributeTypeAndValues = rdnArray[0].getTypesAndValues();
                if (attributeTypeAndValues.length <= 0) {
                    continue;
                }

                value = attributeTypeAndValues[0].getValue().toString();
                boolean isV = !TextUtils.isEmpty(value);
                setVisibleIf(organizationLabel, isV);
                setVisibleIf(organizationField, isV);
                organizationField.setText(value);
            } else if (BCStyle.OU.equals(asn1ObjectIdentifier)) {
                if (rdnArray.length <= 0) {
                    continue;
                }

                AttributeTypeAndValue[] attributeTypeAndValues = rdnArray[0].getTypesAndValues();
                if (attributeTypeAndValues.length <= 0) {
                    continue;
                }

                value = attributeTypeAndValues[0].getValue().toString();
                boolean isV = !TextUtils.isEmpty(value);
                setVisibleIf(orgUnitLabel, isV);
                setVisibleIf(orgUnitField, isV);
                orgUnitField.setText(value);
            } else if (BCStyle.E.equals(asn1ObjectIdentifier)) {
                if (rdnArray.length <= 0) {
                    continue;
                }

                AttributeTypeAndValue[] attributeTypeAndValues = rdnArray[0].getTypesAndValues();
                if (attributeTypeAndValues.length <= 0) {
                    continue;
                }

                value = attributeTypeAndValues[0].getValue().toString();
                emailField.setText(value);
            } else if (BCStyle.L.equals(asn1ObjectIdentifier)) {
                if (rdnArray.length <= 0) {
                    continue;
                }

                AttributeTypeAndValue[] attributeTypeAndValues = rdnArray[0].getTypesAndValues();
                if (attributeTypeAndValues.length <= 0) {
                    continue;
                }

                value = attributeTypeAndValues[0].getValue().toString();
                boolean isV = !TextUtils.isEmpty(value);
                setVisibleIf(localityLabel, isV);
                setVisibleIf(localityField, isV);
                localityField.setText(value);
            }
        }
    }

    /*
    EVENTS
     */

    @Override
    public void onLoadingFinished() {
        // Closes the progress dialog opened through onMessage when loading ends.
        dismissProgress();
    }

    /**
     * Runs from the subclass's init_ before super.onCreate, so certificate is set before the views
     * are bound and setupViews reads it.
     */
    @AfterInject
    void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            certificate = (CertificateWK) bundle.getSerializable("CertificateModel");
        }
    }

    /**
     * Runs after the views are bound. The certificate service is created even when no certificate
     * arrived; the details load only when one did.
     */
    @AfterViews
    void setupViews() {
        setupToolbar(toolbar, R.string.title_activity_advanced_cer_detail);
        initCertificateApi();
        if (certificate != null) {
            loadCertificateDetails();
        }
    }

    /**
     * With a PIN set, approval waits for the PIN screen (request 33). That result handler approves
     * the document once the PIN is entered.
     */
    @Click
    void onApproveClick() {
        if (prefs.isPinSet().get()) {
            launchActivityForResultWithExtras(EnterPinActivity_.class, 33, Boolean.TRUE, "key_pin");
        } else {
            approveDocument();
        }
    }

    /**
     * Copies the passphrase to the clipboard, then hands the stored PKCS#12 bundle to
     * CertificateUtils.installPkcs12 with this activity; unlike the long-click copy, no toast is
     * shown.
     */
    @Click
    void onCopyPasswordClick() {

        // Before API 11 only the older text ClipboardManager exists, so the copy uses setText on
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(getString(R.string.str_copy_text_to_clipboard), passwordField.getText());
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(passwordField.getText());
        }

        CertificateUtils.installPkcs12(certificate.certificate_pkcs12, this);


    }

    /**
     * With a PIN set, this waits for the PIN screen (request 32), and a successful PIN leads to
     * supersedeCertificate.
     */
    @Click
    void onRevokeClick() {
        if (prefs.isPinSet().get()) {
            launchActivityForResultWithExtras(EnterPinActivity_.class,
                    32,
                    Boolean.TRUE,
                    "key_pin");
        } else {
            supersedeCertificate();
        }

    }

    /**
     * Every failure shows its message in a dialog whose OK closes the screen. The result must be a
     * String, because it is cast directly.
     */
    @Override
    public void onFailure(Object o) {
        showDialogWithCallback(getString(R.string.dialog_title),
                (String) o,
                new DialogUtils.OkListener() {
                    @Override
                    public void onOk() {
                        finish();
                    }
                });
    }

    /**
     * Copies the same passphrase text as the install button and confirms with a short toast.
     */
    @LongClick
    void onPasswordLongClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(getString(R.string.str_copy_text_to_clipboard), passwordField.getText());
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(passwordField.getText());
        }
        Toast.makeText(this, getString(R.string.str_copy_text_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    @OptionsItem(android.R.id.home)
    void onHomeSelected() {
        finish();
    }

    /**
     * Switches between hidden and shown passphrase. Only an input type exactly equal to
     * TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 | 128 = 129) counts as hidden, and it
     * becomes 1 | 0 = 1; any other value, including 1, becomes 129.
     */
    @Click
    void togglePasswordVisibility() {
        boolean isVisible = passwordField.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setInputType(isVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passwordField.setSelection(passwordField.getText().toString().length());
    }

    @Override
    public void onMessage(String s) {
        showProgressWithMessage(s);
    }

    /**
     * A null result only dismisses progress; a ResponseBody is treated as a finished revocation; a
     * result of any other type is ignored here.
     */
    @Override
    public void onSuccess(Object o) {
        if (o == null) {
            dismissProgress();
        } else if (o instanceof ResponseBody) {
            onRevokeSuccess((ResponseBody) o);
        }
    }

    /**
     * Revocation continues only when the PIN screen reports RESULT_OK; a cancelled PIN leaves the
     * certificate unchanged.
     */
    @OnActivityResult(32)
    void onEnterPinResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            supersedeCertificate();
        }
    }

    @OnActivityResult(33)
    void onApprovePinResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            approveDocument();
        }
    }

    /**
     * The keystore install result is only logged; the screen does not change.
     */
    @OnActivityResult(38)
    void onKeystoreInstallResult(int resultCode) {
        Logger.logDebug(">>>>", resultCode == RESULT_OK
                ? "Install keystore successfully!" : "Install keystore failed!");
    }
}
