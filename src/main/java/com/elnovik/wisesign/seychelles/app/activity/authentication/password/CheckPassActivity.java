/*
 * Checks a typed password against the stored one and decides where the user goes next. setupViews
 * fills the toolbar and email label once views are bound. onContinueClick then tests the
 * preference flags in a fixed order: an empty entry shows an error, and a set PIN hands off to
 * EnterPinActivity_. Only when neither pattern nor fingerprint is set is the stored password
 * decrypted and compared. A match either returns RESULT_OK to the caller or calls unlockVault,
 * which decrypts a second stored value and asks the application to verify the account before
 * opening MainActivity_.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.password;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callback.ActionListener;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.help.AppPrefs;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_authentication_pass_check)
public class CheckPassActivity extends BaseAppCompatActivity {

    @ViewById
    Toolbar toolbar;
    @ViewById
    EditText passwordInput;
    @ViewById
    TextView emailLabel;

    @Pref
    VirtualTokenPrefs prefs;

    @AfterViews
    void setupViews() {
        super.setupToolbarWithoutBack(toolbar, R.string.authentication_title);
        // prefs is created before the views are bound, so the email preference can be read here
        // directly.
        emailLabel.setText(prefs.getEmail().get());
    }

    @Click
    void onContinueClick() {
        String input = passwordInput.getText().toString();

        if (TextUtils.isEmpty(input)) {
            showDialogOnUiThread(null, getString(R.string.error_empty_password));
        } else if (prefs.isPinSet().get()) {
            Intent intent = new Intent();
            intent.setClass(this, EnterPinActivity_.class);
            startActivity(intent);
            finish();
        } else if (!prefs.isPatternSet().get()
                && !prefs.isFingerPrint().get()) {
            try {
                // The stored password is decrypted with a key taken from string resources. A
                // decryption failure falls into the catch below and shows the same dialog as a
                // wrong password.
                String plain = CryptoUtils.decryptAes(prefs.getPassword().get(), getString(R.string.key_password_store));
                if (!input.equals(plain)) {
                    showDialogOnUiThread(getString(R.string.dialog_title), getString(R.string.authenticaiton_invalid));
                } else if (getIntent().getBooleanExtra("key_pass", false)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    unlockVault();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showDialogOnUiThread(getString(R.string.dialog_title), getString(R.string.authenticaiton_invalid));
            }
        }
    }

    private void unlockVault() {
        try {
            String pin = AppPrefs.getString(this, getString(R.string.key_pin));
            // The second stored value is decrypted with the stored PIN string as its key. A
            // missing or non-matching PIN ends in the catch below with a toast.
            String pass = CryptoUtils.decryptAes(AppPrefs.getString(this, getString(R.string.key_password)), pin);
            // onPrimaryAction opens the home screen and closes this one, while onSecondaryAction
            // reports the failure. Only the failure path is wrapped in runOnUiThread.
            VirtualTokenApplication_.getInstance().verifyAccount(pass, new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    Intent intent = new Intent();
                    intent.setClass(CheckPassActivity.this, MainActivity_.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onSecondaryAction() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGlobalToast(getString(R.string.create_or_open_db_failed));
                            dismissProgress();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showGlobalToast(getString(R.string.create_or_open_db_failed));
            dismissProgress();
        }
    }

    @Click
    void togglePasswordVisibility() {
        // The masked state is the exact value 129 (TYPE_CLASS_TEXT 1 |
        // TYPE_TEXT_VARIATION_PASSWORD 128). Only that value switches to plain text; any other
        // value switches back to masked.
        if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // keep the cursor at the end of the text
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }


}
