package app.vallalia;

import static app.vallalia.CertScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.token.TokenRepository;
import standin.CertificateRoutes;
import standin.StandInServer;

/** The certificate tabs and their basic and advanced lists. */
@RunWith(RobolectricTestRunner.class)
public class CertificateListsTest {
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
    public void drawerCertificatesOpensTheBasicAndAdvancedTabs() throws Exception {
        MainActivity_ main = startMain(server);
        Fragment tabs = openCertificates(main);

        assertTrue(tabs instanceof CertificateTabsFragment_);
        assertEquals("Certificates", main.getTitle().toString());
        assertTrue(page(tabs, 0) instanceof BasicCertFragment_);
        assertTrue(page(tabs, 1) instanceof VallaLiaFragment_);
    }

    @Test
    public void basicListShowsTheAccountsCertificatesWithExpiredAndRevokedMarkedAndDeletesOne() throws Exception {
        issue(server, TestApp.EMAIL, CertificateRoutes.BASIC, null, "Expired#2023", 400, 365);
        CertificateRoutes.revoke(issue(server, TestApp.EMAIL, CertificateRoutes.BASIC, null, "Revoked#2024", 10, 365), 2, "Key lost");
        MainActivity_ main = startMain(server);

        RecyclerView list = page(openCertificates(main), 0).getView().findViewById(R.id.recycleView);
        waitFor("basic list loaded", () -> rows(list).size() == 3);
        String shown = String.valueOf(rows(list));
        assertTrue(shown, shown.contains("Expired") && shown.contains("Revoked") && shown.contains("alice@example.com"));
        assertEquals(3, TokenRepository.getInstance(main).getCertificateModels().size());

        list.getChildAt(0).performLongClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(list).size());
        assertEquals(2, TokenRepository.getInstance(main).getCertificateModels().size());
    }

    @Test
    public void advancedListShowsTheSigningCertificates() throws Exception {
        String serial = issue(server, TestApp.EMAIL, CertificateRoutes.ADVANCED, "101", "Advanced#2024", 0, 730).serial();
        MainActivity_ main = startMain(server);

        Fragment advanced = page(openCertificates(main), 1);
        RecyclerView list = advanced.getView().findViewById(R.id.recycleView);
        waitFor("advanced list loaded", () -> rows(list).size() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).contains(serial.substring(serial.length() - 4)));
        assertEquals(View.GONE, advanced.getView().findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void advancedListWithoutASigningCertificateSaysSo() throws Exception {
        MainActivity_ main = startMain(server);

        View advanced = page(openCertificates(main), 1).getView();
        waitFor("empty text shown", () -> advanced.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.cer_empty), ((TextView) advanced.findViewById(R.id.tvEmpty)).getText().toString());
    }
}
