/*
 * Shows the stored health security code ("healthSeed" in the cache) as text and as a QR image, on
 * the same layout the create screen uses; the continue button closes the screen. Without a stored
 * code there is nothing to show and the screen closes at once.
 */
package com.elnovik.wisesign.seychelles.health;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.binding.CreateHealthSecureCodeBinding;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;

public class ViewHealthSecureCodeActivity extends BaseAppCompatActivity {

    CreateHealthSecureCodeBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String seed = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
        if (TextUtils.isEmpty(seed)) {
            finish();
            return;
        }

        binding = CreateHealthSecureCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.wishelter_security_code);

        binding.codeView.setText(seed);
        binding.qrCode.setImageBitmap(QrCodeHelper.createQrCode(seed));
        binding.continueButton.setOnClickListener(v -> onContinueClick(v));
    }

    private void onContinueClick(View view) {
        finish();
    }
}
