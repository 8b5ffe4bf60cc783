/*
 * Generates a random 10-character code, shows it both as text and as a QR image, and returns it to
 * the caller as the "seed" extra with RESULT_OK when the continue button is pressed.
 */
package com.elnovik.wisesign.seychelles.health;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.binding.CreateHealthSecureCodeBinding;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;

public class CreateHealthSecureCodeActivity extends BaseAppCompatActivity {

    CreateHealthSecureCodeBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CreateHealthSecureCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.wishelter_security_code);
        // The text view, the QR image and the returned result all use this one value, so they
        // always match. A new code is drawn on every onCreate, including after the activity is
        // recreated.
        String seed = CommonUtils.randomString(10);
        binding.codeView.setText(seed);
        binding.continueButton.setOnClickListener(v -> finishWithSeed(seed, v));
        Bitmap bitmap = QrCodeHelper.createQrCode(seed);
        binding.qrCode.setImageBitmap(bitmap);
    }

    private void finishWithSeed(String seed, View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("seed", seed);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
