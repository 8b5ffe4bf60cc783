/*
 * Shows the user's advanced certificates in a list and lets the user request new ones. After the
 * views exist, init builds the adapter and web client, loads the account, then asks the server for
 * the certificate list when online or reads the local repository when offline. Server replies come
 * back through onSuccess, which branches on the reply type: a template list leads to a template
 * dialog, then a pass phrase dialog, then a create request; a created item is stored and opened; a
 * certificate list is stored, checked by OCSP and reread. Activity results 34 (terms screen) and
 * 37 (detail screen) drive the add flow and the reload.
 */
package app.vallalia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.CancellableCallback;
import app.callback.CertificateStatusListener;
import app.callback.MessageListener;
import app.callback.ResultListener;
import app.callback.ValueNotifier;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authen.TermAndCoditionActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.IdentityViewDetail_;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.VallaLia;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.app.model.TemplateAdvancedCer;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.CertificateWebService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateResponseList;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.ListVallaLiaResp;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.TemplateAdvancedCerResponseList;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.IdGenerator;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.OcspCertificateTask;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.CertificateWkPasswordDialog;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;
import com.elnovik.wisesign.seychelles.view.dialog.Pkcs12PasswordDialog;

import app.ui.adapter.CertificateAdapter;
import app.database.token.TokenRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_advanced_cert)
public class VallaLiaFragment extends BaseFragment implements View.OnClickListener, ValueNotifier , MessageListener, ResultListener<Object> {

    @ViewById
    FloatingActionButton fab;

    @StringRes
    String title;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView emptyView;

    /**
     * Supplies the stored user id and session token that loadAccount reads.
     */
    @Pref
    VirtualTokenPrefs prefs;

    private CertificateAdapter adapter;
    /**
     * The list given to the adapter; it is replaced on each load and is also changed in place by
     * the delete dialog and the OCSP status callback.
     */
    private List<CertificateWK> certificates;
    /**
     * The certificate last passed to publish; the password dialog callback reads it back.
     */
    private CertificateWK selectedCert;
    private CertificateWebService apiClient;
    private final String tag = VallaLiaFragment.class.getName();
    /**
     * When true, choosing a certificate hands it back to the calling activity instead of opening
     * the detail screen.
     */
    private boolean selectMode = false;
    private Account account;
    /**
     * Holds the pass phrase entered in the last Pkcs12PasswordDialog. It is read back in onSuccess
     * when the VallaLia response arrives, so it must be set before createVallaLia is
     * called.
     */
    private String passPhrase = "";

    /**
     * Runs after injection and before the views exist; if there are no arguments, selectMode stays
     * false.
     */
    @AfterInject
    void readArguments(){
        if(getArguments() != null){
            selectMode = getArguments().getBoolean("selectCertMode", false);
        }
    }
    /**
     * setupDependencies must run first, because fetchCertificates uses apiClient and
     * showCertificates uses adapter.
     */
    @AfterViews
    void init() {
        setupDependencies();
        loadAccount();
        fetchCertificates();
    }

