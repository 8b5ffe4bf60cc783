package com.elnovik.wisesign.seychelles.app.activity.authen;

import static com.elnovik.wisesign.seychelles.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.authentication.VirtualTokenAuthenActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static LoginActivity_ loginWith(String email, String password) {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(activity, R.id.edtEmail, email);
        type(activity, R.id.edtPassword, password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void launcherShowsTheRememberedAccountAndContinuesToThePin() {
        VirtualTokenPrefs prefs = new VirtualTokenPrefs(RuntimeEnvironment.getApplication());
        prefs.getEmail().put(TestApp.EMAIL);
        prefs.isPinSet().put(true);
        LoginAuthActivity_ activity = Robolectric.buildActivity(LoginAuthActivity_.class).setup().get();

        assertEquals(TestApp.EMAIL, ((TextView) activity.findViewById(R.id.tvEmailAccount)).getText().toString());
        activity.findViewById(R.id.btnOpen).performClick();
        assertEquals(EnterPinActivity_.class.getName(), TestApp.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void loginWithAVerifiedEmailOpensTheVaultSetUpWithTheAccount() throws Exception {
        LoginActivity_ activity = loginWith(TestApp.EMAIL, TestApp.PASSWORD);

        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = TestApp.nextStarted(activity)) != null);
        assertEquals(VirtualTokenAuthenActivity_.class.getName(), next[0].getComponent().getClassName());
        assertEquals(TestApp.EMAIL, ((Account) next[0].getSerializableExtra("Account")).getEmail());
    }

    @Test
    public void unverifiedEmailOffersToResendAndResendingSaysSo() throws Exception {
        LoginActivity_ activity = loginWith("bob@example.com", "Bob#2024pw");
        String notVerified = activity.getString(R.string.email_not_verified);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && notVerified.equals(latestDialogMessage()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sent = activity.getString(R.string.email_verification);
        waitFor(() -> sent.equals(latestDialogMessage()));
        assertEquals(1, server.state().mailsTo("bob@example.com").size());
    }

    @Test
    public void loginErrorsShowTheirMessages() throws Exception {
        LoginActivity_ empty = loginWith("", "whatever");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(empty.getString(R.string.error_empty_email), latestDialogMessage());

        LoginActivity_ wrong = loginWith(TestApp.EMAIL, "Wrong#2024");
        waitFor(() -> latestDialogMessage().contains("incorrect"));
        assertNull(TestApp.nextStarted(wrong));
    }

    @Test
    public void createAccountRegistersOnTheServerAndADuplicateIsRefused() throws Exception {
        CreateAccountActivity_ activity = Robolectric.buildActivity(CreateAccountActivity_.class).setup().get();
        type(activity, R.id.edtNIN, "19991231000");
        type(activity, R.id.edtUserGender, activity.getString(R.string.gender_female));
        type(activity, R.id.edtPhoneNumber, "+2482599999");
        type(activity, R.id.edtFirstName, "Carol");
        type(activity, R.id.edtLastName, "Doe");
        ((TextView) activity.findViewById(R.id.tvCountry)).setText("Seychelles");
        type(activity, R.id.edtEmail, "carol@example.com");
        type(activity, R.id.edtPassword, "Carol#2024");
        type(activity, R.id.edtPasswordConfirm, "Carol#2024");
        activity.findViewById(R.id.cbGDPR).performClick();
        activity.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> server.state().user("carol@example.com") != null);

        CreateAccountActivity_ again = Robolectric.buildActivity(CreateAccountActivity_.class).setup().get();
        type(again, R.id.edtNIN, "19991231001");
        type(again, R.id.edtUserGender, again.getString(R.string.gender_female));
        type(again, R.id.edtPhoneNumber, "+2482599998");
        type(again, R.id.edtFirstName, "Carol");
        type(again, R.id.edtLastName, "Doe");
        ((TextView) again.findViewById(R.id.tvCountry)).setText("Seychelles");
        type(again, R.id.edtEmail, "carol@example.com");
        type(again, R.id.edtPassword, "Carol#2024");
        type(again, R.id.edtPasswordConfirm, "Carol#2024");
        again.findViewById(R.id.cbGDPR).performClick();
        again.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogMessage().toLowerCase().contains("already"));
    }

    @Test
    public void countriesAreFilteredAsTheUserTypes() {
        CountriesListActivity_ activity = Robolectric.buildActivity(CountriesListActivity_.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_countries_list);
        int all = list.getAdapter().getCount();
        type(activity, R.id.edt_search, "Seych");
        assertTrue(all > 200);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void termsAndPrivacyPagesLoadTheirAddresses() {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), TermPrivacyPolicyActivity_.class).putExtra("data", 1);
        TermPrivacyPolicyActivity_ termsPage = Robolectric.buildActivity(TermPrivacyPolicyActivity_.class, terms).setup().get();
        assertTrue(shadowOf((WebView) termsPage.findViewById(R.id.webview)).getLastLoadedUrl().contains("Terms-and-Conditions"));

        TermPrivacyPolicyActivity_ privacyPage = Robolectric.buildActivity(TermPrivacyPolicyActivity_.class).setup().get();
        assertTrue(shadowOf((WebView) privacyPage.findViewById(R.id.webview)).getLastLoadedUrl().contains("privacy"));
    }

    @Test
    public void aTermsLinkNoInstalledAppOpensIsIgnored() {
        // Starting an activity no installed app handles throws, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TermPrivacyPolicyActivity_ page = Robolectric.buildActivity(TermPrivacyPolicyActivity_.class).setup().get();
        WebView webView = page.findViewById(R.id.webview);

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:legal@vendor.example"));
        assertTrue(!page.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheResetAndRefusesAnUnknownEmail() throws Exception {
        ForgotPasswordActivity_ activity = Robolectric.buildActivity(ForgotPasswordActivity_.class).setup().get();
        type(activity, R.id.edtEmail, TestApp.EMAIL);
        activity.findViewById(R.id.btnSend).performClick();
        String success = activity.getString(R.string.send_reset_pass_success);
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.edtEmail, "nobody@example.com");
        activity.findViewById(R.id.btnSend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogMessage().contains("No account is registered"));
    }
}
