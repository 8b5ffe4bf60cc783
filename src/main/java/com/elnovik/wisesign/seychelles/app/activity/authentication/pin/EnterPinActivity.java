/*
 * PIN entry screen that checks a typed PIN or a biometric unlock against a PIN stored encrypted in
 * preferences. A boolean extra, read before the views are bound, decides what success does: either
 * return RESULT_OK to the caller, or decrypt the stored password and ask the application to verify
 * the account before opening the main screen. Each full four-digit entry is compared in
 * updatePinIndicators. Mismatches and decryption failures both count toward a limit of five, after
 * which the screen closes or the login screen opens. Decryption failures on the unlock path also
 * send the user to login.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.pin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import app.callback.ActionListener;
import app.database.token.TokenRepository;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authen.LoginActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.biometric.BiometricAuthenticator;
import com.elnovik.wisesign.seychelles.app.activity.authentication.biometric.FingerprintException;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.help.AppPrefs;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.exception.CryptoException;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.pin_activity_update)
public class EnterPinActivity extends BasePinActivity {

    /**
     * Its pin value is the encrypted stored PIN, decrypted with the key_pin_store resource string.
     */
    @Pref
    VirtualTokenPrefs pinPref;
    /**
     * Created only on API 23 and above and stays null on older devices, so each use checks for
     * null.
     */
    private BiometricAuthenticator biometricHelper;
    @ViewById
    RelativeLayout shakeLayout;
    /**
     * Counts wrong entries in this activity instance; the attempts left are shown as 5 minus this
     * value.
     */
    private int failedAttempts = 0;
    /**
     * Set from the "key_pin" extra; when true, success ends the screen with RESULT_OK instead of
     * unlocking.
     */
    private boolean keyPinRequested = false;

    /**
     * Decrypts the stored password using the stored pin string as the key and hands the result to
     * verifyAccount. Any decryption failure goes straight to login without calling it.
     */
    private void unlockVault(String key) {
        String pin = AppPrefs.getString(this, getString(R.string.key_pin));
        String password = AppPrefs.getString(EnterPinActivity.this, getString(R.string.key_password));
        String decryptedPassword = "";
        try {
            decryptedPassword = CryptoUtils.decryptAes(password, pin);
        } catch (Exception e) {
            e.printStackTrace();
            startLoginActivity();
            return;
        }

        // verifyAccount reports through two callbacks: the primary one opens the main screen and
        // finishes this one, and the secondary one shows an error and dismisses the progress.
        VirtualTokenApplication_.getInstance().verifyAccount(decryptedPassword, new ActionListener() {

            @Override
            public void onPrimaryAction() {
                Intent intent = new Intent();
                TokenRepository.createInstance(EnterPinActivity.this);
                intent.setClass(EnterPinActivity.this, MainActivity_.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSecondaryAction() {
                // The failure branch posts its UI work to the UI thread before showing the toast.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showGlobalToast(getString(R.string.create_or_open_db_failed));
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Biometric success path. No typed PIN exists here, so the stored PIN is decrypted only to
     * reach unlockVault, and each of the three caught failure types sends the user to login.
     */
    private void onAuthenticated() {
        try {
            if (keyPinRequested) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                String pin = CryptoUtils.decryptAes(pinPref.getPin().get(), getString(R.string.key_pin_store));
                unlockVault(pin);
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            startLoginActivity();
        } catch (CryptoException e) {
            e.printStackTrace();
            startLoginActivity();
        } catch (IOException e) {
            e.printStackTrace();
            startLoginActivity();
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), LoginActivity_.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs the base setup first so the toolbar and progress dialog exist. It then hides the save
     * button and, where biometrics are supported and enrolled, starts an authentication that
     * completes through onAuthenticated.
     */
    @AfterViews
    @Override
    public void initViews() {
        super.initViews();
        savePinButton.setVisibility(View.INVISIBLE);
        titleText.setText(getString(R.string.type_your_pin));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            biometricHelper = new BiometricAuthenticator(EnterPinActivity.this);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (biometricHelper != null && biometricHelper.isHardwareSupported()) {
                    if (biometricHelper.hasEnrolledBiometrics()) {
                        biometricHelper.authenticate(new BiometricAuthenticator.BiometricCallback() {

                            @Override
                            public void onAuthenticationSucceeded(String type) {
                                onAuthenticated();
                            }

                            @Override
                            public void onAuthenticationError(int err, String error) {
                                // Of the listed error codes, only -2 cancels the helper; the other
                                // listed codes, and any unlisted code, leave it untouched.
                                if (err == 10 || err == 5 || err == -2) {
                                    if (err == -2) {
                                        biometricHelper.cancel();
                                    }
                                }
                            }

                            @Override
                            public void onAuthenticationHelp(int code, String err) {

                            }
                        });
                    }
                }
            } catch (Exception e) {
                // An exception while checking or starting biometrics leaves the keypad as the only
                // way in; only a FingerprintException with code -4 also cancels the helper.
                e.printStackTrace();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (biometricHelper != null && biometricHelper.isHardwareSupported()) {
                        if (e instanceof FingerprintException && ((FingerprintException) e).getErrorCode() == -4) {
                            biometricHelper.cancel();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void updatePinIndicators() {
        super.updatePinIndicators();
        // Checks only at exactly four digits, and shorter entries just redraw. A mismatch resets
        // enteredPin through onWrongPin, so the entry does not grow past four.
        if (enteredPin.length() == 4) {
            try {
                String pin = CryptoUtils.decryptAes(pinPref.getPin().get(), getString(R.string.key_pin_store));
                // A stored PIN longer than four digits is cut to four and stored again
                if (pin.length() > 4) {
                    pin = pin.substring(0, 4);
                    String encryptedPin = CryptoUtils.encryptAes(pin, getString(R.string.key_pin_store));
                    pinPref.getPin().put(encryptedPin);
                }
                // Example: a stored "12345" is cut to "1234" and saved again, and then typing 1,
                // 2, 3, 4 matches.
                if (enteredPin.equals(pin)) {
                    if (keyPinRequested) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        unlockVault(enteredPin);
                    }
                } else {
                    onWrongPin();
                }
            } catch (Exception e) {
                // A decrypt or encrypt failure is treated as a wrong attempt and counts toward the
                // limit.
                e.printStackTrace();
                onWrongPin();
            }
        }
    }

    /**
     * Runs after injection and before the views are bound, so keyPinRequested is set before any
     * PIN or biometric success reads it.
     */
    @AfterInject
    void readExtras() {
        Bundle args = getIntent().getExtras();

        if (args != null) {
            keyPinRequested = args.getBoolean("key_pin");
        }
    }

    /**
     * Example: the first miss shows 4 attempts left; the fifth makes 5 - failedAttempts zero and
     * ends the flow instead.
     */
    public void onWrongPin() {
        failedAttempts++;
        if ((5 - failedAttempts) == 0) {
            // For a key PIN request no result is set here; the screen just finishes once the
            // dialog is confirmed. Otherwise the login screen replaces this one.
            if (keyPinRequested) {
                AlertDialog.Builder builder = DialogUtils.createOkDialog(this, getString(R.string.dialog_title), getString(R.string.wrong_pin_left), new DialogUtils.OkListener() {

                    @Override
                    public void onOk() {
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                return;
            } else {
                startLoginActivity();
                return;
            }
        }
        titleText.setText(getString(R.string.num_attempts_left, 5 - failedAttempts));
        // Clears the entry so the next digit starts a fresh attempt. The indicators stay filled
        // during the shake until that digit redraws them with one filled.
        enteredPin = "";
        firstPinImage.setImageResource(R.drawable.layer_list_circle_blue);
        secondPinImage.setImageResource(R.drawable.layer_list_circle_blue);
        thirdPinImage.setImageResource(R.drawable.layer_list_circle_blue);
        fourthPinImage.setImageResource(R.drawable.layer_list_circle_blue);

        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        shakeLayout.startAnimation(shake);
    }
}
