package app.vallalia;

import static app.vallalia.CertScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.IdentitySecureViewDetail_;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.IdentityViewDetail_;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.database.token.TokenRepository;
import standin.CertificateAuthorityLookup.Issued;
import standin.CertificateRoutes;
import standin.StandInServer;

/** The basic and the advanced certificate's detail screen, install, revoke, export. */
@RunWith(RobolectricTestRunner.class)
public class CertificateDetailTest {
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
    public void basicDetailShowsTheSubjectAndInstallsThePkcs12() throws Exception {
        Issued cert = issue(server, TestApp.EMAIL, CertificateRoutes.BASIC, null, "Detail#2024", 0, 365);
        Activity detail = openDetail(0, cert, "Detail#2024");

        assertEquals(IdentitySecureViewDetail_.class, detail.getClass());
        assertEquals("Alice Example", text(detail, R.id.cerCommentName));
        assertEquals(TestApp.EMAIL, text(detail, R.id.cerEmailAddress));
        assertEquals(cert.serial(), text(detail, R.id.cerSerialNumber));
        assertEquals("Detail#2024", text(detail, R.id.cerPassword));
        detail.findViewById(R.id.btnInstall).performClick();
        ShadowActivity.IntentForResult install = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(38, install.requestCode);
        assertArrayEquals(cert.pkcs12, install.intent.getByteArrayExtra("PKCS12"));
    }

    @Test
    public void advancedDetailRevokesAfterThePin() throws Exception {
        Issued cert = issue(server, TestApp.EMAIL, CertificateRoutes.ADVANCED, "101", "Advanced#2024", 0, 730);
        Activity detail = openDetail(1, cert, "Advanced#2024");

        assertEquals(IdentityViewDetail_.class, detail.getClass());
        assertEquals("Victoria", text(detail, R.id.cerLocality));
        // The unlocked certificate stays stored, now with its pass phrase.
        assertEquals("Advanced#2024", TokenRepository.getInstance(detail).getCertificateWKs().get(0).passPhrase);
        revokeWithPin(detail);
        assertTrue("revoked at the authority", cert.isRevoked());
    }

    @Test
    public void basicDetailRevokesAfterThePin() throws Exception {
        Issued cert = issue(server, TestApp.EMAIL, CertificateRoutes.BASIC, null, "Detail#2024", 0, 365);
        revokeWithPin(openDetail(0, cert, "Detail#2024"));

        assertTrue("revoked at the authority", cert.isRevoked());
        assertEquals("superseded", 5, cert.revocationReasonId);
    }

    @Test
    public void detailWithoutThePkcs12FetchesItAndAsksForThePassPhrase() throws Exception {
        Issued cert = issue(server, TestApp.EMAIL, CertificateRoutes.BASIC, null, "Fetched#2024", 0, 365);
        CertificateModel known = new CertificateModel();
        known.setCertificateId(String.valueOf(cert.id));
        Activity detail = Robolectric.buildActivity(IdentitySecureViewDetail_.class,
                new Intent().putExtra("CertificateModel", known)).setup().get();
        waitFor("pass phrase asked", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtPassword) != null);

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtPassword)).setText("Fetched#2024");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(cert.serial(), text(detail, R.id.cerSerialNumber));
        assertEquals("Alice Example", text(detail, R.id.cerCommentName));
    }

    @Test
    public void exportMenuSendsThePkcs12ByEmail() throws Exception {
        Issued cert = issue(server, TestApp.EMAIL, CertificateRoutes.BASIC, null, "Export#2024", 0, 365);
        Activity detail = openDetail(0, cert, "Export#2024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertNotNull(shadowOf(detail).getOptionsMenu().findItem(R.id.actionExport));
        shadowOf(detail).clickMenuItem(R.id.actionExport);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The container is shared from the app's own cache, not from storage that other apps read.
        assertEquals("cache", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPathSegments().get(0));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(cert.serial()));
    }

    /** From the main screen: the tab's row, its pass phrase dialog, then the detail screen it opens. */
    private Activity openDetail(int tab, Issued cert, String passPhrase) throws Exception {
        MainActivity_ main = startMain(server);
        RecyclerView list = page(openCertificates(main), tab).getView().findViewById(R.id.recycleView);
        String serialEnd = cert.serial().substring(cert.serial().length() - 4);
        waitFor("row listed", () -> String.valueOf(rows(list)).contains(serialEnd));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(serialEnd)) list.getChildAt(i).performClick();
        }
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtPassword)).setText(passPhrase);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Class<? extends Activity> screen = tab == 0 ? IdentitySecureViewDetail_.class : IdentityViewDetail_.class;
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(screen, started.intent).setup().get();
        idle();
        return detail;
    }

    /** Taps revoke, passes the PIN screen and waits for the "revoked" message. */
    private static void revokeWithPin(Activity detail) throws InterruptedException {
        detail.findViewById(R.id.btnRevoke).performClick();
        ShadowActivity.IntentForResult pin = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(EnterPinActivity_.class.getName(), pin.intent.getComponent().getClassName());
        shadowOf(detail).receiveResult(pin.intent, Activity.RESULT_OK, new Intent());
        waitFor("revoked message", () -> dialogText().contains(detail.getString(R.string.certificate_revoked)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
