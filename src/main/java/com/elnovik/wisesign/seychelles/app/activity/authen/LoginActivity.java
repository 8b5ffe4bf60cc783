/*
 * Signs a user in with email and password and, once the server confirms the email is verified,
 * hands the account to the authentication screen. All network replies arrive through the single
 * onSuccess/onFailure pair, and onSuccess dispatches on the runtime type of the result. An Account
 * starts the email check, a VerifyEmailResult decides between continuing and offering a resend,
 * and a DeviceRegisterResponse ends the flow in goToAuthentication. Progress messages from the web
 * client are shown through onMessage. The account field is the state these steps share, so
 * handleAccount must set it before any verification call uses it.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.callback.MessageListener;
import app.callback.ResultListener;

import app.database.token.VirtualTokenDatabase;

import com.android.billingclient.api.Purchase;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authentication.VirtualTokenAuthenActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.WiseBillingActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.EEmailStatus;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.DocumentService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.LoginParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.VerifyEmailResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.DeviceRegisterResponse;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.PermissionUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_login)
public class LoginActivity extends WiseBillingActivity implements MessageListener,
        ResultListener<Object> {
    /**
     * Read by onFailure to choose between continuing to authentication and showing the error.
     * onSuccess resets it to false on every reply.
     */
    private boolean pendingLogin;

    @Pref
    VirtualTokenPrefs prefs;

    @ViewById
    Toolbar toolbar;
    @ViewById
    EditText emailField, passwordField;
    @ViewById
    ImageView passwordToggleIcon;

    /**
     * Set from the login reply in handleAccount. It is reused by both verification requests and
     * passed on as the extra in goToAuthentication.
     */
    private Account account;

    private AccountWebClient authApi;
    private DocumentService deviceService;

    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    @AfterViews
    void initViews() {
        setupToolbarWithoutBack(toolbar, R.string.title_activity_login);

        // Both clients receive this activity as their listener, so their replies come back through
        // onMessage, onSuccess and onFailure.
        authApi = new AccountWebClient(this, this);
        deviceService = new DocumentService(this, this);

        if (PermissionUtils.hasAllPermissions(this)) {
            Logger.logDebug("All Permission", "All permission is enabled !");
        }
    }

    @Override
    public void onFailure(Object errorMessage) {
        if (pendingLogin) {
            goToAuthentication();
        } else {
            showDialogOnUiThread(getString(R.string.dialog_title), (String) errorMessage);
        }
    }

    @Click
    void openCreateAccount() {
        launchActivity(CreateAccountActivity_.class);
    }

    @Click
    void openForgotPassword() {
        launchActivity(ForgotPasswordActivity_.class);
    }

    @Click
    void onLoginClick() {
        login(emailField.getText().toString().trim(), passwordField.getText().toString().trim());
    }

    private void sendEmailVerification() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            authApi.setLoadingMessage(getString(R.string.dialog_message_check_verify_email));
            authApi.checkVerifyEmail(account, this);
        } else {
            showNetworkErrorSnackbar();
        }
    }

    private void login(String email, String password) {
        this.hideKeyboard();
        if (NetworkUtils.isNetworkAvailable(this)) {
            String deviceID = NetworkUtils.getDeviceId();
            String deviceName = NetworkUtils.getDeviceName();
            LoginParams params = new LoginParams(email, password, deviceID, deviceName);
            authApi.login(params, this);
        } else {
            showNetworkErrorSnackbar();
        }
    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(message);
    }

    @Override
    public void onSuccess(Object data) {
        // This is cleared before the null check, so even a null reply resets it.
        pendingLogin = false;
        if (data == null)
            return;

        // Each branch returns after handling, so a reply reaches exactly one handler. A non-null
        // object of any type not listed here, other than String, is ignored.
        if (data instanceof Account) {
            handleAccount((Account) data);
            return;
        }

        if (data instanceof VerifyEmailResult) {
            handleEmailVerification((VerifyEmailResult) data);
            return;
        }

        if (data instanceof DeviceRegisterResponse) {
            handleRegisterResponse((DeviceRegisterResponse) data);
            return;
        }

        if (data instanceof String) {
            String message = (String) data;
            showDialogOnUiThread(getString(R.string.dialog_title), message);
        }
    }

    private void resendVerification() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            authApi.setLoadingMessage(getString(R.string.dialog_message_verify));
            authApi.verifyEmail(account, this);
        } else {
            showNetworkErrorSnackbar();
        }
    }

    private void goToAuthentication() {
        // Application logout runs first. Then the loggedIn preference is set, the account is
        // passed under the key "Account", and this screen is finished so Back does not return to
        // it.
        VirtualTokenApplication_.getInstance().logout();
        prefs.loggedIn().put(true);
        launchActivityWithExtras(VirtualTokenAuthenActivity_.class, account, "Account");
        finish();
    }

    private void handleEmailVerification(VerifyEmailResult result) {
        // The server value is compared to EEmailStatus.Verified.toString() ignoring case. On a
        // match no further request is made: an empty DeviceRegisterResponse is fed back through
        // onSuccess, so the flow ends in handleRegisterResponse and goToAuthentication, the same
        // path a real registration reply takes.
        if (EEmailStatus.Verified.toString().equalsIgnoreCase(result.getIsVerified())) {
            DeviceRegisterResponse response = new DeviceRegisterResponse();
            onSuccess(response);
        } else {
            // Choosing yes resends the verification email using the stored account. Choosing no
            // sends nothing and leaves the user on this screen.
            DialogUtils.showYesNoActivityDialog(this, getString(R.string.dialog_title),
                    getString(R.string.email_not_verified), new DialogUtils.ConfirmListener() {
                        @Override
                        public void onPositive() {
                            resendVerification();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }

    private void handleAccount(Account account) {
        this.account = account;
        Logger.logDebug("bug_login_", "role = " + this.account.getRole());
        // The local token database is wiped on every successful login. This happens after the
        // account is stored, because sendEmailVerification reads that field.
        VirtualTokenDatabase.getInstance().deleteDatabase();
        sendEmailVerification();
    }

    private void handleRegisterResponse(DeviceRegisterResponse response) {
        if (response != null) {
            // The message is only logged; navigation goes to authentication whether or not the
            // response is null.
            Logger.logVerbose(LoginActivity.class.getName(), "" + response.message);
        }
        goToAuthentication();
    }

    @Override
    public void handlePurchases(List<Purchase> purchases) {
        super.handlePurchases(purchases);
        // Each purchase is passed on only after the base class has handled the whole list.
        for (Purchase purchase : purchases) {

            processPurchase(purchase.e());
        }
    }
    @Click
    void togglePasswordVisibility() {
        // Masked text has type TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, that is 1 | 0x80 =
        // 129. That exact value switches to plain text with the invisible icon. Any other value,
        // including plain 1, switches back to masked with the visible icon.
        if (this.passwordField.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
            this.passwordToggleIcon.setImageResource(R.drawable.ic_invisible);
        } else {
            this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            this.passwordToggleIcon.setImageResource(R.drawable.ic_visible);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the typed
        // text.
        this.passwordField.setSelection(this.passwordField.getText().toString().length());
    }

}
