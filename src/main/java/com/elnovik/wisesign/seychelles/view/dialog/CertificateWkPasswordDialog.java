/*
 * Runs the same password flow as for CertificateModel, applied to a CertificateWK whose fields are
 * written directly. The OK handler validates the PKCS#12 password, saves the certificate through
 * insertCertificateWK on success, and reports either the certificate or the string "Fail" through
 * onResult. Cancel reports onCancel. Unlike the CertificateModel flow, no user id is assigned
 * before saving.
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
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;

public class CertificateWkPasswordDialog extends AlertDialog.Builder {

    private EditText passwordField;

    private CertificateWK certificate;
    private CancellableCallback<Object> callback;

    public CertificateWkPasswordDialog(Context context, CertificateWK certificate, CancellableCallback<Object> callback) {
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
        // The lambdas only forward to named methods; which is passed along but never read.
        setPositiveButton(getContext().getString(R.string.btn_ok).toUpperCase(), (dialog, which) -> {
            onPositiveClick(dialog, which);
        });
        setNegativeButton(getContext().getString(R.string.btn_cancel).toUpperCase(), (dialog, which) -> {
            onNegativeClick(dialog, which);
        });
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        // Stays "Fail" for an empty or wrong password, so the single onResult below covers both
        // failures as well as success.
        Object result = "Fail";
        if (certificate == null) {
            showToast(getContext().getString(R.string.cer_empty));
            callback.onResult("Fail");
            dialog.dismiss();
            return;
        }
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(getContext().getString(R.string.error_empty_password));
        } else if (CertificateUtils.isPkcs12Valid(certificate.certificate_pkcs12, password)) {
            // The pass phrase is stored on the object before insertCertificateWK, so the saved
            // record keeps it and the same updated instance is returned to the caller.
            certificate.passPhrase = password;
            TokenRepository.getInstance(getContext()).insertCertificateWK(certificate);
            result = certificate;
        } else {
            showToast(getContext().getString(R.string.error_wrong_password));
        }
        callback.onResult(result);
        dialog.dismiss();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        // Cancel skips validation and storage entirely and leaves the certificate object
        // unchanged.
        callback.onCancel();
        dialog.dismiss();
    }

    private void showToast(String mesage) {
        Toast.makeText(getContext().getApplicationContext(), mesage, Toast.LENGTH_SHORT).show();
    }
}
