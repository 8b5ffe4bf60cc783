/*
 * A modal picker that shows the health_status_title labels and returns the tapped label together
 * with the matching health_status_value entry. It reuses the blood type dialog layout, which only
 * needs a ListView with id listView. It cannot be cancelled, so making a choice is the only way to
 * close it here.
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

public class HealthStatusDialog extends Dialog {

    private OnHealthStatusSelectedListener listener;


    public HealthStatusDialog(@NonNull Context context, @Nullable OnHealthStatusSelectedListener listener) {
        super(context);

        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        setTitle(getContext().getString(R.string.health_status));
        setCancelable(false);
        setContentView(R.layout.dialog_blood_type);

        ListView listView = findViewById(R.id.listView);

        String[] healthStatus = getContext().getResources().getStringArray(R.array.health_status_title);
        // This array runs parallel to the titles: entry i is the value for label i. Both arrays
        // must share length and order, or a tap past the end of this array throws.
        String[] healthStatusValue = getContext().getResources().getStringArray(R.array.health_status_value);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, healthStatus);

        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(healthStatus, healthStatusValue, parent, view, position, id));
    }

    private void onItemSelected(String[] healthStatus, String[] healthStatusValue, AdapterView<?> parent, View view, int position, long id) {
        dismiss();

        if (listener != null) {
            listener.onHealthStatusSelected(healthStatus[position], healthStatusValue[position]);
        }
    }

    public interface OnHealthStatusSelectedListener {
        void onHealthStatusSelected(@NonNull String healthStatus, @NonNull String healthStatusValue);
    }
}
