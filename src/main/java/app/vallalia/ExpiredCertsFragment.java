/*
 * Shows the certificates held by TokenRepository in a RecyclerView through CertificateAdapter, or
 * shows emptyView when there are none. The fragment is the adapter's ValueNotifier. publish opens
 * a detail screen for the certificate it receives, and publishError asks for confirmation before
 * deleting that certificate from the repository and the list. Loading runs from onViewsReady,
 * after the view fields are bound.
 */
package app.vallalia;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CertificateAdapter;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.IdentityViewDetail_;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;
import app.callback.ValueNotifier;
import app.database.token.TokenRepository;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_expired_certs)
public class ExpiredCertsFragment extends BaseFragment
        implements ValueNotifier {
    private static final String TAG = ExpiredCertsFragment.class.getSimpleName();

    /**
     * Filled by the binding subclass after the view is created, and null before that, after
     * onDestroyView or when the id is missing.
     */
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView emptyView;
    /**
     * The certificate most recently passed to publish; it is recorded just before its detail
     * screen opens.
     */
    private CertificateWK selectedCertificate;

    private CertificateAdapter adapter;

    @Override
    public <T> void publish(T data) {
        // Data that is not a CertificateWK is ignored.
        if (data instanceof CertificateWK) {
            selectedCertificate = (CertificateWK) data;
            openDetail(selectedCertificate);


        }
    }

    @Override
    public <T> void publishError(T data) {
        // publishError is the delete request path: it only asks for confirmation, and nothing is
        // removed until the user answers yes.
        if (data instanceof CertificateWK) {
            CertificateWK certificate = (CertificateWK) data;
            confirmDelete(certificate);
        }
    }

    private void confirmDelete(CertificateWK certificate) {
        DialogUtils.showYesNoActivityDialog(getActivity(), getString(R.string.dialog_title),
                getString(R.string.dialog_message_delete_cert), new DialogUtils.ConfirmListener() {
                    @Override
                    public void onPositive() {
                        Logger.logVerbose(TAG, "Delete: certificate was deleted.");
                        // Deletion happens only if the repository still holds the certificate;
                        // otherwise a toast is shown and the list stays as it is.
                        boolean success = TokenRepository.getInstance(getActivity()).hasCertificateWK(certificate);
                        if (success) {
                            TokenRepository.getInstance(getActivity()).deleteCertificateWK(certificate);
                            // The adapter exists here because this dialog is reached only through
                            // the adapter's listener, which loadCertificates sets after creating
                            // it.
                            certificates.remove(certificate);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getContext(), "Error while delete", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNegative() {
                        Logger.logVerbose(TAG, "Cancel: delete a certificate");
                    }
                });
    }


    @AfterViews
    void onViewsReady() {
        loadCertificates();
    }

    private void openDetail(CertificateWK certificateModel) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), IdentityViewDetail_.class);
        // The detail activity receives the certificate under the extra key "CertificateModel".
        intent.putExtra("CertificateModel", certificateModel);
        startActivity(intent);
    }

    /**
     * Null until loadCertificates runs; the same list is handed to the adapter and edited by the
     * delete path.
     */
    private List<CertificateWK> certificates;

    void loadCertificates() {
        try {
            certificates = TokenRepository.getInstance(getActivity()).getCertificateWKs();
            // For a null or empty list, emptyView is shown and the method returns before any
            // adapter exists, so the RecyclerView stays without one.
            if (certificates == null || certificates.size() <= 0) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }

            adapter = new CertificateAdapter(getContext());
            adapter.setCertificates(certificates);
            adapter.setListener(this);
            if (recyclerView != null) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                // The layout manager is given the application context rather than the activity.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                recyclerView.setAdapter(adapter);
            }

            // Reached only with at least one certificate, so the empty message is hidden.
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any exception while loading is printed and swallowed, leaving the views in whatever
            // state they had reached.
            e.printStackTrace();
        }
    }
}
