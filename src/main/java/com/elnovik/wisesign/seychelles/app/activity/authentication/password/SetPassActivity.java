/*
 * Collects a new password twice, shows its strength as the user types and returns it to the
 * caller. onSaveClick runs validateInputs, which rejects an empty password or a mismatched
 * confirmation with a dialog. On success the password goes back as the key_pass string extra with
 * RESULT_OK. updateStrength turns a score into a label and a bar fill, and two toggles mask or
 * unmask each field.
 */
package com.elnovik.wisesign.seychelles.app.activity.authentication.password;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.utils.IdGenerator;
import com.elnovik.wisesign.seychelles.view.PasswordStrengthView;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_authentication_pass_set)
public class SetPassActivity extends BaseAppCompatActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    PasswordStrengthView strengthBar;
    @ViewById
    TextView strengthLabel;
    @ViewById
    EditText passwordInput;
    @ViewById
    EditText confirmInput;

    @AfterViews
    void setupViews() {
        super.setupToolbarWithoutBack(toolbar, R.string.authentication_title);
        strengthBar.setSelected(false);
    }

    @Click
    void onSaveClick() {
        if (validateInputs()) {
            hideKeyboard();

            // The incoming intent is reused as the result, so any extras the caller sent come back
            // along with key_pass.
            Intent intent = getIntent();
            intent.putExtra("key_pass", passwordInput.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without calling setResult, so the caller receives the default
        // canceled result.
        finish();
    }

    private boolean validateInputs() {
        boolean result = true;
        String errorMessage = null;

        String pass = passwordInput.getText().toString();
        // Only an empty password is rejected here. The confirmation is compared only for a
        // non-empty password, so at most one error dialog appears.
        if (pass.length() == 0) {
            errorMessage = getString(R.string.error_empty_password);
            result = false;
        } else if (!pass.equals(confirmInput.getText().toString())) {
            errorMessage = getString(R.string.error_empty_password_confirm);
            result = false;
        }

        if (!result) {
            showDialogOnUiThread(null, errorMessage);
        }

        return result;
    }

    @AfterTextChange(R.id.edtPassword)
    void updateStrength(Editable editable, TextView strengthView) {
        int value = IdGenerator.calculateStrength(strengthView.getText().toString());
        strengthLabel.setText(value + "%");
        strengthBar.setPercent(value / 100.0f);
    }

    @Click
    void togglePasswordVisibility() {
        // Only the exact value TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD counts as masked;
        // any other type is switched to masked.
        if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // keep the cursor at the end of the text
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    @Click
    void toggleConfirmVisibility() {
        // The confirmation field toggles independently of the password field, using the same
        // exact-match test.
        if (confirmInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            confirmInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // keep the cursor at the end of the text
        confirmInput.setSelection(confirmInput.getText().toString().length());
    }
}
