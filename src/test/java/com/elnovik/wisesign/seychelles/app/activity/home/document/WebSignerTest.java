package com.elnovik.wisesign.seychelles.app.activity.home.document;

import static com.elnovik.wisesign.seychelles.app.activity.home.document.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.DocumentListFragment_;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.DocumentListJsBridge;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.WebDocumentFragment_;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.PdfDownloadBridge;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.ViewDocument2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.DocumentRoutes;
import standin.StandInServer;

/** The web signer page, its "Android" and "appAndroid" bridges, and its other ways in. */
@RunWith(RobolectricTestRunner.class)
public class WebSignerTest {
    private StandInServer server;
    private String alias;

    @Before
    public void signIn() throws Exception {
        server = TestApp.startServer();
        server.state().user(TestApp.EMAIL).role = 2;
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        alias = DocumentRoutes.requests(server.state()).get("3f1c9a20-5b7e-4d2a-9c11-0a1b2c3d4e01").alias;
    }

    @After
    public void stop() {
        TestApp.stop(server);
    }

    @Test
    public void theSignerPageDownloadsThePdfAndGoesBackToTheRefreshedList() throws Exception {
        MainActivity_ main = startMain();
        main.onMenuItemClick(WebDocumentsTest.DOCUMENTS_MENU, null);
        idle();
        RecyclerView list = main.findViewById(R.id.recycleView);
        waitFor("grid loaded", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        clickRow(list, "Service agreement 2024");
        WebView web = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.webView);

        // What the WebView gets at that address and with that header, from the stand-in backend.
        String page = fetch(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());
        assertTrue(page, page.contains("<h1>Service agreement 2024</h1>") && page.contains("Pending signature"));
        Matcher pdf = Pattern.compile("atob\\('([^']+)'\\)").matcher(page);
        assertTrue(pdf.find());

        PdfDownloadBridge android = (PdfDownloadBridge) shadowOf(web).getJavascriptInterface("Android");
        android.getBase64FromBlobData("data:application/pdf;base64," + pdf.group(1), "Service agreement 2024.pdf",
                "application/pdf", 0);
        idle();
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.msg_file_downloaded_at)));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        int gridCalls = gridCalls();
        ((DocumentListJsBridge) shadowOf(web).getJavascriptInterface("appAndroid")).viewDocumentList();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DocumentListFragment_);
        waitFor("the list loads again", () -> gridCalls() == gridCalls + 1);
    }

    @Test
    public void aBlobDownloadThePageStartsIsFetchedThroughTheAndroidBridge() throws Exception {
        MainActivity_ main = startMain();
        main.onMenuItemClick(WebDocumentsTest.DOCUMENTS_MENU, null);
        idle();
        RecyclerView list = main.findViewById(R.id.recycleView);
        waitFor("grid loaded", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        clickRow(list, "Service agreement 2024");
        WebView web = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.webView);

        shadowOf(web).getDownloadListener().onDownloadStart("blob:https://portal.example/5d2e7c1a", "Mozilla/5.0",
                "", "application/pdf", 0);
        idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(String.valueOf(script), script != null && script.contains("xhr.open('GET', 'blob:https://portal.example/5d2e7c1a'")
                && script.contains("Android.getBase64FromBlobData(base64data, title, mimeType, contentLength)"));
    }

    @Test
    public void aPushedRequestOpensTheSignerAfterConfirmation() {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup().visible();
        MainActivity_ main = controller.get();
        idle();
        Intent push = new Intent().putExtra("docAlias", alias).putExtra("docTitle", "Service agreement 2024")
                .putExtra("requestTitle", "Carol asks you to sign a document");
        controller.newIntent(push);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WebDocumentFragment_);
        WebView web = shown.getView().findViewById(R.id.webView);
        assertEquals("https://documents.example/PdfSign/PlaceSignatureMA?docAlias=" + alias, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSigningRequestPushNotifiesAndItsTapOpensTheSignerAfterUnlock() throws Exception {
        // The main screen's first start registers the device for pushes and says so.
        MainActivity_ first = startMain();
        waitFor("device registered", () -> dialogText().contains(first.getString(R.string.msg_verify_push_device_token_in_email)));
        TestApp.push(Map.of("docAlias", alias, "docTitle", "Service agreement 2024",
                "requestTitle", "Carol asks you to sign a document", "requestMessage", "Service agreement 2024"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Carol asks you to sign a document", shadowOf(posted).getContentTitle());

        MainActivity_ main = TestApp.openFromOutside(shadowOf(posted.contentIntent).getSavedIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WebDocumentFragment_);
        WebView web = shown.getView().findViewById(R.id.webView);
        assertEquals("https://documents.example/PdfSign/PlaceSignatureMA?docAlias=" + alias, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void viewDocument2ActivityLoadsThePageItIsGiven() throws Exception {
        String url = server.url() + "PdfSign/PlaceSignatureMA?docAlias=" + alias;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ViewDocument2Activity.class)
                .putExtra("ViewDocument2Activity", url).putExtra("ViewDocument2Activitytitle", "Service agreement 2024");
        ViewDocument2Activity activity = Robolectric.buildActivity(ViewDocument2Activity.class, start).setup().get();

        WebView web = activity.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Service agreement 2024", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        String page = fetch(url, shadowOf(web).getLastAdditionalHttpHeaders());
        assertTrue(page.contains("<h1>Service agreement 2024</h1>"));
    }

    private int gridCalls() {
        return (int) server.requestLog().stream().filter(r -> r.contains("GetDocumentGridDataMAAPI")).count();
    }

    /** GET of the page's path and query from the stand-in backend, with the headers given. */
    private String fetch(String address, Map<String, String> headers) throws Exception {
        URL given = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + given.getFile().substring(1)).openConnection();
        for (Map.Entry<String, String> h : headers.entrySet()) connection.setRequestProperty(h.getKey(), h.getValue());
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
