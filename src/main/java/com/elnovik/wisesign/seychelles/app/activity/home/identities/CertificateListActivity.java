/*
 * Lists the user's usable certificates and returns the one tapped to the calling screen. When the
 * network is up it asks CertificateWebService for the list. A successful response is written into
 * TokenRepository and then read back in the background; a failure or an offline start reads the
 * stored list directly. showCertificates runs on the UI thread, drops expired or inactive entries
 * and fills the adapter. The adapter reports a tap through publish and a delete request through
 * publishError, and the web service reports its progress through onMessage and onLoadingFinished.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.identities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.MessageListener;
import app.callback.ResultListener;
import app.callback.ValueNotifier;

import app.database.token.TokenRepository;
import app.ui.adapter.CertificateAdapter;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.CertificateWebService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateResponseList;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_certificate_list)
public class CertificateListActivity extends BaseAppCompatActivity implements View.OnClickListener, ValueNotifier, MessageListener, ResultListener<Object> {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.recycleView)
    RecyclerView recyclerView;

    @ViewById(R.id.tvEmpty)
    TextView emptyView;

    @Pref
    VirtualTokenPrefs preferences;

    private CertificateAdapter adapter;
    /**
     * Full list as read from the repository; showCertificates reverses it in place, and
     * confirmDelete removes entries from it.
     */
    private List<CertificateWK> certificates;
    /**
     * Last certificate tapped, set in publish before its expiry check.
     */
    private CertificateWK selectedCertificate;
    private CertificateWebService apiClient;

    @AfterViews
    void setupViews() {
        setupToolbar(toolbar, R.string.certificates);
        adapter = new CertificateAdapter(this);
        apiClient = new CertificateWebService(this, this);
        // The adapter and web client must exist before the fetch, because every path of the fetch
        // ends in showCertificates.
        fetchCertificates();
    }


    @Background
    void loadCertificatesInBackground() {
        try {
            certificates = TokenRepository.getInstance(this).getCertificateWKs();
            showCertificates(certificates);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OptionsItem(android.R.id.home)
    void navigateBack() {
        onBackPressed();
    }

    // Requests the list from the server when online, otherwise shows the stored certificates
    private void fetchCertificates() {
        // The offline path skips the server and shows only what the repository already holds.
        if (NetworkUtils.isNetworkAvailable(this)) {
            apiClient.setLoadingMessage(getString(R.string.dialog_message_loading));
            // The result arrives through onSuccess or onFailure on this activity; the account
            // parameters are taken from the application instance.
            apiClient.requestCertificateList(VirtualTokenApplication_.getInstance().getAccountParams(), this);
        } else {
            loadCertificatesInBackground();
        }
    }

    /**
     * Usable means not expired and a status equal, ignoring case, to Active, Activated, Issued or
     * Good; for example "good" passes, while "Revoked" or a null status fails.
     */
    private boolean isCertificateUsable(CertificateWK cert) {
        if (cert.isExpired()) {
            return false;
        }

        return (ECertificateStatus.Active.name().equalsIgnoreCase(cert.getStatus()) ||
                ECertificateStatus.Activated.name().equalsIgnoreCase(cert.getStatus()) ||
                ECertificateStatus.Issued.name().equalsIgnoreCase(cert.getStatus()) ||
                ECertificateStatus.Good.name().equalsIgnoreCase(cert.getStatus()));
    }

    private List<CertificateWK> usableCertificates(List<CertificateWK> certificates) {
        List<CertificateWK> usableCerts = new ArrayList<>();
        for (CertificateWK cert : certificates) {
            if (isCertificateUsable(cert)) {
                usableCerts.add(cert);
            }
        }
        return usableCerts;
    }

    @Override
    public void onFailure(Object o){
        String message = (String) o;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // Falls back to the stored list, so a server failure still shows the certificates saved
        // earlier.
        loadCertificatesInBackground();
    }

    private void storeCertificates(CertificateResponseList response) {
        // A null response or an empty list leaves the repository untouched, so the certificates
        // stored earlier remain.
        if (response != null) {
            List<CertificateWK> certList = response.getListCert();
            if (certList != null && certList.size() > 0) {
                TokenRepository.getInstance(this).insertCertificateWKs(certList);
            }
        }
    }

    @UiThread
    void showCertificates(List<CertificateWK> certificates) {
        // The empty-state message is set on every call, but the view is made visible only when
        // there is nothing to list.
        emptyView.setText(getString(R.string.no_advanced_certs_warning));
        if (certificates != null && certificates.size() > 0) {
            // Reverses the caller's list in place, which is the certificates field when called
            // from loadCertificatesInBackground; stored A, B, C is filtered and shown as C, B, A.
            Collections.reverse(certificates);

            // Only the entries that pass isCertificateUsable reach the adapter.
            adapter.setCertificates(usableCertificates(certificates));
            adapter.setListener(this);
            if (recyclerView != null) {
                recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(adapter);
            }

            if (emptyView != null)
                emptyView.setVisibility(View.GONE);

        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
        }

        // Closes the progress dialog opened through onMessage, on both branches.
        dismissProgress();
    }

    @Override
    public void onClick(View view) {

    }

    private void confirmDelete(final CertificateWK certificate) {
        DialogUtils.showYesNoActivityDialog(this, getString(R.string.dialog_title), getString(R.string.dialog_message_delete_cert),
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onPositive() {
                        // The in-memory list changes only when the repository reports that it
                        // holds the certificate; otherwise an error toast is shown.
                        if (TokenRepository.getInstance(CertificateListActivity.this).hasCertificateWK(certificate)) {
                            TokenRepository.getInstance(CertificateListActivity.this).deleteCertificateWK(certificate);
                            certificates.remove(certificate);
                            adapter.setCertificates(usableCertificates(certificates));
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Return to calling activity with result
     * @param certificate selected certificate
     */
    private void returnSelectedCertificate(CertificateWK certificate) {
        Intent output = new Intent();

        // The caller reads the certificate from the "CertificateModel" extra, so CertificateWK has
        // to be a type that an Intent extra accepts.
        output.putExtra("CertificateModel", certificate);

        setResult(RESULT_OK, output);
        finish();
    }

    @Override
    public void onSuccess(Object o) {
        // Null is ignored, and only a CertificateResponseList starts the store-then-reload path;
        // any other result type does nothing.
        if(o == null) return;
        if(o instanceof  CertificateResponseList) {
            storeCertificates((CertificateResponseList)o);
            loadCertificatesInBackground();
        }
    }

    @Override
    public <T> void publish(T t) {
        if (t instanceof CertificateWK) {
            selectedCertificate = (CertificateWK) t;
            // Expiry is checked again at tap time against the current clock. A missing date, or
            // one that fails to parse, skips the check and the certificate is returned. An expiry
            // one second in the past shows the expired dialog and keeps this screen open.
            if (!TextUtils.isEmpty(selectedCertificate.getExpiredDate())) {
                try {
                    Date expiredDate = DateUtils.parseUtcDateTime(selectedCertificate.getExpiredDate());
                    if (System.currentTimeMillis() > expiredDate.getTime()) {
                        DialogUtils.showOkDialog(this,
                                getString(R.string.app_name_mine),
                                getString(R.string.certificate_expired));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            returnSelectedCertificate(selectedCertificate);
        }
    }

    @Override
    public <T> void publishError(T t) {
        // The adapter's error channel carries the delete request, which goes through a
        // confirmation dialog first.
        if(t instanceof  CertificateWK) {
            confirmDelete((CertificateWK)t);
        }
    }

    @Override
    public void onMessage(String message) {
        // Progress messages from the web service open the progress dialog; onLoadingFinished and
        // showCertificates close it.
        showProgressWithMessage(message);
    }

    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }
}
