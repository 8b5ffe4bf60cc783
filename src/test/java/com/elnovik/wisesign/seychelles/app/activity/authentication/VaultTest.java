package com.elnovik.wisesign.seychelles.app.activity.authentication;

import static com.elnovik.wisesign.seychelles.TestApp.press;
import static com.elnovik.wisesign.seychelles.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.authen.LoginActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.biometric.BiometricAuthenticator;
import com.elnovik.wisesign.seychelles.app.activity.authentication.password.CheckPassActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.password.SetPassActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.SetUpPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.AppPrefs;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.List;

import app.database.token.TokenRepository;
import app.database.token.VirtualTokenDatabase;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    private static String nextStartedClass(Activity activity) {
        Intent next = TestApp.nextStarted(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void setUpPinStoresItAndStopsWhereTheHiddenKeysCannotBeRead() throws Exception {
        Account account = TestApp.login(TestApp.EMAIL, TestApp.PASSWORD);
        Intent intent = new Intent(context, VirtualTokenAuthenActivity_.class).putExtra("Account", account);
        VirtualTokenAuthenActivity_ authen = Robolectric.buildActivity(VirtualTokenAuthenActivity_.class, intent).setup().get();
        authen.findViewById(R.id.btnPin).performClick();
        Intent pinSetup = shadowOf(authen).getNextStartedActivityForResult().intent;
        assertEquals(SetUpPinActivity_.class.getName(), pinSetup.getComponent().getClassName());

        SetUpPinActivity_ setUp = Robolectric.buildActivity(SetUpPinActivity_.class, pinSetup).setup().get();
        press(setUp, "1357");
        press(setUp, "1357");
        setUp.findViewById(R.id.btnSavePin).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());
        Intent result = shadowOf(setUp).getResultIntent();
        assertEquals("1357", result.getStringExtra("key_pin"));

        shadowOf(authen).receiveResult(pinSetup, Activity.RESULT_OK, result);
        shadowOf(authen).clickMenuItem(R.id.actionDone);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        VirtualTokenPrefs prefs = new VirtualTokenPrefs(context);
        assertEquals("1357", CryptoUtils.decryptAes(prefs.getPin().get(), context.getString(R.string.key_pin_store)));
        assertTrue(prefs.isPinSet().get());
        // unlockDatabase decrypts two literals the code hides, under keys this build does not
        // have: the job ends in its own failure path, before the vault is created.
        assertEquals(context.getString(R.string.create_or_open_db_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getString(context, context.getString(R.string.key_password)));
        assertFalse(MainActivity_.class.getName().equals(nextStartedClass(authen)));
    }

    @Test
    public void setUpPinRefusesASecondEntryThatDiffers() {
        SetUpPinActivity_ setUp = Robolectric.buildActivity(SetUpPinActivity_.class).setup().get();
        press(setUp, "1357");
        press(setUp, "2468");
        assertEquals(context.getString(R.string.wrong_pin), ((TextView) setUp.findViewById(R.id.tvTitle)).getText().toString());
        setUp.findViewById(R.id.btnSavePin).performClick();
        assertFalse(setUp.isFinishing());
    }

    @Test
    public void theRightPinUnwrapsTheVaultPasswordAndOpensTheMainScreen() throws Exception {
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        VirtualTokenDatabase.getInstance().close();

        EnterPinActivity_ enterPin = Robolectric.buildActivity(EnterPinActivity_.class).setup().get();
        press(enterPin, TestApp.PIN);
        String[] next = new String[1];
        waitFor(() -> (next[0] = nextStartedClass(enterPin)) != null);
        assertEquals(MainActivity_.class.getName(), next[0]);
        assertTrue(VirtualTokenDatabase.getInstance().getDatabase().isOpen());
        assertEquals(TestApp.EMAIL, TokenRepository.getInstance(context).getAccount(new VirtualTokenPrefs(context).getUserId().get()).getEmail());
    }

    @Test
    public void wrongPinsCountDownAndTheFifthSendsToLogin() throws Exception {
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        EnterPinActivity_ enterPin = Robolectric.buildActivity(EnterPinActivity_.class).setup().get();
        press(enterPin, "0000");
        assertEquals(context.getString(R.string.num_attempts_left, 4), ((TextView) enterPin.findViewById(R.id.tvTitle)).getText().toString());
        for (int i = 0; i < 3; i++) {
            press(enterPin, "0000");
        }
        assertNull(nextStartedClass(enterPin));
        press(enterPin, "0000");
        assertEquals(LoginActivity_.class.getName(), nextStartedClass(enterPin));
    }

    @Test
    public void confirmingThePinForAnActionReturnsOk() throws Exception {
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        Intent intent = new Intent(context, EnterPinActivity_.class).putExtra("key_pin", true);
        EnterPinActivity_ enterPin = Robolectric.buildActivity(EnterPinActivity_.class, intent).setup().get();
        press(enterPin, TestApp.PIN);
        assertEquals(Activity.RESULT_OK, shadowOf(enterPin).getResultCode());
        assertTrue(enterPin.isFinishing());
    }

    @Test
    public void aFingerprintEnrolledOnTheSetUpScreenUnlocksTheVault() throws Exception {
        Account account = TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        Intent intent = new Intent(context, VirtualTokenAuthenActivity_.class).putExtra("Account", account);
        VirtualTokenAuthenActivity_ authen = Robolectric.buildActivity(VirtualTokenAuthenActivity_.class, intent).setup().get();
        authen.findViewById(R.id.cbxFingerPrint).performClick();
        fingerprints.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertTrue(new BiometricAuthenticator(context).isFingerprintEnabled());

        VirtualTokenDatabase.getInstance().close();
        EnterPinActivity_ enterPin = Robolectric.buildActivity(EnterPinActivity_.class).setup().get();
        fingerprints.authenticationSucceeds();
        String[] next = new String[1];
        waitFor(() -> (next[0] = nextStartedClass(enterPin)) != null);
        assertEquals(MainActivity_.class.getName(), next[0]);
        assertTrue(VirtualTokenDatabase.getInstance().getDatabase().isOpen());
    }

    @Test
    public void thePasswordUnlocksTheVaultAndAWrongOneIsRefused() throws Exception {
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        VirtualTokenPrefs prefs = new VirtualTokenPrefs(context);
        prefs.isPinSet().put(false);
        prefs.isPasswordSet().put(true);
        prefs.getPassword().put(CryptoUtils.encryptAes("Open#Sesame1", context.getString(R.string.key_password_store)));
        VirtualTokenDatabase.getInstance().close();

        CheckPassActivity_ checkPass = Robolectric.buildActivity(CheckPassActivity_.class).setup().get();
        ((EditText) checkPass.findViewById(R.id.edtPassword)).setText("Wrong#1");
        checkPass.findViewById(R.id.btnContinue).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(nextStartedClass(checkPass));

        ((EditText) checkPass.findViewById(R.id.edtPassword)).setText("Open#Sesame1");
        checkPass.findViewById(R.id.btnContinue).performClick();
        String[] next = new String[1];
        waitFor(() -> (next[0] = nextStartedClass(checkPass)) != null);
        assertEquals(MainActivity_.class.getName(), next[0]);
    }

    @Test
    public void theVaultKeepsWhatTheRepositoryStores() throws Exception {
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        TokenRepository repository = TokenRepository.createInstance(context);

        DocumentWK document = new DocumentWK();
        document.setDocId("doc-1");
        document.setDocName("Contract");
        document.setStatus("pending");
        document.setSigner(TestApp.EMAIL);
        repository.insertDocuments(List.of(document));
        assertEquals("Contract", repository.getDocument("doc-1").getDocName());
        assertTrue(repository.isDocumentStored(document));
        repository.deleteDocument(document);
        assertFalse(repository.isDocumentStored(document));

        ESign eSign = new ESign();
        eSign.seteSignId("sig-1");
        eSign.setData("c2lnbmF0dXJl");
        repository.insertESign(eSign);
        assertTrue(repository.hasESign());
        assertEquals("c2lnbmF0dXJl", repository.getESign().getData());

        CertificateWK certificate = new CertificateWK();
        certificate.setThumbPrint("AB12");
        certificate.setSerialNumber("42");
        repository.insertCertificateWK(certificate);
        assertEquals(1, repository.countCertificateWKs());
        assertTrue(repository.hasCertificateWK(certificate));
        repository.deleteCertificateWK(certificate);
        assertEquals(0, repository.countCertificateWKs());
    }

    @Test
    public void setPasswordShowsItsStrengthAndReturnsTheMatchingPassword() {
        SetPassActivity_ setPass = Robolectric.buildActivity(SetPassActivity_.class).setup().get();
        ((EditText) setPass.findViewById(R.id.edtPassword)).setText("Str0ng#Passw0rd");
        assertFalse(((TextView) setPass.findViewById(R.id.tvPercentStrength)).getText().toString().isEmpty());
        ((EditText) setPass.findViewById(R.id.edtPasswordConfirm)).setText("Str0ng#Passw0rd");
        setPass.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setPass).getResultCode());
        assertEquals("Str0ng#Passw0rd", shadowOf(setPass).getResultIntent().getStringExtra("key_pass"));
    }
}
