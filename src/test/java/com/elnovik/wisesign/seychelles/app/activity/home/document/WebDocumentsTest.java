package com.elnovik.wisesign.seychelles.app.activity.home.document;

import static com.elnovik.wisesign.seychelles.app.activity.home.document.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.DocumentListFragment_;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.WebDocumentFragment_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.DateFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.DocumentRoutes;
import standin.StandInServer;

/** The drawer's documents page through the web document grid; a row opens the web signer. */
@RunWith(RobolectricTestRunner.class)
public class WebDocumentsTest {
    static final int DOCUMENTS_MENU = 3;
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stop() {
        TestApp.stop(server);
    }

    @Test
    public void theDrawersDocumentsListTheGridAndARowOpensTheWebSigner() throws Exception {
        server.state().user(TestApp.EMAIL).role = 2;
        Account account = TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        MainActivity_ main = startMain();
        RecyclerView list = openDocuments(main);
        waitFor("grid loaded", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.get(0).startsWith("Service agreement 2024") && rows.get(0).endsWith("Pending signature | "));
        assertTrue(rows.toString(), rows.get(4).startsWith("Supplier NDA") && rows.get(4).endsWith("Expired | "));

        clickRow(list, "Lease renewal");
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WebDocumentFragment_);
        WebView web = shown.getView().findViewById(R.id.webView);
        String alias = DocumentRoutes.requests(server.state()).get("3f1c9a20-5b7e-4d2a-9c11-0a1b2c3d4e02").alias;
        assertEquals("https://portal.example/PdfSign/PlaceSignatureMA?docAlias=" + alias, shadowOf(web).getLastLoadedUrl());
        String basic = "Basic " + Base64.encodeToString((TestApp.EMAIL + ":" + account.getSessionToken())
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals(basic, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void theGridShowsEachRequestsTimeAsTheServerStoredIt() throws Exception {
        server.state().user(TestApp.EMAIL).role = 2;
        DocumentRoutes.SigningRequest lease = DocumentRoutes.requests(server.state()).get("3f1c9a20-5b7e-4d2a-9c11-0a1b2c3d4e02");
        lease.modifiedAt = Instant.parse("2026-03-04T10:00:00.999999Z");
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        MainActivity_ main = startMain();
        RecyclerView list = openDocuments(main);
        waitFor("grid loaded", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        String stored = new SimpleDateFormat(DateFormatter.dateTimePattern, Locale.getDefault()).format(Date.from(lease.modifiedAt));
        assertTrue(rows(list).toString(), rows(list).stream().anyMatch(row -> row.startsWith("Lease renewal") && row.contains(" " + stored + " |")));
    }

    @Test
    public void theGridIsPagedTwentyAtATimeNewestFirst() throws Exception {
        server.state().user(TestApp.EMAIL).role = 2;
        for (int i = 1; i <= 25; i++) {
            DocumentRoutes.send(server.state(), "carol@example.com", TestApp.EMAIL, "Invoice " + i, null, 1, 30);
            Thread.sleep(2);
        }
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        MainActivity_ main = startMain();
        RecyclerView list = openDocuments(main);
        waitFor("all pages loaded", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        assertEquals(2, server.requestLog().stream().filter(r -> r.startsWith("POST /PdfSign/GetDocumentGridDataMAAPI")).count());
        assertTrue(rows(list).get(0).startsWith("Invoice 25"));
    }

    @Test
    public void anAccountBelowValidatedIsRefusedWithTheMessage() throws Exception {
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        MainActivity_ main = startMain();
        openDocuments(main);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DocumentListFragment_);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_not_validate).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recycleView).getVisibility());
        assertTrue(texts(main.findViewById(R.id.layout_not_validate)).contains(main.getString(R.string.document_not_validated)));
        assertEquals(0, server.requestLog().stream().filter(r -> r.contains("GetDocumentGridDataMAAPI")).count());
    }

    @Test
    public void anAccountValidatedAfterTheRefusalGetsTheGridOnRefresh() throws Exception {
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        MainActivity_ main = startMain();
        RecyclerView list = openDocuments(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_not_validate).getVisibility());

        server.state().user(TestApp.EMAIL).role = 2;
        new VirtualTokenPrefs(main.getApplicationContext()).getRole().put(2);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.actionRefresh, 0);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.layout_not_validate).getVisibility());
        waitFor("grid loaded", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertTrue(rows(list).toString(), rows(list).get(0).startsWith("Service agreement 2024"));
    }

    /** The drawer's documents page; returns its list. */
    private static RecyclerView openDocuments(MainActivity_ main) {
        main.onMenuItemClick(DOCUMENTS_MENU, null);
        idle();
        return main.findViewById(R.id.recycleView);
    }
}
