package app.vallalia;

import static app.vallalia.CertScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.utils.certificate.CaIssuerFetcher;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateRevocationChecker;
import com.elnovik.wisesign.seychelles.utils.certificate.OcspCertificateTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import standin.CertificateAuthorityLookup.Issued;
import standin.CertificateRoutes;
import standin.StandInServer;

/** The revocation check against the authority's OCSP responder, CRL and issuer. */
@RunWith(RobolectricTestRunner.class)
public class RevocationCheckTest {
    private StandInServer server;
    private Issued cert;

    @Before
    public void issueOne() throws Exception {
        server = TestApp.startServer();
        cert = issue(server, TestApp.EMAIL, CertificateRoutes.BASIC, null, "Checked#2024", 0, 365);
    }

    @After
    public void stop() {
        TestApp.stop(server);
    }

    @Test
    public void ocspTaskReportsGoodUntilTheAuthorityRevokesTheCertificate() throws Exception {
        assertEquals(ECertificateStatus.Good, check(cert));
        CertificateRoutes.revoke(cert, 2, "Key lost");
        assertEquals(ECertificateStatus.Revoked, check(cert));
    }

    @Test
    public void crlAndIssuerNamedInTheCertificateAreTheAuthoritys() throws Exception {
        X509Certificate issuer = new CaIssuerFetcher().fetchIssuerCertificate(cert.certificate);
        try (InputStream root = VirtualTokenApplication.getInstance().getResources().openRawResource(R.raw.msca01)) {
            assertEquals(CertificateFactory.getInstance("X.509").generateCertificate(root), issuer);
        }

        CertificateRevocationChecker crl = new CertificateRevocationChecker();
        assertFalse(crl.isRevoked(cert.certificate, issuer));
        CertificateRoutes.revoke(cert, 2, "Key lost");
        assertTrue(crl.isRevoked(cert.certificate, issuer));
    }

    /** Runs the check as the certificate screens do and waits for its answer. */
    private static ECertificateStatus check(Issued cert) throws Exception {
        AtomicReference<ECertificateStatus> status = new AtomicReference<>();
        String pem = Base64.getEncoder().encodeToString(cert.certificate.getEncoded());
        new OcspCertificateTask(VirtualTokenApplication.getInstance(), pem, status::set).execute();
        waitFor("status reported", () -> status.get() != null);
        return status.get();
    }
}
