/*
 * Shows one signing document as a PDF and lets the user approve it with a chosen certificate or
 * reject or cancel it with a reason. After injection the document comes from the intent.
 * setupViews then creates a DocumentService that reports back to this activity, and bindDocument
 * starts the PDF download and sets the buttons from signer, status and expiry. Every service reply
 * lands in onSuccess, which dispatches on the result's type. A ResponseBody is saved by an
 * AsyncTask and rendered, while a reject or sign result updates the document, deletes the local
 * copy and closes the screen. Signing runs through a bottom sheet whose two pages are tracked only
 * by button labels, then an optional PIN screen, then approveDocument.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.callback.CancellableCallback;
import app.callback.MessageListener;
import app.callback.ResultListener;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.h.g;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.esign.ESignCreateActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.CertificateListActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.DocumentListCache;
import com.elnovik.wisesign.seychelles.help.EDocStatus;
import com.elnovik.wisesign.seychelles.help.EDocumentType;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.DocumentService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.ApproveDocumentParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.RejectDocParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.RejectedDocResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.SignDocCompletedResult;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.FileUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;
import com.elnovik.wisesign.seychelles.view.dialog.ReasonInputDialog;

import app.database.token.TokenRepository;

import java.io.File;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.bouncycastle.util.encoders.Base64;
import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x500.AttributeTypeAndValue;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;

/**
 * Screen for reading one signing document and approving (signing) or rejecting it. All service
 * replies come back through onSuccess/onFailure, and the progress dialog is driven by
 * onMessage/onLoadingFinished.
 */
