package app.profile;

import static app.profile.ProfileScreens.YES;
import static app.profile.ProfileScreens.bitmap;
import static app.profile.ProfileScreens.dialogButton;
import static app.profile.ProfileScreens.drawer;
import static app.profile.ProfileScreens.openProfile;
import static app.profile.ProfileScreens.startMain;
import static app.profile.ProfileScreens.text;
import static app.profile.ProfileScreens.until;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.decodeQr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.obj;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.contact.AddContactActivity;
import com.elnovik.wisesign.seychelles.app.activity.home.esign.ESignCreateActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.esign.ESignIntroActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.profile.EditProfileActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.secure.ChallengeCodeActivity_;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.AppLoginResult;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import app.database.token.TokenRepository;
import app.ui.card.VirtualCardFragment_;
import standin.CertificateAuthorityLookup;
import standin.CertificateRoutes;
import standin.ProfileRoutes;
import standin.StandInServer;
import standin.State;

/** Profile, e-signature, virtual card, secure login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private StandInServer server;
    private State.User alice;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        alice = server.state().user(TestApp.EMAIL);
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    @Test
    public void viewMyProfile() throws Exception {
        alice.basicInfo().addProperty("organization", "Example Ltd");
        alice.basicInfo().addProperty("photo", Base64.getEncoder().encodeToString(ProfileScreens.picture("png", 40, 30)));
        // A signature drawn on another device, as the app sends it.
        String drawn = Base64.getEncoder().encodeToString(ProfileScreens.picture("png", 50, 20));
        alice.profile.add("handwrittenSignature", StandInServer.array(List.of(obj("fieldName", "handwrittenSignature",
                "fieldValue", CryptoUtils.encryptWithPasswordToBase64(drawn, TestApp.EMAIL)))));
        MainActivity_ main = startMain().get();

        View profile = openProfile(main);
        assertEquals("Alice Example", text(profile, R.id.tvUserName));
        assertEquals(TestApp.EMAIL, text(profile, R.id.tvUserEmail));
        assertEquals("+2482512345", text(profile, R.id.tvPhoneNumber));
        assertEquals("19900307123", text(profile, R.id.tvNIN));
        assertEquals("Female", text(profile, R.id.tvGender));
        assertEquals("1990-03-07", text(profile, R.id.tvDateOfBirth));
        assertEquals("Example Ltd", text(profile, R.id.tvOrganization));
        assertEquals(40, bitmap(profile.findViewById(R.id.imgUserAvatar)).getWidth());
        assertEquals(50, bitmap(profile.findViewById(R.id.imgESign)).getWidth());
        assertEquals("Basic", text(profile, R.id.tvLevel));

        profile.findViewById(R.id.myQrCode).performClick();
        Intent myCode = shadowOf(main).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), myCode.getComponent().getClassName());
        assertTrue(myCode.getBooleanExtra("viewMyCode", false));
    }

    @Test
    public void editMyProfile() throws Exception {
        ActivityController<MainActivity_> controller = startMain();
        MainActivity_ main = controller.get();
        View profile = openProfile(main);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        until("edit action", () -> toolbar.getMenu().findItem(R.id.actionEdit) != null);
        toolbar.getMenu().performIdentifierAction(R.id.actionEdit, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity_.class.getName(), edit.getComponent().getClassName());
        EditProfileActivity_ form = Robolectric.buildActivity(EditProfileActivity_.class, edit).setup().get();
        assertEquals("Alice", ((EditText) form.findViewById(R.id.edtFirstName)).getText().toString());
        // The gender picker preselects the stored "Female", and the picked "Male" is what is saved.
        form.findViewById(R.id.edtUserGender).performClick();
        ListView genders = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Female", genders.getItemAtPosition(genders.getCheckedItemPosition()));
        genders.performItemClick(null, 0, 0);
        assertEquals("Male", ((EditText) form.findViewById(R.id.edtUserGender)).getText().toString());
        ((EditText) form.findViewById(R.id.edtOrganization)).setText("Example Ltd");
        ((EditText) form.findViewById(R.id.edtPhoneNumber)).setText("+2482500000");
        form.findViewById(R.id.btnSave).performClick();
        until("saved", form::isFinishing);

        assertEquals("Example Ltd", alice.basicInfo().get("organization").getAsString());
        assertEquals("+2482500000", alice.mobile());
        assertEquals("Male", alice.gender());
        controller.pause().resume();
        until("profile shows the change", () -> "Example Ltd".equals(text(profile, R.id.tvOrganization)));
        assertEquals("+2482500000", text(profile, R.id.tvPhoneNumber));
    }

    @Test
    public void handWrittenSignature() throws Exception {
        MainActivity_ main = startMain().get();
        View profile = openProfile(main);
        profile.findViewById(R.id.imgESign).performClick();
        Intent introIntent = shadowOf(main).getNextStartedActivity();
        ActivityController<ESignIntroActivity_> introController = Robolectric.buildActivity(ESignIntroActivity_.class, introIntent).setup();
        ESignIntroActivity_ intro = introController.get();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.tvEmptyESign).getVisibility());

        intro.findViewById(R.id.fab).performClick();
        Intent createIntent = shadowOf(intro).getNextStartedActivity();
        assertEquals(ESignCreateActivity_.class.getName(), createIntent.getComponent().getClassName());
        ESignCreateActivity_ pad = Robolectric.buildActivity(ESignCreateActivity_.class, createIntent).setup().get();
        draw(pad.findViewById(R.id.signView));
        pad.findViewById(R.id.btnSave).performClick();
        until("signature sent", pad::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());

        ESign stored = TokenRepository.getInstance(main).getESign();
        JsonArray sent = alice.profile.getAsJsonArray("handwrittenSignature");
        String value = sent.get(0).getAsJsonObject().get("fieldValue").getAsString();
        assertEquals(stored.getData(), CryptoUtils.decryptWithPassword(value, TestApp.EMAIL));

        introController.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.imgESign).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.tvEmptyESign).getVisibility());

        intro.findViewById(R.id.imbDeleteESign).performClick();
        dialogButton(YES);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.tvEmptyESign).getVisibility());
        until("signature removed from the profile", () -> alice.profile.getAsJsonArray("handwrittenSignature").size() == 0);
    }

    @Test
    public void virtualCard() throws Exception {
        validated(alice);
        MainActivity_ main = startMain().get();

        drawer(main, R.string.menu_virtual_card);
        VirtualCardFragment_ card = (VirtualCardFragment_) main.getSupportFragmentManager().findFragmentById(R.id.container);
        View root = card.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_validated).getVisibility());
        ImageView qr = root.findViewById(R.id.imv_qrcode);
        until("card code shown", () -> bitmap(qr) != null);
        String url = decodeQr(bitmap(qr));
        assertTrue(url, url.startsWith(server.url() + "virtualCard/"));
        assertEquals("19900307123", text(root, R.id.tv_nin_value));
        assertEquals(TestApp.EMAIL, server.state().<String>map(ProfileRoutes.CARDS).get(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void leavingTheVirtualCardBeforeItsReplyDoesNotCrash() throws Exception {
        validated(alice);
        MainActivity_ main = startMain().get();
        drawer(main, R.string.menu_virtual_card);
        VirtualCardFragment_ card = (VirtualCardFragment_) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ImageView qr = card.requireView().findViewById(R.id.imv_qrcode);
        until("card code shown", () -> bitmap(qr) != null);

        // The user leaves the screen; then a card request's reply arrives, as AccountWebClient delivers it.
        main.getSupportFragmentManager().beginTransaction().remove(card).commitNow();
        card.onLoadingFinished();
        card.onSuccess(null);
        ShadowLooper.idleMainLooper();
        assertTrue(!card.isAdded());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void acceptVirtualCardRequest() throws Exception {
        validated(alice);
        MainActivity_ main = startMain().get();
        String cardUrl = StandInServer.str(get(server.url() + "v1/virtualCard/generateUrl",
                new VirtualTokenPrefs(main).getSessionToken().get()).getAsJsonObject("data"), "cardUrl");
        assertEquals(202, status(cardUrl + "?pid=verifier-7"));

        // The push the stand-in recorded for Alice's device, handed to the app's messaging service.
        JsonObject push = alice.<List<JsonObject>>extra(ProfileRoutes.PUSHES, ArrayList::new).get(0);
        TestApp.push(Map.of("vcard_pid", push.get("vcard_pid").getAsString()));
        dialogButton(YES);
        until("answer sent", () -> main.getString(R.string.success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertEquals(200, status(cardUrl + "?pid=verifier-7"));
        assertEquals("19900307123", StandInServer.str(get(cardUrl + "?pid=verifier-7", null), "nationalId"));
    }

    @Test
    public void secureLoginByQrCode() throws Exception {
        MainActivity_ main = startMain().get();
        CertificateModel certificate = certificate(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        drawer(main, R.string.menu_secure_login);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "web-session-4711"));
        until("login approved", () -> main.getString(R.string.secure_login_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        JsonObject login = server.state().<JsonObject>map(ProfileRoutes.SECURE_LOGINS).get("web-session-4711");
        assertEquals("authenqrcode", login.get("via").getAsString());
        assertEquals(certificate.getCertId(), login.get("certId").getAsString());
    }

    @Test
    public void challengeCodeLogin() throws Exception {
        certificate(startMain().get());
        ChallengeCodeActivity_ screen = Robolectric.buildActivity(ChallengeCodeActivity_.class).setup().get();

        ((EditText) screen.findViewById(R.id.edtChallengeCode)).setText("K7Q2M9X4TB");
        until("secure code shown", () -> screen.findViewById(R.id.edtSecureCode).getVisibility() == View.VISIBLE);
        JsonObject login = server.state().<JsonObject>map(ProfileRoutes.SECURE_LOGINS).get("K7Q2M9X4TB");
        assertEquals(login.get("approvalCode").getAsString(), text(screen.getWindow().getDecorView(), R.id.edtSecureCode));
        assertEquals(screen.getString(R.string.btn_restart), text(screen.getWindow().getDecorView(), R.id.btnSubmit));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void theSignatureSentVerifiesAgainstTheAccountsCertificate() throws Exception {
        MainActivity_ main = startMain().get();
        CertificateModel certificate = certificate(main);
        CertificateAuthorityLookup.Issued issued = CertificateAuthorityLookup.byId(server.state(), certificate.getCertId());
        String session = new VirtualTokenPrefs(main).getSessionToken().get();

        // What the app sends: the code signed with the key of the certificate issued to the account.
        String[] signed = CertificateUtils.signData("K7Q2M9X4TB", certificate);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(issued.certificate.getPublicKey());
        verifier.update("K7Q2M9X4TB".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getMimeDecoder().decode(signed[1])));

        // The same signature for another code, or under a certificate not issued to the account, is refused.
        assertEquals("ERROR_INVALID_SIGNATURE", StandInServer.str(post(server.url() + "v1/approvalcode", session,
                obj("ccCode", "OTHER-CODE", "certId", certificate.getCertId(), "signature", signed[1])), "message"));
        assertEquals("ERROR_CERTIFICATE_NOT_FOUND", StandInServer.str(post(server.url() + "v1/approvalcode", session,
                obj("ccCode", "K7Q2M9X4TB", "certId", "999999", "signature", signed[1])), "message"));

        // Once the certificate is revoked, the challenge screen shows the refusal and no code.
        CertificateRoutes.revoke(issued, 1, "Key compromise");
        ChallengeCodeActivity_ screen = Robolectric.buildActivity(ChallengeCodeActivity_.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtChallengeCode)).setText("K7Q2M9X4TB");
        until("refusal shown", () -> "ERROR_CERTIFICATE_NOT_GOOD".equals(ProfileScreens.shownDialogMessage()));
        assertEquals(View.GONE, screen.findViewById(R.id.edtSecureCode).getVisibility());
    }

    @Test
    public void aQrcodeLinkFromOutsideApprovesTheSecureLoginAfterUnlock() throws Exception {
        certificate(startMain().get());
        MainActivity_ main = TestApp.openFromOutside(new Intent(Intent.ACTION_VIEW, Uri.parse("seychelles://login/qrcode:WEB-1"))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        dialogButton(YES);
        until("link approved", main::isFinishing);
        assertEquals("approvalcode", server.state().<JsonObject>map(ProfileRoutes.SECURE_LOGINS).get("WEB-1").get("via").getAsString());
    }

    @Test
    public void anotherAppsRequestApprovesTheSecureLoginAfterUnlock() throws Exception {
        certificate(startMain().get());
        Context context = RuntimeEnvironment.getApplication();
        MainActivity_ asked = TestApp.openFromOutside(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("ccCode", "APP-2").putExtra("email", TestApp.EMAIL));
        until("other app answered", asked::isFinishing);
        AppLoginResult result = VirtualTokenApplication_.getInstance().getLoginResult();
        assertEquals("APP-2", result.ccCode);
        assertEquals(server.state().<JsonObject>map(ProfileRoutes.SECURE_LOGINS).get("APP-2").get("approvalCode").getAsString(),
                result.approvalCode);
    }

    @Test
    public void virtualCardNeedsAValidatedAccount() throws Exception {
        MainActivity_ main = startMain().get();
        drawer(main, R.string.menu_virtual_card);
        View root = main.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_not_validate).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_validated).getVisibility());
        // The stand-in keeps the card from a basic account too.
        assertEquals("ERROR_ACCOUNT_NOT_VALIDATED", StandInServer.str(get(server.url() + "v1/virtualCard/generateUrl",
                new VirtualTokenPrefs(main).getSessionToken().get()), "message"));

        root.findViewById(R.id.tv_goto_profile).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
    }

    /** The signing certificate the app set up for the account at start-up. */
    static CertificateModel certificate(MainActivity_ main) throws InterruptedException {
        until("certificate set up", () -> TokenRepository.getInstance(main).getCertificateModel() != null);
        return TokenRepository.getInstance(main).getCertificateModel();
    }

    /** Alice as an account whose identity was verified. */
    static void validated(State.User user) {
        user.role = 2;
        user.kycValidation = "true";
    }

    static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 40, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 12, 40 + (i % 3) * 15, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 130, 50, 0));
    }

    static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    static JsonObject get(String url, String sessionToken) throws Exception {
        return send(url, sessionToken, null);
    }

    static JsonObject post(String url, String sessionToken, JsonObject body) throws Exception {
        return send(url, sessionToken, body);
    }

    static JsonObject send(String url, String sessionToken, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (sessionToken != null) c.setRequestProperty("Authorization", "Bearer " + sessionToken);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            byte[] reply = (c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            return com.google.gson.JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }
}
