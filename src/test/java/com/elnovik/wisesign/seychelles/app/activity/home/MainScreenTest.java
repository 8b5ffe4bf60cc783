package com.elnovik.wisesign.seychelles.app.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.authen.LoginActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.VirtualTokenAuthenActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.password.CheckPassActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.share.TwitterShareActivity_;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.health.HealthSecureStoreActivity;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;
import com.google.android.apps.authenticator.AuthenticatorActivity;
import com.twitter.service.TwitterServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.database.token.TokenRepository;
import app.settings.SettingsFragment_;
import app.share.ShareFragment_;
import app.ui.home.HomeFragment_;
import app.vallalia.CertificateTabsFragment_;
import standin.ProfileRoutes;
import standin.StandInServer;
import ui.about.AboutFragment_;
import ui.help.HelpFragment_;

/** The main screen's jobs, from the unlocked app with Alice signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    StandInServer server;
    MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    @Test
    public void opensWithDashboardLoadsProfileAndSyncsCertificates() throws Exception {
        server.state().user(TestApp.EMAIL).role = 2;
        open();   // waits until the profile updated the account row and a certificate is stored
        assertTrue(visible() instanceof HomeFragment_);
        assertEquals(main.getString(R.string.home_say_hello, TestApp.EMAIL), text(R.id.tvUserName));
        assertEquals(2, (int) prefs().getRole().get());
        assertEquals(server.state().user(TestApp.EMAIL).nationalId, prefs().getNationalId().get());
        // the role allows pushes now, so the device token is posted
        TestApp.waitFor(() -> !server.state().user(TestApp.EMAIL)
                .extra(ProfileRoutes.DEVICE_TOKENS, java.util.LinkedHashSet::new).isEmpty());

        // Alice had no certificate: the sync asked for one
        assertTrue(server.requestLog().toString().contains("GET /v1/certificate/free"));
        assertTrue(server.requestLog().toString().contains("POST /v1/certificate/freeNoSmime"));
    }

    @Test
    public void drawerOpensTheChosenSectionUnderItsTitle() throws Exception {
        open();
        drawer(R.string.menu_setting);
        assertTrue(visible() instanceof SettingsFragment_);
        assertEquals(main.getString(R.string.menu_setting), toolbarTitle());
        drawer(R.string.menu_home);
        assertTrue(visible() instanceof HomeFragment_);
        assertEquals(main.getString(R.string.dashboard), toolbarTitle());
        drawer(R.string.menu_invite_friend);
        assertEquals(main.getString(R.string.title_activity_share), toolbarTitle());
    }

    @Test
    public void dashboardShowsCountsAndItsTilesOpenSections() throws Exception {
        open();
        assertEquals("0", text(R.id.tvNumberPendingRequest));
        assertEquals("0", text(R.id.tvNumberSigned));
        main.findViewById(R.id.certLayout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible() instanceof CertificateTabsFragment_);
    }

    @Test
    public void settingsShowVersionAndOpenAuthenticationHealthCodeAndLogout() throws Exception {
        open();
        drawer(R.string.menu_setting);
        assertFalse(text(R.id.versionName).isEmpty());
        main.findViewById(R.id.llChangeAuthentication).performClick();
        Intent pin = TestApp.nextStarted(main);
        assertEquals(com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_.class.getName(), pin.getComponent().getClassName());
        assertTrue(pin.getBooleanExtra("key_pin", false));

        main.findViewById(R.id.secureCodeView).performClick();
        assertEquals(HealthSecureStoreActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());

        main.findViewById(R.id.llLogout).performClick();
        ShadowLooper.idleMainLooper();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity_.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(VirtualTokenApplication_.getInstance().isLoggedIn());
    }

    @Test
    public void changingAuthenticationWithThePasswordOpensTheEditScreen() throws Exception {
        prefs().isPinSet().put(false);
        prefs().isPasswordSet().put(true);
        prefs().getPassword().put(CryptoUtils.encryptAes("Open#Sesame1", VirtualTokenApplication_.getInstance().getString(R.string.key_password_store)));
        open();
        drawer(R.string.menu_setting);
        main.findViewById(R.id.llChangeAuthentication).performClick();
        Intent check = TestApp.nextStarted(main);
        assertEquals(CheckPassActivity_.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getBooleanExtra("key_pass", false));

        CheckPassActivity_ checkPass = Robolectric.buildActivity(CheckPassActivity_.class, check).setup().get();
        ((EditText) checkPass.findViewById(R.id.edtPassword)).setText("Open#Sesame1");
        checkPass.findViewById(R.id.btnContinue).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(checkPass.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkPass).getResultCode());

        shadowOf(main).receiveResult(check, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        Intent edit = TestApp.nextStarted(main);
        assertNotNull("nothing was started after the password check", edit);
        assertEquals(VirtualTokenAuthenActivity_.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isInEditAuthenticationProcess", false));
    }

    @Test
    public void aboutAndHelpOpenFromSettings() throws Exception {
        open();
        drawer(R.string.menu_setting);
        main.findViewById(R.id.llAbout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible() instanceof AboutFragment_);
        assertEquals("0.0.1", text(R.id.tvAppVersion));
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue("back from a section goes home", visible() instanceof HomeFragment_);
        drawer(R.string.menu_setting);
        main.findViewById(R.id.llHelp).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible() instanceof HelpFragment_);
        assertEquals(main.getString(R.string.menu_help_support), toolbarTitle());
    }

    @Test
    public void inviteSharesByEmailFacebookAndTwitter() throws Exception {
        open();
        drawer(R.string.menu_invite_friend);
        assertTrue(visible() instanceof ShareFragment_);

        main.findViewById(R.id.shareFacebook).performClick();
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals(main.getString(R.string.share_message), facebook.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.shareEmail).performClick();
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", String.valueOf(email.getData()));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.share_message_email)));

        // Twitter: the share screen signs in through its dialog, then the post is recorded
        main.findViewById(R.id.shareTwitter).performClick();
        Intent twitter = TestApp.nextStarted(main);
        assertEquals(TwitterShareActivity_.class.getName(), twitter.getComponent().getClassName());
        String message = twitter.getStringExtra("CON_KEY_MSG");
        assertTrue(message.startsWith(main.getString(R.string.twitter_share_message)));
        TwitterShareActivity_ share = Robolectric.buildActivity(TwitterShareActivity_.class, twitter).setup().get();
        shadowOf(share).clickMenuItem(R.id.actionShare);
        ShadowLooper.idleMainLooper();
        View signIn = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.widget.EditText user = find(signIn, android.widget.EditText.class);
        user.setText("alice");
        ((android.widget.EditText) ((ViewGroup) user.getParent()).getChildAt(2)).setText("secret");
        find(signIn, android.widget.Button.class).performClick();
        TestApp.waitFor(() -> TwitterServiceStandIn.getPostedTexts().contains(message));
        TestApp.waitFor(share::isFinishing);
    }

    @Test
    public void logoutAfterConfirmGoesToLoginWithAClearedTask() throws Exception {
        open();
        drawer(R.string.menu_logout);
        button(DialogInterface.BUTTON_POSITIVE);
        Intent login = TestApp.nextStarted(main);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertFalse(VirtualTokenApplication_.getInstance().isLoggedIn());
    }

    @Test
    public void aSigningOtpPushShowsTheOtpToCopy() throws Exception {
        open();
        TestApp.push(Map.of("otp_document", "482913"));
        assertTrue(TestApp.dialogText().contains("482913"));
        button(DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("482913", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void otpGeneratorOpensTheAuthenticator() throws Exception {
        open();
        drawer(R.string.otp_generator);
        assertEquals(AuthenticatorActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ steps

    /** Opens the main screen and lets its start-up profile load and certificate sync finish. */
    void open() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(main);
    }

    static void settle(MainActivity main) throws InterruptedException {
        TestApp.waitFor(() -> prefs().isProfileUpdated().get()
                && TokenRepository.getInstance(main).getCertificateModel(true) != null);
    }

    void drawer(int label) {
        ListView options = find(main.findViewById(R.id.drawer), ListView.class);
        String title = main.getString(label);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (title.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    static void button(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    Fragment visible() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    String toolbarTitle() {
        return String.valueOf(((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    String text(int id) {
        return String.valueOf(((TextView) main.findViewById(id)).getText());
    }

    static VirtualTokenPrefs prefs() {
        return new VirtualTokenPrefs(VirtualTokenApplication_.getInstance());
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
