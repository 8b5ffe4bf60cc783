/*
 * Prompts for a pass phrase, pre-filled with a given value and hint, and hands it to a
 * CancellableCallback once it passes local format checks. No key material is touched here. The OK
 * handler checks emptiness, length, InputValidator and spaces, then calls onResult, while Cancel
 * calls onCancel.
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

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.InputValidator;

public class Pkcs12PasswordDialog extends AlertDialog.Builder {

    private EditText passwordField;
    private String password;
    private String hint;
    private CancellableCallback callback;

    public Pkcs12PasswordDialog(Context context, String password, String hint, CancellableCallback callback) {
        super(context);
        this.password = password;
        this.hint = hint;
        this.callback = callback;
        buildViews();
    }

    private void buildViews() {
        setTitle(getContext().getString(R.string.str_pkcs12_title));
        setMessage(getContext().getString(R.string.str_pkcs12_description));
        // Back presses and outside taps cannot close it, so every exit goes through one of the two
        // buttons.
        setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_enter_password, null);
        setView(view);

        passwordField = view.findViewById(R.id.edtPassword);
        passwordField.setText(password);
        passwordField.setHint(hint);
        setPositiveButton(getContext().getString(R.string.btn_ok).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = passwordField.getText().toString();
                // The checks run in order and only the first failing one shows a toast: an empty
                // field gives the empty-password message, and a single format message covers every
                // later failure.
                boolean isValidPassword = true;
                if (TextUtils.isEmpty(password)) {
                    showToast(getContext().getString(R.string.error_empty_password));
                    isValidPassword = false;
                } else if (password.length() < 8 || password.length() > 64 || !InputValidator.isValid(password)) {
                    showToast(getContext().getString(R.string.str_pkcs12_format_pass_phrase));
                    isValidPassword = false;
                } else if (password.contains(" ")) {
                    // pass phrases may not contain spaces
                    showToast(getContext().getString(R.string.str_pkcs12_format_pass_phrase));
                    isValidPassword = false;
                }
                // AlertDialog still dismisses after a button click, so on a failed check the caller
                // hears onCancel.
                if (isValidPassword) {
                    callback.onResult(password);
                    dialog.dismiss();
                } else {
                    callback.onCancel();
                }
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
        Toast.makeText(getContext().getApplicationContext(),mesage, Toast.LENGTH_SHORT).show();
    }
}
