/*
 * Shows a scanned health card page. onCreate reads the "url" extra and loads it into the WebView;
 * the progress bar is visible while a page loads and hidden once it has finished. Links inside the
 * page stay in this WebView, and back steps through its history before closing the screen.
 */
package com.elnovik.wisesign.seychelles.health;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.ui.binding.HealthDetailBinding;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;

public class HealthDetailActivity extends BaseAppCompatActivity {

    HealthDetailBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HealthDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.elnovik_health_card);

        // The card page is rendered by script, so JavaScript has to be on.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.progressBar.setVisibility(View.GONE);
            }
        });

        String url = getIntent().getStringExtra("url");
        // Without a URL there is nothing to load, so no spinner is left running.
        if (!TextUtils.isEmpty(url)) {
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.webView.loadUrl(url);
        } else {
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        binding.webView.destroy();
        super.onDestroy();
    }
}
