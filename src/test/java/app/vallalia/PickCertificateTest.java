package app.vallalia;

import static app.vallalia.CertScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.CertificateListActivity_;
import com.elnovik.wisesign.seychelles.app.model.CertificateWK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.token.TokenRepository;
import standin.CertificateAuthorityLookup.Issued;
import standin.CertificateRoutes;
import standin.StandInServer;

/** Picking the certificate to sign a document with. */
@RunWith(RobolectricTestRunner.class)
public class PickCertificateTest {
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
    public void listOffersOnlyUsableSigningCertificatesAndReturnsThePickedOne() throws Exception {
        Issued good = issue(server, TestApp.EMAIL, CertificateRoutes.ADVANCED, "101", "Signing#2024", 0, 730);
        issue(server, TestApp.EMAIL, CertificateRoutes.ADVANCED, "101", "Expired#2022", 800, 730);
        CertificateRoutes.revoke(issue(server, TestApp.EMAIL, CertificateRoutes.ADVANCED, "102", "Revoked#2024", 0, 365), 2, "Key lost");
        Activity picker = Robolectric.buildActivity(CertificateListActivity_.class).setup().get();

        RecyclerView list = picker.findViewById(R.id.recycleView);
        waitFor("list loaded", () -> list.getAdapter() != null && !rows(list).isEmpty());
        assertEquals(1, rows(list).size());
        list.getChildAt(0).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CertificateWK picked = (CertificateWK) shadowOf(picker).getResultIntent().getSerializableExtra("CertificateModel");
        assertEquals(good.serial(), picked.getSerialNumber());
        assertEquals(good.thumbprint(), picked.getThumbPrint());
    }

    @Test
    public void deletingACertificateFromThePickerRemovesItsRow() throws Exception {
        issue(server, TestApp.EMAIL, CertificateRoutes.ADVANCED, "101", "Signing#2024", 0, 730);
        issue(server, TestApp.EMAIL, CertificateRoutes.ADVANCED, "102", "Second#2024", 0, 365);
        Activity picker = Robolectric.buildActivity(CertificateListActivity_.class).setup().get();

        RecyclerView list = picker.findViewById(R.id.recycleView);
        waitFor("list loaded", () -> list.getAdapter() != null && rows(list).size() == 2);
        int stored = TokenRepository.getInstance(picker).countCertificateWKs();
        list.getChildAt(0).performLongClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, rows(list).size());
        assertEquals(stored - 1, TokenRepository.getInstance(picker).countCertificateWKs());
    }
}
