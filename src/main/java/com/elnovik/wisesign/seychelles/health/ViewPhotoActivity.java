/*
 * Shows a single image full-screen. onCreate reads the "url" extra, shows the progress bar and has
 * Glide load that value into the image view, hiding the bar whether the load succeeds or fails.
 * The same value is kept in a field so onDestroy can delete it from disk when it is a local path
 * rather than an http(s) address and the screen is not just being recreated, which makes this
 * screen the last user of any file passed in.
 */
package com.elnovik.wisesign.seychelles.health;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.ui.binding.ViewPhotoBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ViewPhotoActivity extends Activity {

    String imageUrl;

    ViewPhotoBinding binding;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because a window feature can't be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = ViewPhotoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        imageUrl = getIntent().getStringExtra("url");
        // A missing or empty extra leaves the screen blank, with no spinner.
        if (!TextUtils.isEmpty(imageUrl)) {
            binding.progressBar.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                            binding.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide carry on with its own handling, so the
                            // target still gets any error placeholder.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                            binding.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(binding.imageView);
        }
    }

    @Override
    protected void onDestroy() {
        // Any value not starting with "http" is treated as a file path, so a caller passing a
        // local file hands over its ownership. Deletion runs even when loading failed, but not when
        // the screen is only recreated for a configuration change.
        if (!isChangingConfigurations() && imageUrl != null && !imageUrl.startsWith("http")) {
            new File(imageUrl).delete();
        }

        super.onDestroy();
    }
}
