/*
 * Sets up the health security code. The create button opens CreateHealthSecureCodeActivity, which
 * makes a new random code, and the import button opens RestoreHealthSecureCodeActivity, where the
 * user types a code kept from before. Both return the code as the "seed" extra; it is then stored
 * in the cache as "healthSeed" and this screen finishes with RESULT_OK and a result intent, which
 * callers (requests 4 and 102) require to be non-null. A cancelled step keeps this screen open.
 */
package com.elnovik.wisesign.seychelles.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.binding.HealthDataBinding;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;

public class HealthSecureStoreActivity extends BaseAppCompatActivity {

    private static final int REQUEST_CREATE_CODE = 1;
    private static final int REQUEST_IMPORT_CODE = 2;

    HealthDataBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HealthDataBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.wishelter_security_code);

        binding.createButton.setOnClickListener(v -> onCreateClick(v));
        binding.importButton.setOnClickListener(v -> onImportClick(v));
    }

    private void onCreateClick(View view) {
        startActivityForResult(new Intent(this, CreateHealthSecureCodeActivity.class), REQUEST_CREATE_CODE);
    }

    private void onImportClick(View view) {
        startActivityForResult(new Intent(this, RestoreHealthSecureCodeActivity.class), REQUEST_IMPORT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CREATE_CODE || requestCode == REQUEST_IMPORT_CODE)
                && resultCode == RESULT_OK && data != null) {
            String seed = data.getStringExtra("seed");
            if (!TextUtils.isEmpty(seed)) {
                storeSeed(seed);
            }
        }
    }

    private void storeSeed(String seed) {
        HealthCacheHelper.getInstance().putCachedValue("healthSeed", seed);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("seed", seed);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
