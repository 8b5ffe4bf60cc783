/*
 * Collects a free-text reason for rejecting or cancelling a signature document and returns it
 * through a CancellableCallback. It reuses the password-entry layout with a reason hint and picks
 * the message from isReject. On OK it passes the trimmed text without any check, so an empty
 * string is a possible result.
 */
package com.elnovik.wisesign.seychelles.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.callback.CancellableCallback;

import com.elnovik.wisesign.seychelles.R;

public class ReasonInputDialog extends AlertDialog.Builder {

    private EditText reasonField;

    private boolean isReject;
    private CancellableCallback<String> callback;

    public ReasonInputDialog(Context context, int themeResId, boolean isReject, CancellableCallback<String> callback) {
        // themeResId goes to the builder, so the caller's theme styles the dialog instead of the
        // default one.
        super(context, themeResId);
        this.isReject = isReject;
        this.callback = callback;
        buildViews();
    }

    private void buildViews() {
        setTitle(getContext().getString(R.string.dialog_title));
        int resId = isReject ? R.string.signature_document_reject : R.string.signature_document_cancel;
        setMessage(getContext().getString(resId));
        setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_enter_password, null);
        setView(view);

        // The field keeps the edtPassword id from the shared layout; only its hint is replaced.
        reasonField = view.findViewById(R.id.edtPassword);
        reasonField.setHint(getContext().getString(R.string.edt_hint_enter_reason));
        setPositiveButton(getContext().getString(R.string.btn_ok).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Because of the trim, input made only of spaces arrives as an empty string.
                callback.onResult(reasonField.getText().toString().trim());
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
}
