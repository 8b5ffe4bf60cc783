package com.elnovik.wisesign.seychelles.app.activity.home.document;

import static com.elnovik.wisesign.seychelles.app.activity.home.document.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.esign.ESignCreateActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.identities.CertificateListActivity_;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;

import standin.CertificateAuthorityLookup;
import standin.CertificateRoutes;
import standin.DocumentRoutes;
import standin.StandInServer;

/** A pending request is read and signed with a certificate, the PIN and the written signature. */
@RunWith(RobolectricTestRunner.class)
public class SignDocumentTest {
    static final String LEASE = "3f1c9a20-5b7e-4d2a-9c11-0a1b2c3d4e02";
    private StandInServer server;
    private CertificateAuthorityLookup.Issued certificate;

    @Before
    public void signIn() throws Exception {
        server = TestApp.startServer();
        certificate = CertificateRoutes.issue(server.state(), server.state().user(TestApp.EMAIL), CertificateRoutes.ADVANCED,
                server.state().seed().getAsJsonArray("certificateTemplates").get(0).getAsJsonObject(), "pass-phrase-1",
                server.url(), Instant.now(), Duration.ofDays(730));
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
    }

    @After
    public void stop() {
        TestApp.stop(server);
    }

    @Test
    public void signingWithCertificatePinAndWrittenSignatureMakesTheRequestSigned() throws Exception {
        MainActivity_ main = startMain();
        main.findViewById(R.id.llDocumentPending).performClick();
        idle();
        RecyclerView list = DocumentTabsTest.tab(main, "Pending").getView().findViewById(R.id.recycleView);
        waitFor("pending list loaded", () -> String.valueOf(rows(list)).contains("Lease renewal"));
        clickRow(list, "Lease renewal");
        ReadDocumentActivity_ read = Robolectric.buildActivity(ReadDocumentActivity_.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        PDFView pdf = read.findViewById(R.id.pdfView);
        waitFor("the PDF is shown", () -> pdf.getPageCount() == 1);

        read.findViewById(R.id.btnDocumentSigning).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.imgEditESign).performClick();
        Intent drawing = shadowOf(read).getNextStartedActivity();
        assertEquals(ESignCreateActivity_.class.getName(), drawing.getComponent().getClassName());
        shadowOf(read).receiveResult(drawing, Activity.RESULT_OK, drawSignature(drawing));

        sheet.findViewById(R.id.btnSignIt).performClick();          // Continue to the certificate
        sheet.findViewById(R.id.imgChooseOtherCert).performClick(); // Get one now
        Intent choose = shadowOf(read).getNextStartedActivity();
        CertificateListActivity_ certificates = Robolectric.buildActivity(CertificateListActivity_.class, choose).setup().get();
        RecyclerView certificateList = certificates.findViewById(R.id.recycleView);
        waitFor("certificates listed", () -> certificateList.getAdapter() != null && certificateList.getAdapter().getItemCount() == 1);
        clickRow(certificateList, "");
        shadowOf(read).receiveResult(choose, shadowOf(certificates).getResultCode(), shadowOf(certificates).getResultIntent());

        sheet.findViewById(R.id.btnSignIt).performClick();          // Sign it
        Intent pin = shadowOf(read).getNextStartedActivity();
        assertEquals(EnterPinActivity_.class.getName(), pin.getComponent().getClassName());
        shadowOf(read).receiveResult(pin, Activity.RESULT_OK, new Intent());
        waitFor("signed", () -> dialogText().contains(read.getString(R.string.signature_document_signed)));

        DocumentRoutes.SigningRequest request = DocumentRoutes.requests(server.state()).get(LEASE);
        assertEquals(DocumentRoutes.SIGNED, request.status);
        assertEquals(certificate.thumbprint(), request.signingCertThumbprint);
        assertTrue(request.writtenSignature);
    }

    /** Draws a stroke on the signature pad and saves it; returns the screen's result. */
    private static Intent drawSignature(Intent start) throws Exception {
        ESignCreateActivity_ activity = Robolectric.buildActivity(ESignCreateActivity_.class, start).setup().visible().get();
        View pad = activity.findViewById(R.id.signView);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
        activity.findViewById(R.id.btnSave).performClick();
        waitFor("signature saved", activity::isFinishing);
        return shadowOf(activity).getResultIntent();
    }
}