    /**
     * The server reply reaches onSuccess (as CertificateResponseList or ListVallaLiaResp) or
     * onFailure, and both paths end in loadCertificates, so the list is always read from the
     * repository.
     */
    private void fetchCertificates() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            apiClient.setLoadingMessage(getString(R.string.dialog_message_loading));
            apiClient.requestAdvancedCertificates(VirtualTokenApplication_.getInstance().createAccountParams(), this);
        } else {
            loadCertificates();
        }
    }

    /**
     * Runs off the UI thread and hands the sorted list to showCertificates, which posts back to
     * the UI thread. If the repository or the sort throws, the exception is only printed and
     * showCertificates is not reached.
     */
    @Background
    void loadCertificates() {
        try {
            certificates = TokenRepository.getInstance(getActivity()).getCertificateWKs();
            sortByExpiry(certificates);
            showCertificates(certificates);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UiThread
    void showCertificates(List<CertificateWK> certs) {
        // A null or empty list shows the empty view and leaves the adapter's items as they were.
        if (certs != null && certs.size() > 0) {
            adapter.setCertificates(certs);
            adapter.setListener(this);

            // The divider and layout manager are added only while the view has no adapter, so
            // repeated loads do not stack dividers. The null checks cover a view that was
            // destroyed before a background load finished.
            if (recyclerView != null && recyclerView.getAdapter() == null) {
                recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));

                recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getApplicationContext()));
                recyclerView.setAdapter(adapter);
            }
            if (emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView != null){
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // Closes the progress shown by onDetailResult or by the web client, in both branches.
        dismissProgress();
    }


    @Click(R.id.fab)
    void onAddClicked() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The terms screen is opened with request code 34, and its result lands in
            // onTermsResult.
            openTermsScreen(34);
        } else {
            showNetworkError();
        }
    }

    @OnActivityResult(34)
    void onTermsResult(int resultCode) {
        // Only an accepted terms screen goes on to fetch templates; any other result ends the add
        // flow.
        if (resultCode == Activity.RESULT_OK) {
            fetchVallaLiaList();
        }
    }

    private void fetchVallaLiaList() {
        if (NetworkUtils.isNetworkAvailable(requireActivity())) {
            AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();

            apiClient.setLoadingMessage(getActivity().getString(R.string.dialog_message_loading));
            // The template list comes back in onSuccess as a TemplateAdvancedCerResponseList.
            apiClient.requestVallaLiaTemplates(params, this);
        } else {
            showNetworkError();
        }
    }

    /**
     * Runs for any result code from the detail screen. It shows progress, which showCertificates
     * then dismisses.
     */
    @OnActivityResult(37)
    void onDetailResult() {
        showProgress(getActivity());
        reloadCertificates();
    }


    /**
     * Does the same work as loadCertificates, but on the calling thread. It is used after the
     * detail screen closes and after a new certificate is stored.
     */
    void reloadCertificates() {
        try {
            certificates = TokenRepository.getInstance(getActivity()).getCertificateWKs();
            sortByExpiry(certificates);
            showCertificates(certificates);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sorts in place so the latest expiry comes first, and entries whose date does not parse go
     * last. For example, A expiring later than B gives the order A, B, and C with an unreadable
     * date follows both. Two unreadable dates compare as equal.
     */
    void sortByExpiry(List<CertificateWK> certificates) {
        certificates.sort((left, right) -> {
            Date leftDate = DateUtils.parseDateTime(left.getExpiredDate());
            Date rightDate = DateUtils.parseDateTime(right.getExpiredDate());
            if (leftDate != null && rightDate != null) {
                if (leftDate.getTime() > rightDate.getTime()) {
                    return -1;
                } else if (leftDate.getTime() < rightDate.getTime()) {
                    return 1;
                }

                return 0;
            } else if (leftDate != null) {
                return -1;
            } else if (rightDate != null) {
                return 1;
            }

            return 0;
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void loadAccount() {
        // If no account matches the stored user id, account stays null and no token is attached.
        account = TokenRepository.getInstance(getActivity()).getAccount(prefs.getUserId().get());
        if (account != null)
            account.setSessionToken(prefs.getSessionToken().get());
    }


    @SuppressLint("RestrictedApi")
    private void setupDependencies() {
        // Both objects are built before any fetch. The client gets this fragment as its listener,
        // so its replies come back through onMessage, onSuccess, onFailure and onLoadingFinished.
        adapter = new CertificateAdapter(getActivity());
        apiClient = new CertificateWebService(requireActivity(), this);
    }


    /**
     * Handles only CertificateWK values. A certificate that already has a pass phrase goes
     * straight on; otherwise the password dialog asks for one first, and cancelling it does
     * nothing.
     */
    @Override
    public <T> void publish(T t) {
        if(t instanceof CertificateWK){
            selectedCert = (CertificateWK) t;
            if(!TextUtils.isEmpty(selectedCert.passPhrase)){
                returnOrOpenCertificate(selectedCert);
            }else{
                new CertificateWkPasswordDialog(getActivity(), selectedCert, new CancellableCallback<Object>() {
                    @Override
                    public void onResult(Object value) {
                        if(value instanceof  CertificateWK){
                            // The dialog stored a second row with the pass phrase; both rows of
                            // this thumbprint are deleted and the one with the pass phrase is
                            // stored again before selectedCert is returned or opened.
                            TokenRepository.getInstance(getActivity()).deleteCertificateWK(selectedCert);
                            TokenRepository.getInstance(getActivity()).insertCertificateWK(selectedCert);
                            returnOrOpenCertificate(selectedCert);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        }
    }

    /**
     * A CertificateWK published as an error leads to a delete confirmation.
     */
    @Override
    public <T> void publishError(T t) {
        if(t instanceof CertificateWK){
            CertificateWK cert = (CertificateWK) t;
            confirmDeleteCert(cert);
        }

    }
    private void returnOrOpenCertificate(CertificateWK cert) {
        // In select mode the certificate is set as the host's result and the host finishes.
        // Otherwise the detail screen opens with request code 37. Both branches check getActivity
        // because the fragment may be detached.
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra("CertificateModel", cert);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else {
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), IdentityViewDetail_.class);
                intent.putExtra("CertificateModel", cert);
                startActivityForResult(intent, 37);
            }
        }
    }

    private void showSessionExpired(MainActivity activity) {
        // The dialog's only button calls logout on the host activity.
        DialogUtils.showOkDialogWithListener(activity,
                getString(R.string.app_name_mine),
                getString(R.string.inform_token_expired),
                activity::logout);

    }

    private void confirmDeleteCert(CertificateWK cert) {
        DialogUtils.showYesNoActivityDialog(getActivity(),
                getString(R.string.dialog_title),
                getString(R.string.dialog_message_delete_cert),
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onPositive() {
                        Logger.logVerbose(tag, "Delete: certificate was deleted.");
                        // The repository is checked again at confirm time. The certificate is
                        // removed from the repository and from the shown list (matched by equals),
                        // and the adapter is refreshed; if it is no longer stored, only a toast is
                        // shown.
                        if (TokenRepository.getInstance(getActivity()).hasCertificateWK(cert)) {
                            TokenRepository.getInstance(getActivity()).deleteCertificateWK(cert);
                            certificates.remove(cert);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getContext(),"Error while delete",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNegative() {
                        Logger.logVerbose(tag, "Cancel: delete a certificate");
                    }
                });
    }

    /**
     * Static, holding the fragment only through a weak reference, so pending OCSP checks do not
     * keep a closed fragment alive. It stores every returned certificate, then starts one OCSP
     * check for each certificate whose status is not already Revoked. A null reply or an empty
     * list does nothing.
     */
    private static void updateCertificateStatuses(WeakReference<VallaLiaFragment> mFrm, CertificateResponseList response) {
        if (response == null)
            return;

        List<CertificateWK> certs = response.getListCert();
        if (certs != null && certs.size() > 0) {
            TokenRepository.getInstance(VirtualTokenApplication.getInstance()).insertCertificateWKs(certs);

            for (CertificateWK cert : certs) {
                if (ECertificateStatus.Revoked.name().equalsIgnoreCase(cert.getStatus())) {
                    continue;
                }
                new OcspCertificateTask(VirtualTokenApplication.getInstance(), cert.getCertificate(), new CertificateStatusListener() {
                    @Override
                    public void onStatus(ECertificateStatus status) {
                        String newStatus = status.name();
                        // Acts only when OCSP says Revoked and the stored status differs, ignoring
                        // case. For example, a certificate stored with any other status is marked
                        // Revoked and deleted from the repository.
                        if (ECertificateStatus.Revoked == status && !newStatus.equalsIgnoreCase(cert.getStatus())) {
                            cert.setStatus(newStatus);
                            TokenRepository.getInstance(VirtualTokenApplication.getInstance()).deleteCertificateWK(cert);

                            //Update UI certificate status
                            VallaLiaFragment frm = mFrm.get();
                            // By the time the check answers, the fragment may be gone or detached,
                            // so the shown list is changed only while it is still attached. The
                            // list item is matched by serial number.
                            if (frm != null && frm.isAdded() && frm.getActivity() != null
                                    && frm.adapter != null && frm.certificates != null) {
                                for (CertificateWK item : frm.certificates) {
                                    if (item.getSerialNumber().equalsIgnoreCase(cert.getSerialNumber())) {
                                        item.setStatus(newStatus);
                                        break;
                                    }
                                }
                                frm.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).execute();
            }
        }
    }

    private void askPassPhrase(int templateId) {
        // The dialog is seeded with a fresh id as the suggested pass phrase. The value the user
        // confirms is stored in the field before the request is made, so onSuccess can attach it
        // to the created certificate.
        String passPhrase = IdGenerator.generateId();
        String hint = getActivity().getString(R.string.str_pkcs12_hint_pass_phrase);
        new Pkcs12PasswordDialog(getActivity(), passPhrase, hint, new CancellableCallback() {
            @Override
            public void onResult(Object value) {
                VallaLiaFragment.this.passPhrase = (String) value;
                createVallaLia(templateId, VallaLiaFragment.this.passPhrase);
            }

            @Override
            public void onCancel() {
                //ignore
            }
        }).show();
    }

    private void createVallaLia(int templateId, String passPhrase) {
        if (NetworkUtils.isNetworkAvailable(requireActivity())) {
            AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();

            apiClient.setLoadingMessage(getActivity().getString(R.string.dialog_message_creating));
            // The created certificate comes back in onSuccess as a VallaLia.
            apiClient.requestNewAdvancedPkcs12Certificate(params, templateId, passPhrase, this);
        } else {
            showNetworkError();
        }
    }

    /**
     * Opens the detail screen like the non-select branch of returnOrOpenCertificate, with the same
     * request code 37.
     */
    private void openCertificateDetail(CertificateWK cert) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), IdentityViewDetail_.class);
        intent.putExtra("CertificateModel", cert);
        startActivityForResult(intent, 37);
    }

    private void openTermsScreen(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TermAndCoditionActivity_.class);

        startActivityForResult(intent, requestCode);
    }
    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }


    /**
     * Maps a server item to the stored model. thumbPrint and serialNumber both take the item's
     * serial number, numeric ids become strings (a templateId of 5 becomes "5"), and validUntil
     * becomes expiredDate, which sortByExpiry reads.
     */
    private CertificateWK toCertificateWK(VallaLia vallaLiaItem) {
        CertificateWK certificateWK = new CertificateWK();
        certificateWK.certificate_pkcs12 = vallaLiaItem.certificate_pkcs12;
        certificateWK.requestId = String.valueOf(vallaLiaItem.requestId);
        certificateWK.issuer = vallaLiaItem.issuer;
        certificateWK.templateId = String.valueOf(vallaLiaItem.templateId);
        certificateWK.uraTemplateId = String.valueOf(vallaLiaItem.uraTemplateId);
        certificateWK.passPhrase = vallaLiaItem.passPhrase;
        certificateWK.validFrom = vallaLiaItem.validFrom;
        certificateWK.thumbPrint = vallaLiaItem.serialNumber;
        certificateWK.serialNumber = vallaLiaItem.serialNumber;
        certificateWK.certificate = vallaLiaItem.certificate;
        certificateWK.keyId = vallaLiaItem.certificateId + "";
        certificateWK.status = vallaLiaItem.status;
        certificateWK.expiredDate = vallaLiaItem.validUntil;
        return certificateWK;
    }

    @Override
    public void onFailure(Object error) {
        Logger.logDebug("bug_vallaLia", " onfailed = " + error);
        // Without an activity the error is dropped, because both branches below need one.
        if(!hasActivity()){
            return;
        }
        // The error is compared with equals, so only a String error can match. These three codes
        // show the session-expired dialog on the UI thread, and this requires the host to be a
        // MainActivity. Any other error falls back to the stored list.
        if ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(error) || "ERROR_USER_NOT_FOUND".equals(error) || "ERROR_HEADER_SIGNATURE_MISMATCH".equals(error)) {
            MainActivity activity = (MainActivity) requireActivity();
            activity.runOnUiThread(() -> {
                showSessionExpired(activity);
            });
        } else {
            loadCertificates();
        }
    }

    @Override
    public void onMessage(String message) {
        // Shows the text the client was given through setLoadingMessage, for example the loading
        // or creating message.
        showProgressWithMessage(getActivity(), message);
    }


    @Override
    public void onSuccess(Object data) {
        // A null reply is ignored, and so is any reply type not listed below.
        if (data == null) {
            return;
        }

        if (data instanceof TemplateAdvancedCerResponseList) {
            final List<TemplateAdvancedCer> templateAdvancedCers = ((TemplateAdvancedCerResponseList) data).templateAdvancedCerList;
            // A null or empty template list shows nothing, and the add flow ends silently.
            if (templateAdvancedCers != null && templateAdvancedCers.size() > 0) {
                List<String> templateNameList = new ArrayList<>();
                for (TemplateAdvancedCer certificateTemplate : templateAdvancedCers) {
                    templateNameList.add(certificateTemplate.name);
                }
                String[] list = templateNameList.toArray(new String[templateNameList.size()]);
                DialogUtils.showSingleChoiceDialog(getActivity(), getString(R.string.title_dialog_choice_template_cert), list, -1, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index, String selected) {
                        // The chosen index matches the template list because the names were added
                        // in the same order. The id is parsed from a String, so a non-numeric id
                        // throws NumberFormatException.
                        int templateId = Integer.parseInt(templateAdvancedCers.get(index).id);
                        askPassPhrase(templateId);
                    }

                    @Override
                    public void onCancel() {
                        //ignore
                    }
                });
            }
        } else if (data instanceof VallaLia) {
            Logger.logDebug("bug_VallaLiaFrag", "request new advanced cer success");
            CertificateWK certificateWK = toCertificateWK((VallaLia) data);
            // Replaces the pass phrase from the reply with the one confirmed in askPassPhrase.
            certificateWK.passPhrase = passPhrase;

            Logger.logDebug("bug_vallaLia", "keyId= " + certificateWK.keyId + " ; serialNumber= " + certificateWK.serialNumber + " ; validUntil= " + certificateWK.expiredDate);
            TokenRepository.getInstance(VirtualTokenApplication.getInstance()).insertCertificateWK(certificateWK);


            // The list is reread before the detail screen opens, so the new certificate is already
            // shown when the user comes back.
            reloadCertificates();

            openCertificateDetail(certificateWK);
        } else if (data instanceof CertificateResponseList) {
            CertificateResponseList certificateResponseList = (CertificateResponseList) data;
            // The certificates are stored before the OCSP checks start, so loadCertificates reads
            // the new list. Revocations found later reach the shown list through the status
            // callback.
            updateCertificateStatuses(new WeakReference<>(this), certificateResponseList);
            loadCertificates();
        }else if(data instanceof ListVallaLiaResp){
            ListVallaLiaResp listVallaLiaResp = (ListVallaLiaResp) data;
            // With no data the method returns without reloading, and the current list stays as it
            // is.
            if(listVallaLiaResp.data == null){
                return;
            }
            // Wraps the converted items in a CertificateResponseList so they follow the same
            // store, check and reload path as a plain certificate list.
            CertificateResponseList certificateResponseList = new CertificateResponseList();
            certificateResponseList.code = listVallaLiaResp.code;
            certificateResponseList.updatedAt = listVallaLiaResp.updatedAt;
            List<CertificateWK> list = new ArrayList<>();
            for(VallaLia item : listVallaLiaResp.data){
                list.add(toCertificateWK(item));
            }
            certificateResponseList.setListCert(list);
            updateCertificateStatuses(new WeakReference<>(this), certificateResponseList);
            loadCertificates();
        }
    }
}
