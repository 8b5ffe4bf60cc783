/*
 * Asks for the password of a CertificateModel's PKCS#12 data, checks it with
 * CertificateUtils.isPkcs12Valid and, on success, stores the certificate through TokenRepository
 * before returning it. The OK handler always ends in exactly one onResult call. That call carries
 * the certificate itself when the password opens the PKCS#12, or the string "Fail" when the
 * certificate is null, the field is empty or the password is wrong. Cancel calls onCancel instead,
 * so callers must check whether the Object they receive is a CertificateModel.
 */
package com.elnovik.wisesign.seychelles.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.callback.CancellableCallback;
import app.database.token.TokenRepository;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;

public class CertificatePasswordDialog extends AlertDialog.Builder {

    private EditText passwordField;

    private CertificateModel certificate;
    /**
     * Through onResult it receives either the saved CertificateModel or the string "Fail", never
     * null from this class.
     */
    private CancellableCallback<Object> callback;

    public CertificatePasswordDialog(Context context, CertificateModel certificate, CancellableCallback<Object> callback) {
        super(context);
        this.certificate = certificate;
        this.callback = callback;
        buildViews();
    }

    private void buildViews() {
        setTitle(getContext().getString(R.string.dialog_title));
        setMessage(getContext().getString(R.string.edt_hint_enter_password));
        setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_enter_password, null);
        setView(view);

        passwordField = view.findViewById(R.id.edtPassword);
        setPositiveButton(getContext().getString(R.string.btn_ok).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Object result = "Fail";
                // A null certificate returns before the field is read, so no validation or storage
                // happens.
                if (certificate == null) {
                    showToast(getContext().getString(R.string.cer_empty));
                    callback.onResult("Fail");
                    dialog.dismiss();
                    return;
                }
                // Read without trimming, so leading or trailing spaces form part of the password
                // that is tried.
                String password = passwordField.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast(getContext().getString(R.string.error_empty_password));
                } else if (CertificateUtils.isPkcs12Valid(certificate.getCertificate_pkcs12(), password)) {
                    // The pass phrase and user id are set before the insert so the stored row
                    // carries both; the user id comes from the application singleton.
                    certificate.setPassPhrase(password);
                    certificate.setUserId(VirtualTokenApplication_.getInstance().getRefreshToken());
                    TokenRepository.getInstance(getContext()).insertCertificateModel(certificate);
                    result = certificate;
                } else {
                    showToast(getContext().getString(R.string.error_wrong_password));
                }
                // Reached on every branch except the null certificate, which has already reported
                // its own result.
                callback.onResult(result);
                dialog.dismiss();
            }
        });
        setNegativeButton(getContext().getString(R.string.btn_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
                dialog.dismiss();
            }
        });
    }

    private void showToast(String mesage) {
        Toast.makeText(getContext().getApplicationContext(), mesage, Toast.LENGTH_SHORT).show();
    }
}
