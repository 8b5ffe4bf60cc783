/*
 * Shows the user's basic certificates in a list, merging what TokenRepository has stored with what
 * the certificate web service returns, and lets the user add, open or delete them. A load reads
 * the repository in the background and hands the result to showCertificates on the UI thread; the
 * first load then starts a network fetch, whose response comes back through onSuccess. Adding a
 * certificate goes from the add button through the terms screen and a pass-phrase dialog to a web
 * request, and the new certificate is stored and opened in the detail screen. The certificates
 * list is the same list the adapter shows, so each merge, insertion and removal must be followed
 * by an adapter refresh. After a fetch, each certificate not yet marked revoked gets an OCSP check
 * that can switch it to revoked in storage and on screen.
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
import app.database.token.TokenRepository;
import app.ui.adapter.IdentityAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authen.TermAndCoditionActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.IdentitySecureViewDetail_;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.help.ECertType;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.CertificateWebService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.ListBasicCertResponse;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.IdGenerator;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.OcspCertificateTask;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.CertificatePasswordDialog;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;
import com.elnovik.wisesign.seychelles.view.dialog.Pkcs12PasswordDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.AbstractPrefField;

/**
 * Serves as the adapter's item listener (publish for a tap, publishError for a delete request) and
 * as the web service's result listener, so taps, network results and failures all come back into
 * this fragment.
 */
@EFragment(R.layout.fragment_basic_cert)
public class BasicCertFragment extends BaseFragment implements ValueNotifier, MessageListener, ResultListener<Object> {
    @StringRes
    String title;
    /**
     * Holds the user id and session token used to load the account, and the flag recording whether
     * a certificate has been set up.
     */
    @Pref
    VirtualTokenPrefs prefs;
    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView emptyView;

    @ViewById
    FloatingActionButton addButton;
    /**
     * Constants
     */
    static final int INTENT_TERM_AND_CONDITION = 34;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the two
     * values must differ, or one screen's result would run the other's handler.
     */
    static final int INTENT_DETAIL_CERT = 37;
    private final String tag = BasicCertFragment.class.getName();

    private IdentityAdapter adapter;
    /**
     * The list on screen: the adapter is given this same list, so new data is merged into it
     * rather than replacing it, and every change needs notifyDataSetChanged.
     */
    private List<CertificateModel> certificates = new ArrayList<>();
    /**
     * Web service client whose results come back to this fragment; initComponents must create it
     * before any load or request.
     */
    private CertificateWebService presenter;
    /**
     * The certificate the user last tapped, kept so the password dialog's callback can store and
     * open it.
     */
    private CertificateModel selectedCertificate;
    /**
     * Account for the stored user id, with the current session token attached; it stays null when
     * no matching account is stored, and then fetchCertificates and saveAndOpenDetail do nothing.
     */
    private Account account;

    @AfterViews
    void initViews() {
        // Order matters: the adapter and web service must exist before loading, and the account
        // must be loaded before the fetch that loadCertificates starts, because fetchCertificates
        // returns early without an account.
        initComponents();
        loadAccount();
        loadCertificates(true);
    }


