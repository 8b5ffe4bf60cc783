package com.elnovik.wisesign.seychelles.app.activity.home.document;

import static com.elnovik.wisesign.seychelles.app.activity.home.document.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.DocumentRoutes;
import standin.StandInServer;

/** A pending request is read and rejected with a reason. */
@RunWith(RobolectricTestRunner.class)
public class RejectDocumentTest {
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = TestApp.startServer();
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
    }

    @After
    public void stop() {
        TestApp.stop(server);
    }

    @Test
    public void rejectingWithAReasonTakesTheRequestOffThePendingList() throws Exception {
        MainActivity_ main = startMain();
        main.findViewById(R.id.llDocumentPending).performClick();
        idle();
        RecyclerView list = DocumentTabsTest.tab(main, "Pending").getView().findViewById(R.id.recycleView);
        waitFor("pending list loaded", () -> String.valueOf(rows(list)).contains("Service agreement 2024"));
        clickRow(list, "Service agreement 2024");

        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadDocumentActivity_.class.getName(), read.getComponent().getClassName());
        ReadDocumentActivity_ activity = Robolectric.buildActivity(ReadDocumentActivity_.class, read).setup().visible().get();
        PDFView pdf = activity.findViewById(R.id.pdfView);
        waitFor("the PDF is shown", () -> pdf.getPageCount() == 1);

        activity.findViewById(R.id.btnDocumentReject).performClick();
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edtPassword)).setText("Terms changed since we spoke.");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("rejected", () -> dialogText().contains(activity.getString(R.string.signature_document_rejected)));

        DocumentRoutes.SigningRequest request = DocumentRoutes.requests(server.state()).get("3f1c9a20-5b7e-4d2a-9c11-0a1b2c3d4e01");
        assertEquals(DocumentRoutes.REJECTED, request.status);
        assertEquals("Terms changed since we spoke.", request.reason);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) DocumentTabsTest.tab(main, "Pending")).onRefresh();
        waitFor("gone from the pending list", () -> !String.valueOf(rows(list)).contains("Service agreement 2024"));
        assertTrue(String.valueOf(rows(list)).contains("Lease renewal"));
    }
}