@EActivity(R.layout.activity_read_document)
public class ReadDocumentActivity extends BaseAppCompatActivity implements MessageListener, ResultListener<Object>,
        View.OnClickListener {
    /**
     * Log tag for the PDF metadata and outline logging in showPdf and printOutline.
     */
    private final String TAG = ReadDocumentActivity.class.getName();

    /**
     * Read from the intent extra "Document" in loadIntentDocument and rebound in bindDocument. Its
     * status and time fields are changed in memory just before the local copy is deleted after a
     * reject or sign.
     */
    private DocumentWK document;

    @ViewById
    Toolbar toolbar;
    @ViewById
    ImageView headerImage;
    @ViewById
    PDFView pdfView;
    @ViewById
    Button approveButton;
    @ViewById
    Button actionButton;
    @ViewById
    Button rejectButton;
    @ViewById
    Button statusButton;

    /**
     * Supplies the signer email, the session token and the signing-PIN flag read by the service
     * calls and signWithPin.
     */
    @Pref
    VirtualTokenPrefs prefs;
    @Bean
    DocumentListCache appHelper;

    /**
     * Created in setupViews with this activity as both listeners. It must exist before
     * bindDocument runs, because loadDocument calls it at once.
     */
    private DocumentService documentApi;
    /**
     * Snapshot of the session token taken once in setupViews. Only rejectDocument uses it;
     * download and approve read the token from prefs at call time.
     */
    private String token;
    /**
     * Set true when a download starts and cleared only by a non-null success. onFailure uses it to
     * tell download failures from others, so it stays true after a failed download until some
     * request succeeds.
     */
    private boolean documentLoading;

    private final int mode = 1;
    /**
     * Passed into the PDF builder chain in showPdf and overwritten by its page listener. A reload
     * after a timeout therefore passes the last reported page.
     */
    private int currentPage = 0;

    /**
     * A new sheet is built on each showESignSheet call, and the dismiss listener sets this back to
     * null. The view fields below are assigned only when a sheet is inflated, so they are null
     * until the first one is shown.
     */
    private BottomSheetDialog eSignSheet;
    private ViewSwitcher switcher;
    private ImageView eSignPreview;
    private TextView eSignDescriptionText;
    private TextView serialNumberText;
    private TextView emailText;
    private TextView expireDateText;
    private TextView emptyText;
    private Button chooseOtherCertButton;
    private Button cancelButton;
    private Button signButton;
    private ImageView editESignButton;

    // selected certificate
    private CertificateWK selectedCertificate;
    // E-Signature
    private ESign eSign;

    /**
     * The stored e-signature may be null; loadESignBitmap and the sheet text treat null as having
     * no e-signature.
     */
    private void loadESign() {
        eSign = TokenRepository.getInstance(ReadDocumentActivity.this).getESign();
    }

    /**
     * Null-checked because the button exists only once showESignSheet has inflated the sheet.
     */
    private void setChooseButtonVisible(boolean visible) {
        if (chooseOtherCertButton != null) {
            chooseOtherCertButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The input must not be null, since its viewer URL is read first. The download is requested
     * before the buttons are set up. The reject button is hidden first, so only a Pending status
     * shows it again.
     */
    private void bindDocument(DocumentWK input) {
        document = input;

        loadDocument(document.getViewerUrl());
        setDocumentVisible(true);

        setRejectButtonVisible(false);
        String signer = prefs.getEmail().get();
        // When the document names a signer other than the logged-in email, the reject button
        // becomes Cancel and approve is hidden. Example: signer "a@x" with user "b@x" gives
        // Cancel, and onRejectClicked then passes false to the reason dialog.
        if (input.getSigner() != null && !input.getSigner().equals(signer)) {
            rejectButton.setText(getString(R.string.btn_cancel));
            approveButton.setVisibility(View.GONE);
        } else {
            rejectButton.setText(getString(R.string.btn_reject));
            approveButton.setVisibility(View.VISIBLE);
        }

        // Status strings are compared case-insensitively. Pending shows reject, Rejected hides
        // approve and leaves reject hidden from above, and Signed hides both and shows the status
        // button. Any other status keeps the signer-based setup.
        if (EDocStatus.Pending.toString().equalsIgnoreCase(document.getStatus())) {
            setRejectButtonVisible(true);
        } else if (EDocStatus.Rejected.name().equalsIgnoreCase(document.getStatus())) {
            approveButton.setVisibility(View.GONE);
        } else if (EDocStatus.Signed.toString().equalsIgnoreCase(document.getStatus())) {
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            statusButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(document.getExpireTime())) {
            try {
                Date occurDateUTC = DateUtils.parseUtcDateTime(document.getExpireTime());
                // the document counts as expired ten minutes after its expire time
                long timeExpire = occurDateUTC.getTime() + (10 * 60 * 1000);
                // Example: an expire time of 12:00 UTC becomes 12:10, and from then on both action
                // buttons are hidden and a warning dialog appears. This runs after the status
                // checks, so it can hide buttons that a Pending status showed.
                if (timeExpire < System.currentTimeMillis()) {
                    approveButton.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.GONE);
                    statusButton.setVisibility(View.VISIBLE);
                    DialogUtils.showOkDialog(ReadDocumentActivity.this, getString(R.string.app_name_mine),
                            getString(R.string.warning_expired_document));
                }
            } catch (ParseException e) {
                // An unparsable expire time is only printed, and the buttons stay as the status
                // checks left them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Saving the body runs off the main thread; DownloadDocumentTask.onPostExecute renders the
     * file and dismisses the progress dialog.
     */
    private void downloadDocument(ResponseBody responseBody) {
        new DownloadDocumentTask().execute(responseBody);
    }

    /**
     * The result argument is not read. A failed local delete is only printed, so the dialog still
     * appears. The dialog can't be cancelled, so pressing OK, which finishes the activity, is the
     * only way out.
     */
    private void onDocumentRejected(RejectedDocResult result) {
        document.setStatus(EDocStatus.Rejected.name());
        document.setRejectedTime(DateUtils.currentDateTime());
        try {
            TokenRepository.getInstance(ReadDocumentActivity.this).deleteDocument(document);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = DialogUtils.createOkDialog(ReadDocumentActivity.this, getString(R.string.dialog_title),
                getString(R.string.signature_document_rejected),
                new DialogUtils.OkListener() {
                    @Override
                    public void onOk() {
                        finish();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Mirrors onDocumentRejected for a signed document, using the base class's dialog helper; OK
     * finishes the activity.
     */
    private void onDocumentSigned() {
        document.setStatus(EDocStatus.Signed.name());
        document.setSignedTime(DateUtils.currentDateTime());
        try {
            TokenRepository.getInstance(ReadDocumentActivity.this).deleteDocument(document);
        } catch (Exception e) {
            e.printStackTrace();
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

    /**
     * Removes expired certificates from the list the repository returned, in place, then reverses
     * it and selects the first entry. Example: [A, B expired, C] becomes [A, C], then [C, A], so C
     * is selected and, with two entries, the button reads choose-other and is shown. With no
     * usable certificates the empty text and a get-now button appear, and selectedCertificate is
     * left as it was.
     */
    private void loadCertificates() {
        // view certificate
        List<CertificateWK> certificates = TokenRepository.getInstance(ReadDocumentActivity.this).getCertificateWKs();

        if (certificates != null && certificates.size() > 0) {
            // filter expired certificate
            List<CertificateWK> activeCertificates = new ArrayList<>();
            for (CertificateWK certificate : certificates) {
                if (!certificate.isExpired()) {
                    activeCertificates.add(certificate);
                }
            }

            // The filtered list is copied back into the same list object, so the checks below see
            // only unexpired certificates.
            certificates.clear();
            certificates.addAll(activeCertificates);
        }

        // load e-sign
        loadESign();

        if (certificates != null && certificates.size() > 0) {
            Collections.reverse(certificates);
            setChooseButtonVisible(false);
            // With exactly one certificate the label becomes get-now, but the button stays hidden
            // from the call above.
            if (certificates.size() > 1) {
                chooseOtherCertButton.setText(getString(R.string.btn_choose_other_cert));
                setChooseButtonVisible(true);
            } else {
                chooseOtherCertButton.setText(getString(R.string.btn_get_now));
            }
            selectedCertificate = certificates.get(0);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            chooseOtherCertButton.setVisibility(View.VISIBLE);
            chooseOtherCertButton.setText(getString(R.string.btn_get_now));
        }
    }

    /**
     * Precondition: selectedCertificate is non-null, which signDocument checks. SignNormal sends
     * only the signing code, thumbprint and type. Any other type also needs the stored
     * e-signature's width, height and data.
     */
    private void approveDocument() {
        ApproveDocumentParams params;
        if (EDocumentType.SignNormal.getValue() == document.getSigType()) {
            params = new ApproveDocumentParams(document.getSigningCode(), selectedCertificate.getThumbPrint(), document.getSigType());
        } else {
            // Read fresh from the repository rather than from the eSign field, so a signature
            // created after the sheet opened is still used.
            ESign e_sign = TokenRepository.getInstance(ReadDocumentActivity.this).getESign();
            if (e_sign == null) {
                DialogUtils.createTwoButtonDialog(
                        ReadDocumentActivity.this,
                        getString(R.string.dialog_title),
                        getString(R.string.str_signing_require_e_signature),
                        getString(R.string.btn_continue),
                        getString(R.string.btn_cancel),
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onPositive() {
                                // Started with plain startActivity, not for a result, so
                                // onESignCreated does not fire. The user has to sign again
                                // afterwards.
                                Intent intent = new Intent();
                                intent.setClass(ReadDocumentActivity.this,
                                        ESignCreateActivity_.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onNegative() {
                            }
                        }).setCancelable(false).show();
                // No service call is made when the e-signature is missing.
                return;
            } else {
                params = new ApproveDocumentParams(document.getSigningCode(),
                        selectedCertificate.getThumbPrint(),
                        document.getSigType(),
                        e_sign.getWith(),
                        e_sign.getHeight(),
                        e_sign.getData());
            }
        }

        documentApi.setMessage(getString(R.string.dialog_message_approve));
        documentApi.approveDocument(prefs.getEmail().get(), prefs.getSessionToken().get(), params, ReadDocumentActivity.this);
    }

    /**
     * Each call inflates a fresh sheet and points every sheet view field at the new views.
     * loadCertificates must run before showCertificateDetails, because it picks the certificate
     * that is shown.
     */
    private void showESignSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_view_esign_cert, null);

        eSignSheet = new BottomSheetDialog(ReadDocumentActivity.this);
        eSignSheet.setContentView(view);
        eSignSheet.show();

        eSignSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                eSignSheet = null;
            }
        });

        // From the labels handled in onClick, the first page goes with Skip and Continue and the
        // second with Back and Sign it.
        switcher = view.findViewById(R.id.viewSwitcher);
        // set the animation type of ViewSwitcher
        switcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));

        eSignPreview = view.findViewById(R.id.imgESign);
        editESignButton = view.findViewById(R.id.imgEditESign);
        eSignDescriptionText = view.findViewById(R.id.tvESignDes);

        serialNumberText = view.findViewById(R.id.tvCertSerialNumber);
        emailText = view.findViewById(R.id.tvCertEmail);
        expireDateText = view.findViewById(R.id.tvCertExpireDate);
        emptyText = view.findViewById(R.id.tvCertEmpty);

        chooseOtherCertButton = view.findViewById(R.id.imgChooseOtherCert);
        // buttons
        cancelButton = view.findViewById(R.id.btnCancel);
        signButton = view.findViewById(R.id.btnSignIt);

        // bind events
        editESignButton.setOnClickListener(this);
        chooseOtherCertButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        signButton.setOnClickListener(this);

        loadCertificates();
        showCertificateDetails();

        Bitmap signViewBitmap = loadESignBitmap();
        // With no stored e-signature the preview stays empty and an explanatory message is shown
        // instead.
        if (signViewBitmap == null) {
            eSignDescriptionText.setText(getString(R.string.esign_sign_empty_message));
        } else {
            eSignDescriptionText.setText(getString(R.string.cer_do_not_using_esign_des));

            eSignPreview.setImageBitmap(signViewBitmap);
        }
    }

    private void setRejectButtonVisible(boolean visible) {
        rejectButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setDocumentVisible(boolean visible) {

    }

    /**
     * The detail fields and the empty text are always shown in opposite states.
     */
    private void setCertificateDetailsVisible(boolean visible) {
        serialNumberText.setVisibility(visible ? View.VISIBLE : View.GONE);
        emailText.setVisibility(visible ? View.VISIBLE : View.GONE);
        expireDateText.setVisibility(visible ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * b is true when the button reads Reject and false when it reads Cancel, and it is handed to
     * ReasonInputDialog. Both cases end in rejectDocument. An expired document gets only an OK
     * dialog.
     */
    private void showConfirmDialog(boolean b) {
        if (document.isExpired()) {
            DialogUtils.createOkDialog(
                    ReadDocumentActivity.this,
                    getString(R.string.dialog_title),
                    getString(R.string.error_document_expired),
                    null).show();
            return;
        }

        ReasonInputDialog dialog = new ReasonInputDialog(ReadDocumentActivity.this, R.style.MyAlertDialogStyle, b,
                new CancellableCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        // Network is checked again when the reason arrives, because time may have
                        // passed since the click check.
                        if (NetworkUtils.isNetworkAvailable(ReadDocumentActivity.this)) {
                            rejectDocument(document.getDocId(), result, document.getSigningCode(), prefs.getEmail().get());
                        } else {
                            DialogUtils.showMessageDialog(ReadDocumentActivity.this, getString(R.string.error_network));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();
    }

    /**
     * Without a selected certificate, signing silently does nothing.
     */
    private void signDocument() {
        if (selectedCertificate == null) {
            return;
        }

        approveDocument();
    }

    /**
     * Yes reloads the same viewer URL, keeping currentPage; No closes the screen.
     */
    private void showNetworkTimeoutDialog() {
        DialogUtils.showYesNoActivityDialog(ReadDocumentActivity.this,
                getString(R.string.dialog_title),
                getString(R.string.error_network_timeout) + "\n" + getString(R.string.dialog_message_reload_doc),
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onPositive() {
                        loadDocument(document.getViewerUrl());
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                });
    }

    /**
     * Parses the stored certificate and walks its subject attribute types, taking the first value
     * of the first RDN for each recognised type. Of these, only the email (E) value reaches the
     * screen.
     */
    private void showCertificateDetails() {
        CertificateWK certificate = this.selectedCertificate;

        if (certificate != null) {
            // Cleared first so that a certificate without an E attribute does not keep the
            // previous certificate's email.
            emailText.setText("");
            try {
                X509Certificate x509Certificate = CertificateUtils.parseCertificate(certificate.getCertificate());
                if (x509Certificate != null) {
                    X500Name x500 = X500Name.getInstance(x509Certificate.getSubjectX500Principal().getEncoded());
                    ASN1ObjectIdentifier[] attributeTypes = x500.getAttributeTypes();
                    for (ASN1ObjectIdentifier attributeType : attributeTypes) {

                        RDN[] rdNs = x500.getRDNs(attributeType);
                        AttributeTypeAndValue[] typesAndValues;

                        String value = null;
                        if (BCStyle.ST.equals(attributeType)) {
                            if (rdNs.length > 0) {
                                typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0) {
                                    value = typesAndValues[0].getValue().toString();
                                }
                            }
                            // you can do more with value
                        } else if (BCStyle.CN.equals(attributeType)) {
                            if (rdNs.length > 0) {
                                typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0) {
                                    value = typesAndValues[0].getValue().toString();
                                }
                            }
                            // you can do more with value
                        } else if (BCStyle.C.equals(attributeType)) {
                            if (rdNs.length > 0) {
                                typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0) {
                                    value = typesAndValues[0].getValue().toString();
                                }
                            }
                            // you can do more with value
                        } else if (BCStyle.O.equals(attributeType)) {
                            if (rdNs.length > 0) {
                                typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0) {
                                    value = typesAndValues[0].getValue().toString();
                                }
                            }
                            // you can do more with value
                        } else if (BCStyle.OU.equals(attributeType)) {
                            if (rdNs.length > 0) {
                                typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0) {
                                    value = typesAndValues[0].getValue().toString();
                                }
                            }
                            // you can do more with value
                        } else if (BCStyle.E.equals(attributeType)) {
                            if (rdNs.length > 0) {
                                typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0) {
                                    value = typesAndValues[0].getValue().toString();
                                    emailText.setText(value);
                                }
                            }
                            // you can do more with value
                        } else if (BCStyle.L.equals(attributeType)) {
                            if (rdNs.length > 0) {
                                typesAndValues = rdNs[0].getTypesAndValues();
                                if (typesAndValues.length > 0) {
                                    value = typesAndValues[0].getValue().toString();
                                }
                            }
                            // you can do more with value
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Runs even when parsing threw, so serial number and expiry still show with a blank
            // email.
            serialNumberText.setText(certificate.getSerialNumber());
            String expiredDate = DateUtils.convertUtcToLocal(certificate.getExpiredDate());
            expireDateText.setText(getString(R.string.cer_expiration, expiredDate));
            setCertificateDetailsVisible(true);
        } else {
            // No selection hides the detail fields and shows the empty text.
            setCertificateDetailsVisible(false);
        }
    }

    /**
     * The error listener shows a dialog that finishes the activity on OK. The listener taking a
     * page and page count stores the page in currentPage. The listener taking one page number logs
     * document metadata and the outline.
     */
    private void showPdf(Uri uri) {
        pdfView.D(uri)
                .i(new com.github.barteksc.pdfviewer.h.b_2() {
                    @Override
                    public void onError(Throwable t) {
                        DialogUtils.createOkDialog(
                                ReadDocumentActivity.this,
                                getString(R.string.dialog_title),
                                getString(R.string.error_loading_document),
                                new DialogUtils.OkListener() {
                                    @Override
                                    public void onOk() {
                                        finish();
                                    }
                                }).show();
                    }
                })
                .f(currentPage)
                .k(new com.github.barteksc.pdfviewer.h.d() {
                    @Override
                    public void a(int page, int pageCount) {
                        currentPage = page;
                    }
                })
                .l(new g() {
                    @Override
                    public void a(int page, float positionOffset, float xOffset) {

                        // Called from the listener that receives a page with two float offsets,
                        // each time it fires.
                        pdfView.B();
                    }
                })
                .g(true)
                .j(new com.github.barteksc.pdfviewer.h.c_2() {
                    @Override
                    public void a(int page) {
                        com.shockwave.pdfium.a.b_2 meta = pdfView.getDocumentMeta();
                        Logger.logError(TAG, "title = " + meta.h());
                        Logger.logError(TAG, "author = " + meta.a());
                        Logger.logError(TAG, "subject = " + meta.g());
                        Logger.logError(TAG, "keywords = " + meta.d());
                        Logger.logError(TAG, "creator = " + meta.c());
                        Logger.logError(TAG, "producer = " + meta.f());
                        Logger.logError(TAG, "creationDate = " + meta.b());
                        Logger.logError(TAG, "modDate = " + meta.e());

                        printOutline(pdfView.getTableOfContents(), "-");
                    }
                })
                .m(new com.github.barteksc.pdfviewer.j.a(this))
                .h();
    }

    /**
     * Saves the downloaded PDF under the app's external files directory with a fixed file name.
     * The path is built in the constructor, on the thread that creates the task.
     */
    private class DownloadDocumentTask extends AsyncTask<ResponseBody, Void, File> {
        String documentPath;
        String fileName;

        public DownloadDocumentTask() {
            documentPath = getExternalFilesDir(null) + File.separator;
            fileName = "mydocument.pdf";
        }

        @Override
        protected File doInBackground(ResponseBody... responseBodies) {
            return FileUtils.saveResponseBody(responseBodies[0], documentPath, fileName);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // A null or missing file renders nothing, but the progress dialog is still dismissed
            // below.
            if (file != null && file.exists()) {
                Uri uri = Uri.fromFile(file);
                showPdf(uri);
            }
            dismissProgress();
        }
    }

    /**
     * With a signing PIN set, EnterPinActivity_ is opened with request code 32 and the extra
     * key_pin set to true, and onPinResult continues. Otherwise it signs right away.
     */
    private void signWithPin() {
        boolean isSigningPinEnabled = prefs.isPinSet().get();
        if (isSigningPinEnabled) {
            launchActivityForResultWithExtras(EnterPinActivity_.class,
                    32,
                    Boolean.TRUE, "key_pin");
        } else {
            signDocument();
        }

    }

    private void loadDocument(String viewerUrl) {
        // Set before the request, so a failure of this download goes to the timeout-retry branch
        // of onFailure.
        documentLoading = true;
        documentApi.setMessage(getString(R.string.dialog_message_doc_loading));
        documentApi.downloadDocument(prefs.getEmail().get(), prefs.getSessionToken().get(), viewerUrl, ReadDocumentActivity.this);
    }

    /**
     * The last argument becomes the params' signer. The service receives params, the stored token
     * snapshot and the current email, in that order.
     */
    private void rejectDocument(String docId, String reason, String singingCode, String prefe) {
        RejectDocParams params = new RejectDocParams(docId, reason);
        params.setSigningCode(singingCode);
        params.setSigner(prefe);

        documentApi.setMessage(getString(R.string.dialog_message_reject));
        documentApi.rejectDocument(params, token, prefs.getEmail().get(), ReadDocumentActivity.this);
    }

    private Bitmap loadESignBitmap() {
        if (eSign != null) {
            // The e-signature data is Base64 text and is decoded to bytes before QrCodeHelper
            // turns it into a bitmap. A non-null eSign is assumed to have non-null data.
            byte[] signatureData = Base64.decode(eSign.getData().getBytes());

            QrCodeHelper qrCodeHelper = QrCodeHelper.getInstance();
            return qrCodeHelper.decodeBitmap(signatureData);
        }

        return null;
    }

    /**
     * Pairs with request code 32 from signWithPin. A cancelled PIN entry simply leaves the
     * document unsigned.
     */
    @OnActivityResult(32)
    void onPinResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            signDocument();
        }
    }

    /**
     * Pairs with request code 1 from the choose-certificate button. The chosen certificate comes
     * back under "CertificateModel", and its details replace the current ones.
     */
    @OnActivityResult(1)
    void onCertificateChosen(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                selectedCertificate = (CertificateWK) bundle
                        .get("CertificateModel");
                showCertificateDetails();
                chooseOtherCertButton.setText(getString(R.string.btn_choose_other_cert));
            }
        }
    }

    /**
     * Pairs with request code 48 from the edit e-signature button. The field is reloaded before
     * the preview is redrawn, because loadESignBitmap reads the field.
     */
    @OnActivityResult(48)
    void onESignCreated(int resultCode) {
        if (resultCode == RESULT_OK) {
            loadESign();

            eSignPreview.setImageBitmap(loadESignBitmap());
        }
    }

    /**
     * Logs each bookmark with the page-number format, recursing into children. The prefix gains
     * one dash per level: "-" at the top as called from showPdf, "--" one level down.
     */
    public void printOutline(List<com.shockwave.pdfium.a.a_2> bookmarks, String idx) {
        for (com.shockwave.pdfium.a.a_2 bookmark : bookmarks) {
            Logger.logDebug(TAG, String.format("%s %s, p %d", idx, bookmark.c(), bookmark.b()));
            if (bookmark.d()) {
                printOutline(bookmark.a(), idx + "-");
            }
        }
    }

    // Callback
    @Override
    public void onLoadingFinished() {
        // Closes the progress dialog that onMessage opened for the finished request.
        dismissProgress();
    }

    /**
     * The failure value is treated as a String message. During a download, a message equal to the
     * network-timeout text opens the reload dialog instead of an error.
     */
    @Override
    public void onFailure(Object e) {
        if (documentLoading) {
            String message = (String) e;
            if (!TextUtils.isEmpty(message) && message.equals(getString(R.string.error_network_timeout))) {
                showNetworkTimeoutDialog();
                return;
            }
        }

        // handle error
        String error = (String) e;
        // Matching is case-insensitive on a substring. Example: "Certificate is NOT good" becomes
        // the unknown-status text; any other message is shown as it is.
        if (error != null && error.toLowerCase().contains("certificate is not good")) {
            error = getString(R.string.unknown_cert_status);
        }

        showDialogOnUiThread(getString(R.string.dialog_title), error);
    }

    @AfterInject
    void loadIntentDocument() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            document = (DocumentWK) bundle.getSerializable("Document");
        }
    }

    @AfterViews
    void setupViews() {
        setupToolbar(toolbar, R.string.home_document_title);

        // Must come before bindDocument, which calls loadDocument and so documentApi.
        documentApi = new DocumentService(this, this);
        token = prefs.getSessionToken().get();

        bindDocument(document);
    }

    /**
     * The repository call's return value is not read. If it throws, the exception is printed and
     * the screen stays open.
     */
    @Click
    void onCloseClicked() {
        try {
            TokenRepository.getInstance(ReadDocumentActivity.this).isDocumentStored(document);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(message);
    }

    @Click
    void onRejectClicked() {
        if (!NetworkUtils.isNetworkAvailable(ReadDocumentActivity.this)) {
            showNetworkErrorSnackbar();
            return;
        }
        // The label is trimmed and compared case-insensitively with the Reject text; a Cancel
        // label, set for another signer, gives false.
        showConfirmDialog(getString(R.string.btn_reject).equalsIgnoreCase(rejectButton.getText().toString().trim()));
    }

    @Override
    public void onBackPressed() {
        // When the main screen is not running, it is started before finishing, so back always
        // lands on it.
        if (isActivityRunning(MainActivity_.class)) {
            super.onBackPressed();
        } else {
            launchActivity(MainActivity_.class);
            finish();
        }
    }

    /**
     * Handles the sheet's buttons, and every one of them needs the network first. The Cancel and
     * Sign buttons form a two-state machine keyed on their current labels: Skip and Continue both
     * move to page two, Back returns, and Sign it signs.
     */
    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(ReadDocumentActivity.this)) {
            showNetworkErrorSnackbar();
            return;
        }
        if (v == editESignButton) {
            // Request code 48 is answered by onESignCreated, and the current e-signature, possibly
            // null, goes under KEY_E_SIGN.
            launchActivityForResultWithExtras(ESignCreateActivity_.class,
                    48,
                    eSign, "KEY_E_SIGN");
        } else if (v == chooseOtherCertButton) {
            launchActivityForResult(CertificateListActivity_.class,
                    1);
        } else if (v == cancelButton) {
            if (cancelButton.getText().toString().equals(getString(R.string.btn_skip))) {
                // skipping moves on to the certificate page
                switcher.showNext();

                cancelButton.setText(getString(R.string.btn_back));
                signButton.setText(getString(R.string.btn_sign_it));
            } else if (cancelButton.getText().toString().equals(getString(R.string.btn_back))) {
                switcher.showPrevious();

                cancelButton.setText(getString(R.string.btn_skip));
                signButton.setText(getString(R.string.btn_continue));
            }
        } else if (v == signButton) {
            if (signButton.getText().toString().equals(getString(R.string.btn_continue))) {
                switcher.showNext();

                cancelButton.setText(getString(R.string.btn_back));
                signButton.setText(getString(R.string.btn_sign_it));
            } else if (signButton.getText().toString().equals(getString(R.string.btn_sign_it))) {
                // check certificate
                if (selectedCertificate == null) {
                    return;
                }
                // The sheet is dismissed before signing, so its dismiss listener sets eSignSheet
                // back to null.
                eSignSheet.dismiss();

                // sign function
                signWithPin();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open progress dialog when the screen stops.
        dismissProgress();
    }

    @Override
    public void onSuccess(Object e) {
        // A null result is ignored and leaves documentLoading unchanged.
        if (e == null) {
            return;
        }
        documentLoading = false;

        // Dispatches on the runtime type; a result of any other type clears documentLoading and
        // nothing more.
        if (e instanceof ResponseBody) {
            downloadDocument((ResponseBody) e);
        } else if (e instanceof RejectedDocResult) {
            onDocumentRejected((RejectedDocResult) e);
        } else if (e instanceof SignDocCompletedResult) {
            onDocumentSigned();
        }
    }

    @Click
    void onESignClicked() {
        // Opening the signing sheet needs the network; otherwise a snackbar is shown.
        if (NetworkUtils.isNetworkAvailable(ReadDocumentActivity.this)) {
            showESignSheet();
        } else {
            showNetworkErrorSnackbar();
        }
    }

    @Click
    void onDetailsClicked() {
        if (NetworkUtils.isNetworkAvailable(ReadDocumentActivity.this)) {
            Intent intent = new Intent(ReadDocumentActivity.this, ViewDocumentDetailActivity_.class);
            // Passes the document under the same "Document" key that loadIntentDocument reads.
            intent.putExtra("Document", document);
            startActivity(intent);
        } else {
            showNetworkErrorSnackbar();
        }
    }

    @OptionsItem(android.R.id.home)
    void onHomeSelected() {
        // Routes the toolbar's home arrow through onBackPressed so it also reaches the main
        // screen.
        onBackPressed();
    }

    @Click(R.id.txt_back)
    void onBackClicked() {
        // Unlike onBackPressed, this just finishes, and only when the network is available.
        if (NetworkUtils.isNetworkAvailable(ReadDocumentActivity.this)) {
            finish();
        } else {
            showNetworkErrorSnackbar();
        }

    }

}
