/*
 * Lets the user set a PIN and optionally enable fingerprint login, then on Done either finishes
 * first-time setup or re-wraps stored secrets under a changed PIN. The PIN arrives from
 * SetUpPinActivity_ through onPinSetResult, which switches the button to its edit label.
 * updatePinButtonState derives pinReady from that label, and onDoneClicked refuses to continue
 * unless pinReady is set. On first setup, unlockDatabase creates a random database password,
 * stores it encrypted under a value derived from the PIN, saves the launch account and opens
 * MainActivity_. When isEditAuthenticationProcess is set, Done instead re-encrypts the existing
 * database password under the new PIN.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import app.callback.ActionListener;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authentication.biometric.BiometricAuthenticator;
import com.elnovik.wisesign.seychelles.app.activity.authentication.biometric.FingerprintUtils;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.SetUpPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.AppPrefs;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;
import com.elnovik.wisesign.seychelles.utils.IdGenerator;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import app.database.token.TokenRepository;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_virtual_token_authen)
@OptionsMenu(R.menu.menu_authen)
public class VirtualTokenAuthenActivity extends BaseAppCompatActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById
    CheckBox fingerPrintCheckBox;

    @ViewById
    CheckBox passwordCheckBox;

    @ViewById
    CheckBox pinCheckBox;

    @ViewById
    CheckBox patternCheckBox;

    @ViewById
    Button pinButton;

    @StringRes(R.string.btn_pin_create)
    String createPinText;

    @StringRes(R.string.btn_pin_edit)
    String editPinText;

    @Pref
    VirtualTokenPrefs authPrefs;

    /**
     * Rebuilt on every Done. It stays empty unless the button shows the edit label and storedPin
     * is non-empty.
     */
    private String pinInput;

    /**
     * The plain PIN returned by the setup screen. It stays null until onPinSetResult receives a
     * non-empty result.
     */
    private String storedPin;

    /**
     * Read from the launch extras. Only the first-setup path uses it, and that path needs it to be
     * non-null.
     */
    private Account account;

    @Extra("isInEditAuthenticationProcess")
    boolean isEditAuthenticationProcess;

    // Fingerprint helper, only created on API 23 and above
    private BiometricAuthenticator fingerprintHelper;

    /**
     * Set by updatePinButtonState and restored when Done fails. onDoneClicked clears it at once, so a second tap during
     * the delayed work shows the empty-PIN toast instead of running twice.
     */
    private boolean pinReady = false;

    /**
     * Acts only on API 23 and above with a helper that reports ready. Any exception is printed and
     * swallowed, leaving the checkbox checked.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void startFingerprintListening() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintHelper != null && fingerprintHelper.isFingerprintReady()) {
                String packageName = getPackageName().trim();

                fingerprintHelper.startAuthentication(packageName, new BiometricAuthenticator.BiometricCallback() {

                    @Override
                    public void onAuthFailed(int status, String message) {
                    }

                    @Override
                    public void onAuthSucceeded(String message) {
                        Toast.makeText(getApplicationContext(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAuthError(int status, String message) {
                        // Only error statuses 10, 5 and 7 uncheck the box. Other errors, and plain
                        // failed attempts through onAuthFailed, leave it checked.
                        if (status == 10 || status == 5 || status == 7) {
                            fingerPrintCheckBox.setChecked(false);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A random id becomes the database password. The PIN is turned into encryptedPin with
     * encryptWithPassword, using a pass key and salt decrypted from resources, and encryptedPin is
     * then the AES key that wraps the database password. The password can later be recovered only
     * by rebuilding the same encryptedPin, which is why the edit path repeats these exact steps.
     * Exceptions thrown before createOrOpenDatabase reach the caller.
     */
    private void unlockDatabase(String pinCode) throws Exception {
        final String newPassword = IdGenerator.generateId();
        // Must stay identical to the key derivation in onDoneClicked. Otherwise the same PIN would
        // give a different encryptedPin and the stored password could not be unwrapped.
        String decryptedDefaultPassKey = CryptoUtils.decryptAes("nZLp1VhXS9tiYg/ahmLJJw==", getString(R.string.default_pass_key));
        String decryptedDefaultSaltKey = CryptoUtils.decryptAes("eG0X3YGWT6rF3zsVlDLFQE1YtmUUjfaJqs+LXec+ItaGkkBRGSRhzfntF823Ddd+", getString(R.string.default_salt_key));
        final String encryptedPin = CryptoUtils.encryptWithPassword(pinCode, decryptedDefaultPassKey, decryptedDefaultSaltKey).trim();
        final String encryptedPassword = CryptoUtils.encryptAes(newPassword, encryptedPin).trim();
        VirtualTokenApplication_.getInstance().createOrOpenDatabase(newPassword, new ActionListener() {

            // Prefs are written only after the database opens successfully, so a failed open
            // leaves any earlier stored values in place.
            @Override
            public void onPrimaryAction() {
                // AppPrefs.putString takes the value before the key.
                AppPrefs.putString(VirtualTokenAuthenActivity.this, encryptedPin, getString(R.string.key_pin));
                AppPrefs.putString(VirtualTokenAuthenActivity.this, encryptedPassword, getString(R.string.key_password));

                authPrefs.getUserId().put(account.getUserId());
                authPrefs.getEmail().put(account.getEmail());
                authPrefs.getFullName().put(account.getUsername());
                authPrefs.getSessionToken().put(account.getSessionToken());
                authPrefs.getRole().put(account.getRole());

                TokenRepository.createInstance(VirtualTokenAuthenActivity.this).insertAccount(account);


                dismissProgress();

                // Finishing after the launch keeps Back from returning to this setup screen.
                launchActivity(MainActivity_.class);
                finish();
            }

            @Override
            public void onSecondaryAction() {
                // The UI work goes through runOnUiThread, so it is safe whichever thread the
                // callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pinReady = true;
                        showGlobalToast(getString(R.string.create_or_open_db_failed));
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Stores the encrypted pin in shared preferences.
     */
    private void storePin() {
        // Stores storedPin encrypted with the key_pin_store resource, then marks the PIN as set.
        // If encryption throws, neither value is written and the error is only printed.
        try {
            // Encrypt the pin code
            String pinEncrypted = CryptoUtils.encryptAes(storedPin, getString(R.string.key_pin_store));
            // Store it encrypted into shared pref
            authPrefs.getPin().put(pinEncrypted);

            authPrefs.isPinSet().put(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The work is posted 100 ms later on this thread's looper, after showProgress, so the progress
     * indicator can be drawn before the blocking encryption runs.
     */
    @OptionsItem
    void onDoneClicked() {
        if (pinReady) {
            pinReady = false;
            showProgress();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pinInput = "";
                    // On first setup, pinReady can only be true after onPinSetResult stored a
                    // non-empty PIN, so pinInput gets that PIN. In edit mode the edit label may
                    // come from isPinSet alone, leaving storedPin null and pinInput empty.
                    if (pinButton.getText().toString().equalsIgnoreCase(editPinText) && !TextUtils.isEmpty(storedPin)) {
                        storePin();
                        pinInput += storedPin;
                    }

                    if (isEditAuthenticationProcess) {
                        // Edit mode with no new PIN chosen this session: closes without changing
                        // anything.
                        if (TextUtils.isEmpty(pinInput)) {
                            finish();
                            return;
                        }
                        try {
                            // Example: old PIN gives stored value E_old, and password P is held
                            // encrypted under E_old. P is decrypted with E_old, the new PIN gives
                            // E_new, and P is re-encrypted under E_new. The database password P
                            // itself never changes, so the database still opens.
                            String currentPin = AppPrefs.getString(VirtualTokenAuthenActivity.this, getString(R.string.key_pin));
                            String password = AppPrefs.getString(VirtualTokenAuthenActivity.this, getString(R.string.key_password));
                            password = CryptoUtils.decryptAes(password, currentPin);


                            String decryptedDefaultPassKey = CryptoUtils.decryptAes("nZLp1VhXS9tiYg/ahmLJJw==", getString(R.string.default_pass_key));
                            String decryptedDefaultSaltKey = CryptoUtils.decryptAes("eG0X3YGWT6rF3zsVlDLFQE1YtmUUjfaJqs+LXec+ItaGkkBRGSRhzfntF823Ddd+", getString(R.string.default_salt_key));
                            final String newPin = CryptoUtils.encryptWithPassword(pinInput, decryptedDefaultPassKey, decryptedDefaultSaltKey).trim();
                            final String newPassword = CryptoUtils.encryptAes(password, newPin).trim();

                            // Both prefs are written only after every crypto step succeeded. A
                            // throw earlier leaves the old pair intact and consistent.
                            AppPrefs.putString(VirtualTokenAuthenActivity.this, newPin, getString(R.string.key_pin));
                            AppPrefs.putString(VirtualTokenAuthenActivity.this, newPassword, getString(R.string.key_password));

                            dismissProgress();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgress();
                            pinReady = true;
                            showDialogOnUiThread(getString(R.string.dialog_title), getString(R.string.error_edit_authentication));
                        }
                    } else {
                        try {
                            // Only exceptions from the crypto steps before createOrOpenDatabase
                            // land here. Database open failures are reported through
                            // onSecondaryAction instead.
                            unlockDatabase(pinInput);
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pinReady = true;
                                    showGlobalToast(getString(R.string.create_or_open_db_failed));
                                    dismissProgress();
                                }
                            });
                        }
                    }
                }
            }, 100);
        } else {
            //Show pin mandatory error
            Toast.makeText(this, getString(R.string.pin_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The account extra is keyed by Account's simple class name. Without extras, account stays
     * null.
     */
    @AfterInject
    void loadAccountExtra() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            account = (Account) bundle.getSerializable(Account.class.getSimpleName());
        }
    }

    /**
     * In edit mode with a saved PIN the button starts with the edit label, so updatePinButtonState
     * makes Done usable at once.
     */
    @AfterViews
    void initViews() {
        super.setupToolbarWithoutBack(toolbar, R.string.authentication_title);

        if (isEditAuthenticationProcess) {
            if (authPrefs.isPinSet().get()) {
                pinButton.setText(editPinText);
            }
        }
        updatePinButtonState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = new BiometricAuthenticator(this);
        }
        // The checkbox is hidden unless the device is on API 23 or above, the helper exists and
        // fingerprint is supported.
        if (fingerprintHelper == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !FingerprintUtils.isFingerprintSupported(this)) {
            fingerPrintCheckBox.setVisibility(View.GONE);
        } else {
            // The checked state is set before the listener is attached. This keeps the initial
            // state from starting authentication or deleting the key.
            fingerPrintCheckBox.setChecked(fingerprintHelper.isFingerprintEnabled());
            fingerPrintCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    if (isChecked) {
                        if (FingerprintUtils.hasEnrolledFingerprints(VirtualTokenAuthenActivity.this)) {
                            startFingerprintListening();
                        } else { // User hasn't enrolled any fingerprint
                            DialogUtils.showYesNoDialogFromRes(VirtualTokenAuthenActivity.this, R.string.app_name_mine, R.string.add_fingerprint_guide,
                                    new DialogUtils.ConfirmListener() {

                                        @Override
                                        public void onPositive() {
                                            // Opens the security settings with request code 103 so
                                            // the user can enroll a fingerprint.
                                            FingerprintUtils.openSecuritySettings(VirtualTokenAuthenActivity.this, 103);
                                        }

                                        @Override
                                        public void onNegative() {
                                            fingerPrintCheckBox.setChecked(false);
                                        }
                                    });
                        }
                    } else { // deleting the set key
                        // Unchecking removes the helper's stored key.
                        fingerprintHelper.deleteKey();
                    }
                }
            });
        }
    }

    @Click
    void openPinSetup() {
        // Request code 31 must match onPinSetResult.
        launchActivityForResult(SetUpPinActivity_.class, 31);
    }

    /**
     * A cancelled or empty result changes nothing. A non-empty PIN marks isPinSet in prefs here,
     * before Done is pressed.
     */
    @OnActivityResult(31)
    void onPinSetResult(int resultCode, @OnActivityResult.Extra("key_pin") String resultData) {
        if (resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(resultData)) {
                storedPin = resultData;
                authPrefs.isPinSet().put(true);
                pinButton.setText(editPinText);
                updatePinButtonState();
            }
        }
    }

    /**
     * The label comparison ignores case. The fingerprint checkbox is shown only when the PIN is
     * ready and fingerprint is supported; every other case hides it.
     */
    protected void updatePinButtonState() {
        if (pinButton.getText().toString().equalsIgnoreCase(editPinText)) {
            pinReady = true;
            if (FingerprintUtils.isFingerprintSupported(VirtualTokenAuthenActivity.this)) {
                fingerPrintCheckBox.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            pinReady = false;
        }
        fingerPrintCheckBox.setVisibility(View.GONE);
    }
}