    private void openTermsAndConditions(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TermAndCoditionActivity_.class);
        startActivityForResult(intent, requestCode);
    }

    @Click(R.id.fab)
    void onAddClick() {
        // Checking the network first keeps the user from going through the terms screen when the
        // later request could not be sent.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            openTermsAndConditions(INTENT_TERM_AND_CONDITION);
        } else showNetworkError();
    }

    @OnActivityResult(INTENT_TERM_AND_CONDITION)
    void onTermsResult(int result) {
        // Only an accepted terms screen continues to the pass-phrase step; any other result ends
        // the add flow.
        if (result == Activity.RESULT_OK) {
            promptPassPhrase();
        }
    }

    @OnActivityResult(INTENT_DETAIL_CERT)
    void onDetailResult() {
        // Returning from the detail screen rereads the repository without a network fetch; the
        // progress shown here is dismissed at the end of showCertificates.
        showProgress(getActivity());
        loadCertificates(false);
    }

    private void createPkcs12(String pkcs12Password) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
            presenter.setLoadingMessage(getActivity().getString(R.string.dialog_message_creating));
            // The new certificate comes back in onSuccess as a CertificateModel; failures come
            // back through onFailure.
            presenter.requestNewPkcs12Certificate(params, pkcs12Password, this);
        } else showNetworkError();
    }

    private void promptPassPhrase() {
        // app must generate the password and let user edit:
        String password = IdGenerator.generate();
        String passwordHint = getActivity().getString(R.string.str_pkcs12_hint_pass_phrase);
        // The dialog is seeded with the generated password; only a confirmed result starts the
        // request, and cancelling does nothing.
        Pkcs12PasswordDialog dialog = new Pkcs12PasswordDialog(getActivity(), password, passwordHint, new CancellableCallback() {
            @Override
            public void onResult(Object data) {
                String pkcs12Password = (String) data;
                createPkcs12(pkcs12Password);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    private void loadAccount() {
        // Looks up the stored account for the saved user id, then attaches the session token kept
        // in prefs.
        account = TokenRepository.getInstance(getActivity()).getAccount(prefs.getUserId().get());
        if (account != null) account.setSessionToken(prefs.getSessionToken().get());
    }

    @Background
    void loadCertificates(boolean isFetching) {
        try {
            // Runs off the UI thread; showCertificates is marked to run on the UI thread, so the
            // list is only changed there. A failed read is printed and skipped, and the fetch
            // below still runs.
            List<CertificateModel> certificates = TokenRepository.getInstance(getActivity()).getCertificateModels();
            showCertificates(certificates);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only the first load asks the server; reloads after the detail screen pass false and show
        // stored data only.
        if (isFetching) fetchCertificates();
    }

    @UiThread
    void fetchCertificates() {
        // Without an account the fetch is skipped, and no error is shown.
        if (account == null) return;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
            presenter.setLoadingMessage(getActivity().getString(R.string.dialog_message_loading));
            // The response comes back through onSuccess as a ListBasicCertResponse.
            presenter.requestBasicCertificates(params, true, this);
        } else showNetworkError();
    }

    private void showTokenExpired(MainActivity activity) {
        // The OK button of the dialog runs the activity's logout.
        DialogUtils.showOkDialogWithListener(activity, getString(R.string.app_name_mine), getString(R.string.inform_token_expired), activity::logout);
    }

    private void saveAndOpenDetail(CertificateModel certificate) {
        if (account == null) return;
        // The certificate is stored before the detail screen opens, and true is sent as the
        // mIsIntroSetupIdentityProcess extra.
        saveCertificate(certificate);
        openDetailForResult(certificate, INTENT_DETAIL_CERT, true);
    }

    private void saveCertificates(List<CertificateModel> certificates) {
        // A null or empty list leaves storage untouched, so an empty response never clears the
        // stored certificates.
        if (certificates != null && certificates.size() > 0)
            TokenRepository.getInstance(getActivity()).updateCertificateModels(certificates, account.getUserId());
    }

    private void saveCertificate(CertificateModel certificate) {
        try {
            // The file name is built from the current time in milliseconds; for example, 1700
            // gives pkcs12_file1700.p12.
            String pkcs12FileName = "pkcs12_file" + System.currentTimeMillis() + ".p12";
            certificate.setUserId(account.getUserId());
            certificate.setName(pkcs12FileName);
            TokenRepository.getInstance(getActivity()).insertCertificateModel(certificate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initComponents() {
        adapter = new IdentityAdapter(getActivity());
        // Sets the adapter to the Detail display type before any list is attached.
        adapter.setCertType(ECertType.Detail);
        presenter = new CertificateWebService(getActivity(), this);
    }

    private void confirmDelete(final CertificateModel certificate) {
        DialogUtils.showYesNoActivityDialog(getActivity(), getString(R.string.dialog_title), getString(R.string.dialog_message_delete_cert), new DialogUtils.ConfirmListener() {
            @Override
            public void onPositive() {
                Logger.logVerbose(tag, "Delete: certificate was deleted.");
                // Only a certificate the repository reports as present is removed from storage
                // and taken off the list.
                if (TokenRepository.getInstance(getActivity()).hasCertificateModel(certificate)) {
                    TokenRepository.getInstance(getActivity()).deleteCertificateModel(certificate);
                    // Because the adapter shares this list, removing the first entry equal to the
                    // certificate also takes it off the screen once notified.
                    certificates.remove(certificate);
                    adapter.notifyDataSetChanged();
                } else Toast.makeText(getContext(), "Error while delete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNegative() {
                Logger.logVerbose(tag, "Cancel: delete a certificate");
            }
        });
    }

    private void openDetail(CertificateModel certificate) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), IdentitySecureViewDetail_.class);
        // Opens the detail screen for a certificate picked from the list, without the setup extra
        // that openDetailForResult adds.
        intent.putExtra("CertificateModel", certificate);
        startActivityForResult(intent, INTENT_DETAIL_CERT);
    }

    private void openDetailForResult(CertificateModel certificate, int requestCode, boolean isIntroSetup) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), IdentitySecureViewDetail_.class);
        intent.putExtra("CertificateModel", certificate);
        intent.putExtra("mIsIntroSetupIdentityProcess", isIntroSetup);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Static, and holding the fragment only through a WeakReference, so pending OCSP tasks do not
     * keep a closed fragment reachable; each callback checks that the fragment is still attached
     * before touching its list.
     */
    private static void checkRevokedStatuses(WeakReference<BasicCertFragment> cert, List<CertificateModel> certs) {

        for (CertificateModel certificate : certs) {
            // Certificates already marked revoked are skipped; one OCSP task is started for each
            // of the others.
            if (!ECertificateStatus.Revoked.name().equalsIgnoreCase(certificate.getStatus())) {
                new OcspCertificateTask(VirtualTokenApplication.getInstance(), certificate.getCertificate(), new CertificateStatusListener() {
                    @Override
                    public void onStatus(ECertificateStatus ecs) {
                        String status = ecs.name();
                        // Only a change to Revoked is acted on; any other result leaves the stored
                        // status as it is.
                        if (ECertificateStatus.Revoked == ecs && !status.equalsIgnoreCase(certificate.getStatus())) {
                            certificate.setStatus(status);
                            // Storage is updated even when the fragment is gone, so the status is
                            // still there on the next load.
                            TokenRepository.getInstance(VirtualTokenApplication.getInstance()).updateCertificateModel(certificate);
                            BasicCertFragment advCert = cert.get();
                            if (advCert != null && advCert.isAdded() && advCert.getActivity() != null && advCert.adapter != null && advCert.certificates != null) {
                                for (CertificateModel c : advCert.certificates) {
                                    // The entry is matched by serial number, because a certificate
                                    // that matched an existing entry in showCertificates was not
                                    // added, so the object on screen is a different one.
                                    if (c.getSerialNumber().equalsIgnoreCase(certificate.getSerialNumber())) {
                                        c.setStatus(certificate.getStatus());
                                        break;
                                    }
                                }
                                advCert.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).execute();
            }
        }
    }

    @UiThread
    @SuppressLint("RestrictedApi")
    void showCertificates(List<CertificateModel> certs) {
        // Merges by certificate id: a known certificate keeps its list entry but takes the
        // incoming status, and an unknown one is appended. An entry whose id is null never
        // matches.
        if (certs != null && certs.size() > 0) {
            for (CertificateModel cert : certs) {
                boolean isSame = false;
                for (CertificateModel _cert : certificates) {
                    if (_cert.getCertId() != null && _cert.getCertId().equals(cert.getCertId())) {
                        _cert.setStatus(cert.getStatus());
                        // Copies the pass phrase held in the list entry onto the incoming object.
                        cert.setPassPhrase(_cert.getPassPhrase());
                        isSame = true;
                        break;
                    }
                }
                if (!isSame) certificates.add(cert);
            }

            // sort by valid until date descending
            Collections.sort(certificates, new Comparator<CertificateModel>() {
                public int compare(CertificateModel o1, CertificateModel o2) {
                    // Worked case: times 200 and 100 give -1, so the later expiry comes first. A
                    // null parse result sorts after any parsed date, and two null results compare
                    // equal.
                    Date date1 = DateUtils.parseDateTime(o1.getValidUntil());
                    Date date2 = DateUtils.parseDateTime(o2.getValidUntil());
                    if (date1 != null && date2 != null) {
                        if (date1.getTime() > date2.getTime()) return -1;
                        if (date1.getTime() < date2.getTime()) return 1;
                    } else if (date1 != null) {
                        return -1;
                    } else if (date2 != null) {
                        return 1;
                    }
                    return 0;
                }
            });
            adapter.setCertificates(certificates);
            adapter.setListener(this);
            // The RecyclerView is set up only once, when the first non-empty batch arrives; later
            // calls only refresh the adapter's data. After onDestroyView the view is null and
            // setup is skipped.
            if (recyclerView != null && recyclerView.getAdapter() == null) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                recyclerView.setAdapter(adapter);
            }
            if (emptyView != null) emptyView.setVisibility(View.GONE);
        } else {
            // With nothing incoming, the adapter is given the current list unchanged and the empty
            // text is shown.
            if (adapter != null) {
                adapter.setCertificates(certificates);
            }
            if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
        }
        // Ends any progress shown by onDetailResult or by a web request.
        dismissProgress();
    }

    @Override
    public <T> void publish(T data) {
        // Called by the adapter for a tapped item. A stored pass phrase opens the detail screen at
        // once; otherwise the password dialog must succeed first.
        if (data instanceof CertificateModel) {
            selectedCertificate = (CertificateModel) data;
            if (!TextUtils.isEmpty(selectedCertificate.getPassPhrase())) openDetail(selectedCertificate);
            else {
                CertificatePasswordDialog certificatePasswordDialog = new CertificatePasswordDialog(getActivity(), selectedCertificate, new CancellableCallback<Object>() {
                    @Override
                    public void onResult(Object password) {
                        // The dialog reports success with a CertificateModel; selectedCertificate
                        // is then written to storage before the detail screen opens.
                        if (password instanceof CertificateModel) {
                            //save the latest pass phrase
                            TokenRepository.getInstance(getActivity()).updateCertificateModel(selectedCertificate);
                            openDetail(selectedCertificate);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                certificatePasswordDialog.show();
            }
        }
    }

    @Override
    public <T> void publishError(T data) {
        // Called by the adapter to ask for a deletion; only a CertificateModel payload leads to
        // the confirmation dialog.
        if (data instanceof CertificateModel) {
            confirmDelete((CertificateModel) data);
        }
    }

    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    @Override
    public void onFailure(Object obj) {
        // Failures that arrive after the fragment has left its activity are dropped.
        if (!hasActivity()) return;
        // Each of these three server codes leads to the expired-session dialog and logout; other
        // failures show nothing here. The host must be a MainActivity, or the cast throws.
        if ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(obj) || "ERROR_USER_NOT_FOUND".equals(obj) || "ERROR_HEADER_SIGNATURE_MISMATCH".equals(obj)) {
            MainActivity activity = (MainActivity) requireActivity();
            activity.runOnUiThread(() -> showTokenExpired(activity));
        }
    }

    @Override
    public void onMessage(String msg) {
        // Progress messages from the web service are shown in the progress dialog.
        showProgressWithMessage(getActivity(), msg);
    }

    @Override
    public void onSuccess(Object obj) {
        // Two kinds of result arrive here: a single new certificate from createPkcs12 and a
        // certificate list from fetchCertificates.
        if (obj == null) return;
        if (obj instanceof CertificateModel) {
            CertificateModel certificate = (CertificateModel) obj;
            saveAndOpenDetail(certificate);
            // Inserted at the front, so the new certificate shows first until the next sort.
            certificates.add(0, certificate);
            if (adapter != null) adapter.notifyDataSetChanged();
            prefs.isSetupIdentity().put(true);
            if (getActivity() instanceof MainActivity) {
                if (!isAdded()) return;
                ((MainActivity) getActivity()).onCertificateReady(certificate);
            }

        } else if (obj instanceof ListBasicCertResponse) {
            ListBasicCertResponse response = (ListBasicCertResponse) obj;
            if (response.certs != null) {
                showCertificates(response.certs);
                // The setup flag records whether the server returned any certificate at all.
                prefs.isSetupIdentity().put(response.certs != null && response.certs.size() > 0);
                saveCertificates(response.certs);
                WeakReference<BasicCertFragment> reference = new WeakReference<>(this);
                // Revocation checks start after the list has been handed off and saved; their
                // results update the list later.
                checkRevokedStatuses(reference, response.certs);
            }
        }
    }
}
