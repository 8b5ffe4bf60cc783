package app.vallalia;

import static app.vallalia.CertScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.IdentitySecureViewDetail_;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.IdentityViewDetail_;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.database.token.TokenRepository;
import standin.CertificateAuthorityLookup;
import standin.CertificateRoutes;
import standin.StandInServer;

/** Issuing a basic and an advanced certificate from the certificate tabs. */
@RunWith(RobolectricTestRunner.class)
public class IssueCertificateTest {
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        dropVault();
        server = TestApp.startServer();
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
    }

    @After
    public void stop() throws Exception {
        TestApp.stop(server);
        dropVault();
    }

    @Test
    public void basicFabIssuesAPkcs12UnderTheChosenPassPhraseAndOpensItsDetail() throws Exception {
        MainActivity_ main = startMain(server);
        page(openCertificates(main), 0).getView().findViewById(R.id.fab).performClick();
        acceptTerms(main);

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtPassword)).setText("MyPhrase#2024");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("detail opened", () -> shadowOf(main).peekNextStartedActivityForResult() != null);

        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(IdentitySecureViewDetail_.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("mIsIntroSetupIdentityProcess", false));
        CertificateModel issued = (CertificateModel) detail.getSerializableExtra("CertificateModel");
        assertEquals("MyPhrase#2024", issued.getPassPhrase());
        List<CertificateAuthorityLookup.Issued> atCa = CertificateAuthorityLookup.certificatesOf(server.state(), TestApp.EMAIL);
        assertEquals(CertificateRoutes.BASIC, atCa.get(atCa.size() - 1).kind);
        assertEquals(atCa.get(atCa.size() - 1).serial(), issued.getSerialNumber());
    }

    @Test
    public void advancedFabIssuesFromTheChosenTemplateAndStoresTheCertificate() throws Exception {
        MainActivity_ main = startMain(server);
        page(openCertificates(main), 1).getView().findViewById(R.id.fab).performClick();
        acceptTerms(main);

        waitFor("templates offered", () -> dialogText().contains("Advanced signature and email protection"));
        AlertDialog templates = (AlertDialog) ShadowDialog.getLatestDialog();
        templates.getListView().performItemClick(null, 1, 1);
        idle();
        String passPhrase = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtPassword)).getText().toString();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("detail opened", () -> shadowOf(main).peekNextStartedActivityForResult() != null);

        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(IdentityViewDetail_.class.getName(), detail.getComponent().getClassName());
        CertificateAuthorityLookup.Issued atCa = CertificateAuthorityLookup.certificatesOf(server.state(), TestApp.EMAIL).get(1);
        assertEquals(102, atCa.templateId);
        CertificateWK stored = TokenRepository.getInstance(main).getCertificateWKs().get(0);
        assertEquals(atCa.serial(), stored.getSerialNumber());
        assertEquals(passPhrase, stored.passPhrase);
    }
}
