/*
 * A modal picker that lists the blood_types string array and reports the tapped entry to an
 * optional listener. The views are built in the constructor. Because the dialog is not cancelable,
 * choosing an entry is the only way it closes here.
 */
package com.elnovik.wisesign.seychelles.health.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovik.wisesign.seychelles.R;

public class BloodTypeDialog extends Dialog {

    private OnBloodTypeSelectedListener listener;


    public BloodTypeDialog(@NonNull Context context, @Nullable OnBloodTypeSelectedListener listener) {
        super(context);

        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        setTitle(getContext().getString(R.string.blood_type));
        setCancelable(false);
        setContentView(R.layout.dialog_blood_type);

        ListView listView = findViewById(R.id.listView);

        String[] bloodTypes = getContext().getResources().getStringArray(R.array.blood_types);


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, bloodTypes);

        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(bloodTypes, parent, view, position, id));
    }

    /**
     * Closes first, then passes the tapped label. The adapter was built from the same array, so
     * position indexes it directly.
     */
    private void onItemSelected(String[] bloodTypes, AdapterView<?> parent, View view, int position, long id) {
        dismiss();

        if (listener != null) {
            listener.onBloodTypeSelected(bloodTypes[position]);
        }
    }

    public interface OnBloodTypeSelectedListener {
        void onBloodTypeSelected(@NonNull String bloodType);
    }
}
