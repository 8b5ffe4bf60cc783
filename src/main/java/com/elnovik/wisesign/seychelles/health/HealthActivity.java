/*
 * Hosts HealthCardFragment in the container of activity_health. The fragment is added only on the
 * first create; after a recreation the fragment manager has already restored it into the container.
 */
package com.elnovik.wisesign.seychelles.health;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.binding.HealthBinding;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;

public class HealthActivity extends BaseAppCompatActivity {

    HealthBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HealthBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupToolbar(findViewById(R.id.toolbar), 0);
        setTitle(R.string.elnovik_health_card);

        Fragment fragment = getSupportFragmentManager().findFragmentById(binding.container.getId());
        if (fragment == null) {
            fragment = new HealthCardFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(binding.container.getId(), fragment)
                    .commit();
        }
        // The fragment brings its own menu (edit), which only shows once it is flagged here. The
        // flag is not part of the saved fragment state, so it is set again on every create.
        fragment.setHasOptionsMenu(true);
    }
}
