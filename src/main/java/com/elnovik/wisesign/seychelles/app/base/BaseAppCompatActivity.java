package com.elnovik.wisesign.seychelles.app.base;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Error;
import com.elnovik.wisesign.seychelles.utils.PermissionUtils;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;
import com.google.android.material.snackbar.Snackbar;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Base of the app's screens: toolbar set-up, a progress dialog, messages (toasts, dialogs, the
 * network-error snackbar), the launchActivity helpers, the keyboard, and the storage permission.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    public static final int REQUEST_STORAGE_PERMISSION = PermissionUtils.REQUEST_ALL_PERMISSIONS;

    private ProgressDialog progressDialog;

    protected void setupToolbar(Toolbar toolbar, int titleRes) {
        setupToolbar(toolbar, titleRes, true);
    }

    protected void setupToolbarWithoutBack(Toolbar toolbar, int titleRes) {
        setupToolbar(toolbar, titleRes, false);
    }

    private void setupToolbar(Toolbar toolbar, int titleRes, boolean showBack) {
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
            actionBar.setDisplayShowHomeEnabled(showBack);
            if (titleRes != 0) {
                actionBar.setTitle(titleRes);
            }
        }
    }

    public void setScreenTitle(int titleRes) {
        setScreenTitle(getString(titleRes));
    }

    public void setScreenTitle(CharSequence title) {
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgress() {
        showProgressWithMessage(getString(R.string.dialog_message_loading));
    }

    public void showProgressWithMessage(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showGlobalToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showDialogOnUiThread(final String title, final String message) {
        runOnUiThread(() -> {
            dismissProgress();
            if (!isFinishing()) {
                DialogUtils.createSimpleDialog(this, title, message).show();
            }
        });
    }

    public void showDialogWithCallback(String title, String message, DialogUtils.OkListener listener) {
        if (!isFinishing()) {
            DialogUtils.createOkDialog(this, title, message, listener).show();
        }
    }

    /** Shows a server error: its message, or its detail when it has no message. */
    public void showErrorDialog(Error error) {
        String message = error == null ? getString(R.string.error)
                : (TextUtils.isEmpty(error.getMessage()) ? error.getDetail() : error.getMessage());
        showDialogOnUiThread(getString(R.string.dialog_title), message);
    }

    /** True when an activity of the class is in this app's task. */
    public boolean isActivityRunning(Class<?> activityClass) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.baseActivity != null && activityClass.getName().equals(info.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void showNetworkError() {
        showDialogOnUiThread(getString(R.string.dialog_title), getString(R.string.error_network));
    }

    public void showNetworkErrorSnackbar() {
        View root = findViewById(android.R.id.content);
        if (root != null) {
            Snackbar.make(root, R.string.error_network, Snackbar.LENGTH_LONG).show();
        } else {
            showToast(getString(R.string.error_network));
        }
    }

    public void launchActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void launchActivityWithExtras(Class<?> activityClass, Serializable value, String key) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void launchActivityForResult(Class<?> activityClass, int requestCode) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    public void launchActivityForResultWithExtras(Class<?> activityClass, int requestCode, Serializable value, String key) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra(key, value);
        startActivityForResult(intent, requestCode);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String readStream(InputStream inputStream) {
        return MessageUtils.readStream(inputStream);
    }

    public String readStreamToString(InputStream inputStream) {
        return MessageUtils.readStream(inputStream);
    }

    /** True while the device's keyguard is showing, so nothing is popped up over it. */
    public boolean isLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /** From Android Q on, downloads are written through MediaStore, which needs no permission. */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the storage permission when it is missing; true when it is already granted. */
    public boolean ensureStoragePermission() {
        if (hasStoragePermission()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        return false;
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
