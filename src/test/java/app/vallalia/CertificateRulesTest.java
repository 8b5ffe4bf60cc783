package app.vallalia;

import static app.vallalia.CertScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;
import com.elnovik.wisesign.seychelles.view.dialog.Pkcs12PasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Signature;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.CancellableCallback;
import standin.CertificateAuthorityLookup.Issued;
import standin.CertificateRoutes;
import standin.StandInServer;

/** The rules the certificate jobs rest on: the PKCS#12 pass phrase, expiry dates. */
@RunWith(RobolectricTestRunner.class)
public class CertificateRulesTest {
    private static final DateTimeFormatter SERVER_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    @Test
    public void pkcs12OpensWithItsPassPhraseOnlyAndSignsWithTheCertificatesKey() throws Exception {
        StandInServer server = TestApp.startServer();
        Issued cert = issue(server, TestApp.EMAIL, CertificateRoutes.BASIC, null, "Right#2024", 0, 365);
        TestApp.stop(server);
        CertificateModel model = new CertificateModel();
        model.setCertificate_pkcs12(Base64.getEncoder().encodeToString(cert.pkcs12));

        assertTrue(CertificateUtils.isPkcs12Valid(model.getCertificate_pkcs12(), "Right#2024"));
        assertFalse(CertificateUtils.isPkcs12Valid(model.getCertificate_pkcs12(), ""));
        assertFalse(CertificateUtils.isPkcs12Valid(model.getCertificate_pkcs12(), "Wrong#2024"));
        model.setPassPhrase("Right#2024");
        assertEquals(cert.certificate, CertificateUtils.loadCertificate(model, null));
        Signature check = Signature.getInstance("SHA256withRSA");
        check.initVerify(cert.certificate);
        check.update("challenge".getBytes());
        assertTrue(check.verify(android.util.Base64.decode(CertificateUtils.signData("challenge", model)[1], 0)));
        model.setPassPhrase("Wrong#2024");
        assertNull(CertificateUtils.signData("challenge", model));
    }

    @Test
    public void expiredAfterValidUntilAndExpiringSoonWithinTenDays() {
        String yesterday = SERVER_TIME.format(Instant.now().minus(Duration.ofDays(1)));
        String inFiveDays = SERVER_TIME.format(Instant.now().plus(Duration.ofDays(5)));
        String inAMonth = SERVER_TIME.format(Instant.now().plus(Duration.ofDays(30)));

        assertTrue(CertificateUtils.isExpired(yesterday));
        assertFalse(CertificateUtils.isExpired(inFiveDays));
        assertTrue(CertificateUtils.isExpiringSoon(inFiveDays));
        assertFalse(CertificateUtils.isExpiringSoon(inAMonth));
        CertificateWK advanced = new CertificateWK();
        advanced.setExpiredDate(yesterday);
        assertTrue(advanced.isExpired());
        advanced.setExpiredDate(inAMonth);
        assertFalse(advanced.isExpired());
    }

    @Test
    public void passPhraseDialogTakesEightToSixtyFourCharactersWithLettersAndDigitsAndNoSpace() {
        assertEquals(null, enterPassPhrase("Short#1"));
        assertEquals(null, enterPassPhrase("only letters here"));
        assertEquals(null, enterPassPhrase("with space 2024"));
        assertEquals("Good#Phrase2024", enterPassPhrase("Good#Phrase2024"));
    }

    /** What the pass phrase dialog hands on for the entered text (null: refused with a toast). */
    private static String enterPassPhrase(String text) {
        android.app.Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        new Pkcs12PasswordDialog(activity, "Suggested1234", "hint", new CancellableCallback() {
            @Override
            public void onResult(Object data) {
                result.set((String) data);
            }

            @Override
            public void onCancel() {
            }
        }).show();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtPassword)).setText(text);
        ShadowToast.reset();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        if (result.get() == null) assertTrue(ShadowToast.getTextOfLatestToast() != null);
        return result.get();
    }
}
