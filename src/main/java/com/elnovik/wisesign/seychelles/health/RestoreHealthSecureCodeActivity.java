/*
 * Lets the user type a security code kept from before. The continue button returns the trimmed
 * code to the caller as the "seed" extra with RESULT_OK; an empty field only shows an error on it.
 */
package com.elnovik.wisesign.seychelles.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.binding.RestoreHealthSecureCodeBinding;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;

public class RestoreHealthSecureCodeActivity extends BaseAppCompatActivity {

    RestoreHealthSecureCodeBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RestoreHealthSecureCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.wishelter_security_code);

        binding.continueButton.setOnClickListener(v -> onContinueClick(v));
    }

    private void onContinueClick(View view) {
        String seed = binding.codeView.getText().toString().trim();
        if (TextUtils.isEmpty(seed)) {
            binding.codeView.setError(getString(R.string.health_code_empty));
            binding.codeView.requestFocus();
            return;
        }

        hideKeyboard();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("seed", seed);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
