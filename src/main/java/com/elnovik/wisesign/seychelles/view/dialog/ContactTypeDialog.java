/*
 * Shows a non-cancelable list dialog of the given strings and reports the tapped string through a
 * SuccessCallback. The constructor configures the builder at once, and create or show record the
 * resulting dialog so the list's click handler can close it. The Cancel button only closes the
 * dialog and never calls the listener.
 */
package com.elnovik.wisesign.seychelles.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.callback.SuccessCallback;

import com.elnovik.wisesign.seychelles.R;

public class ContactTypeDialog extends AlertDialog.Builder {
    private SuccessCallback<String> listener;
    private String[] items;
    /**
     * Set only by create or show, so it stays null until the builder has produced a dialog.
     */
    private AlertDialog dialog;

    public ContactTypeDialog(Context context, String[] items, SuccessCallback<String> listener) {
        super(context);
        this.listener = listener;
        this.items = items;
        buildViews();
    }

    private void buildViews() {
        setTitle(getContext().getString(R.string.select));
        setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_item_type, null);
        setView(view);

        ListView listView = view.findViewById(R.id.listView);
        // A raw ArrayAdapter over the same array, so a list position indexes straight into items.
        listView.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSuccess(items[position]);
                }
                // Needed because a ListView click, unlike a dialog button, does not close the
                // dialog by itself.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        setNegativeButton(getContext().getString(R.string.btn_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }
}
