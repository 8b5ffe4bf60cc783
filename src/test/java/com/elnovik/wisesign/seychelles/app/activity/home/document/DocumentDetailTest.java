package com.elnovik.wisesign.seychelles.app.activity.home.document;

import static com.elnovik.wisesign.seychelles.app.activity.home.document.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The details of a processed request, from its row or from the reading screen. */
@RunWith(RobolectricTestRunner.class)
public class DocumentDetailTest {
    private StandInServer server;
    private MainActivity_ main;

    @Before
    public void openTabs() throws Exception {
        server = TestApp.startServer();
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        main = startMain();
        main.findViewById(R.id.llDocumentRecentEdit).performClick();
        idle();
        RecyclerView pending = DocumentTabsTest.tab(main, "Pending").getView().findViewById(R.id.recycleView);
        waitFor("requests loaded", () -> String.valueOf(rows(pending)).contains("Purchase order 118"));
    }

    @After
    public void stop() {
        TestApp.stop(server);
    }

    @Test
    public void aSignedRowOpensItsDetails() {
        Fragment signed = DocumentTabsTest.tab(main, "Signed");
        ((SwipeRefreshLayout.OnRefreshListener) signed).onRefresh();
        clickRow(signed.getView().findViewById(R.id.recycleView), "Purchase order 118");

        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewDocumentDetailActivity_.class.getName(), details.getComponent().getClassName());
        ViewDocumentDetailActivity_ activity = Robolectric.buildActivity(ViewDocumentDetailActivity_.class, details).setup().get();
        assertEquals("Purchase order 118", text(activity, R.id.tvDocumentName));
        assertEquals(TestApp.EMAIL, text(activity, R.id.tvSendBy));
        assertEquals("bob@example.com", text(activity, R.id.tvReceiver));
        assertEquals("Order of 40 crates.", text(activity, R.id.tvDescription));
        assertEquals(activity.getString(R.string.signature_signed_time), text(activity, R.id.timeTextView));
        assertTrue(text(activity, R.id.tvExpiredTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void theReadingScreensDetailsButtonOpensThePendingRequestsDetails() throws Exception {
        clickRow(DocumentTabsTest.tab(main, "Pending").getView().findViewById(R.id.recycleView), "Lease renewal");
        ReadDocumentActivity_ read = Robolectric.buildActivity(ReadDocumentActivity_.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        read.findViewById(R.id.btnDocumentViewDetail).performClick();

        ViewDocumentDetailActivity_ activity = Robolectric.buildActivity(ViewDocumentDetailActivity_.class,
                shadowOf(read).getNextStartedActivity()).setup().get();
        assertEquals("Lease renewal", text(activity, R.id.tvDocumentName));
        assertEquals("dan.brown@harbour.example", text(activity, R.id.tvSendBy));
        assertEquals(activity.getString(R.string.signature_expired_time), text(activity, R.id.timeTextView));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
