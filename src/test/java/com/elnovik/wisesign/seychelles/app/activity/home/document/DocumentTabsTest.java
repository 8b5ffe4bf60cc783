package com.elnovik.wisesign.seychelles.app.activity.home.document;

import static com.elnovik.wisesign.seychelles.app.activity.home.document.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The dashboard's document tiles open the pending / signed / rejected tabs. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTabsTest {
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
    public void pendingTileListsTheServerRequestsAndTheTabsTheProcessedOnes() throws Exception {
        MainActivity_ main = startMain();
        main.findViewById(R.id.llDocumentPending).performClick();
        idle();

        Fragment pending = tab(main, "Pending");
        RecyclerView list = pending.getView().findViewById(R.id.recycleView);
        waitFor("pending list loaded", () -> String.valueOf(rows(list)).contains("Purchase order 118"));
        String shown = String.valueOf(rows(list));
        assertTrue(shown, shown.contains("Service agreement 2024") && shown.contains("Lease renewal") && shown.contains("Supplier NDA"));
        assertFalse("a rejected request is not listed with the pending ones", shown.contains("Delivery note 7"));

        Fragment signed = tab(main, "Signed");
        ((SwipeRefreshLayout.OnRefreshListener) signed).onRefresh();
        assertEquals("[Purchase order 118", String.valueOf(rows(signed.getView().findViewById(R.id.recycleView))).split(" \\|")[0]);
        Fragment rejected = tab(main, "Rejected");
        ((SwipeRefreshLayout.OnRefreshListener) rejected).onRefresh();
        assertTrue(String.valueOf(rows(rejected.getView().findViewById(R.id.recycleView))).contains("Delivery note 7"));
    }

    @Test
    public void aTabWithoutRequestsShowsTheEmptyText() throws Exception {
        standin.DocumentRoutes.requests(server.state()).clear();
        MainActivity_ main = startMain();
        main.findViewById(R.id.llDocumentPending).performClick();
        idle();

        View empty = tab(main, "Pending").getView().findViewById(R.id.tvEmpty);
        waitFor("empty text shown", () -> empty.getVisibility() == View.VISIBLE);
    }

    static Fragment tab(MainActivity_ main, String status) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (status.equals(f.getArguments().getString("KEY_DOC_TYPE"))) return f;
        }
        throw new AssertionError("no tab " + status);
    }
}
