/*
 * Screen that asks for a password reset email. The address typed by the user goes to
 * AccountWebClient.forgotPassword only when a network is available; otherwise a network error
 * snackbar appears. This activity is both message and result listener for the client. Progress
 * text, failures and a ForgotResult therefore come back through onMessage, onFailure and
 * onSuccess. A separate button opens an email to support.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.callback.MessageListener;
import app.callback.ResultListener;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.EmailParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.ForgotResult;
import com.elnovik.wisesign.seychelles.utils.EmailUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends BaseAppCompatActivity implements MessageListener, ResultListener<Object> {
    @ViewById
    Toolbar toolbar;
    @ViewById
    EditText emailField;

    private final String tag = ForgotPasswordActivity.class.getName();

    /**
     * Created in setUpViews; requestReset relies on it being set first.
     */
    private AccountWebClient apiClient;

    /**
     * Checks connectivity first, so nothing is sent when offline.
     */
    private void requestReset(String email) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            EmailParams emailParams = new EmailParams(email);
            apiClient.forgotPassword(emailParams, this);
        } else {
            showNetworkErrorSnackbar();
        }
    }

    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    @AfterViews
    void setUpViews() {
        setupToolbarWithoutBack(toolbar, R.string.title_activity_forgot_password);
        apiClient = new AccountWebClient(this, this);
    }

    @Click
    void onSupportClick() {
        // Passes the support address with an empty subject and body to EmailUtils.sendEmail.
        EmailUtils.sendEmail(this, "support@helpdesk.example", "", "");
    }

    @Click
    void onSubmitClick() {
        // Trimmed but not checked here; an empty address is still sent to the client.
        String email = emailField.getText().toString().trim();
        requestReset(email);
    }

    @Override
    public void onFailure(Object object) {
        // The failure payload is cast to String, so any other type would throw here.
        showDialogOnUiThread(getString(R.string.dialog_title), (String) object);
    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(message);
    }

    @Override
    public void onSuccess(Object object) {
        // A null result is ignored and shows no toast.
        if (object == null) {
            return;
        }

        if (object instanceof ForgotResult) {
            Toast.makeText(this, getString(R.string.send_reset_pass_success), Toast.LENGTH_SHORT).show();
            // The keyboard is hidden after success so the confirmation toast is not covered.
            hideKeyboard();
        }
    }
}
