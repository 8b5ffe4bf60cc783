package com.elnovik.wisesign.seychelles.app.activity.home.document;

import static com.elnovik.wisesign.seychelles.app.activity.home.document.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.DocumentWK;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.DocumentService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.ApproveDocumentParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.DocumentWKResponseList;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.RejectDocParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.RejectedDocResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.SignDocCompletedResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.callback.ResultListener;
import standin.CertificateAuthorityLookup;
import standin.CertificateRoutes;
import standin.DocumentRoutes;
import standin.StandInServer;

/**
 * The rules the signing jobs rest on, through the app's DocumentService: pending -> signed and
 * pending -> rejected are final, signing needs a good certificate of the signer, a rejection needs
 * a reason, and a request cannot be rejected ten minutes after it expired.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningRequestRulesTest {
    static final String AGREEMENT = "3f1c9a20-5b7e-4d2a-9c11-0a1b2c3d4e01";
    private StandInServer server;
    private Account account;
    private DocumentService documents;
    private CertificateAuthorityLookup.Issued certificate;

    @Before
    public void signIn() throws Exception {
        server = TestApp.startServer();
        certificate = issue();
        account = TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        documents = new DocumentService(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stop() {
        TestApp.stop(server);
    }

    @Test
    public void aSignedRequestLeavesThePendingListAndCannotBeProcessedAgain() throws Exception {
        DocumentWK agreement = pending(AGREEMENT);
        Object signed = call(l -> documents.approveDocument(TestApp.EMAIL, account.getSessionToken(),
                new ApproveDocumentParams(agreement.getSigningCode(), certificate.thumbprint(), 1), l));
        assertTrue(signed instanceof SignDocCompletedResult);
        assertEquals(200, ((SignDocCompletedResult) signed).getCode());

        assertEquals(null, find(pendingList(), AGREEMENT));
        assertEquals("Signed", find(sentList(), AGREEMENT).getStatus());
        assertEquals("This document has already been signed.", call(l -> documents.rejectDocument(
                rejection(agreement, "Too late"), account.getSessionToken(), TestApp.EMAIL, l)));
    }

    @Test
    public void aRejectedRequestLeavesThePendingListAndCannotBeSigned() throws Exception {
        DocumentWK agreement = pending(AGREEMENT);
        Object rejected = call(l -> documents.rejectDocument(rejection(agreement, "Wrong prices"),
                account.getSessionToken(), TestApp.EMAIL, l));
        assertEquals("Rejected", ((RejectedDocResult) rejected).getStatus());

        assertEquals(null, find(pendingList(), AGREEMENT));
        assertEquals("Rejected", find(sentList(), AGREEMENT).getStatus());
        assertEquals("This document has already been rejected.", call(l -> documents.approveDocument(TestApp.EMAIL,
                account.getSessionToken(), new ApproveDocumentParams(agreement.getSigningCode(), certificate.thumbprint(), 1), l)));
    }

    @Test
    public void signingNeedsAGoodCertificateOfTheSignerAndRejectingAReason() throws Exception {
        DocumentWK agreement = pending(AGREEMENT);
        CertificateRoutes.revoke(certificate, 1, "key lost");
        Object refused = call(l -> documents.approveDocument(TestApp.EMAIL, account.getSessionToken(),
                new ApproveDocumentParams(agreement.getSigningCode(), certificate.thumbprint(), 1), l));
        assertTrue(String.valueOf(refused), String.valueOf(refused).contains("certificate is not good"));
        assertEquals("Please give a reason.", call(l -> documents.rejectDocument(rejection(agreement, ""),
                account.getSessionToken(), TestApp.EMAIL, l)));
        assertEquals(DocumentRoutes.PENDING, DocumentRoutes.requests(server.state()).get(AGREEMENT).status);
    }

    @Test
    public void aRequestCanBeRejectedUntilTenMinutesAfterItExpired() throws Exception {
        String lately = DocumentRoutes.send(server.state(), "carol@example.com", TestApp.EMAIL, "Expired lately", null, 1,
                -5 / 1440.0).docId;
        String long_ago = DocumentRoutes.send(server.state(), "carol@example.com", TestApp.EMAIL, "Expired long ago", null, 1,
                -11 / 1440.0).docId;

        DocumentWK expiredLongAgo = pending(long_ago);
        DocumentWK expiredLately = pending(lately);
        ReadDocumentActivity_ expired = open(expiredLongAgo);
        assertEquals(View.GONE, expired.findViewById(R.id.btnDocumentReject).getVisibility());
        assertEquals(View.GONE, expired.findViewById(R.id.btnDocumentSigning).getVisibility());
        assertTrue(dialogText().contains(expired.getString(R.string.warning_expired_document)));
        assertEquals("This signing request has expired.", call(l -> documents.rejectDocument(
                rejection(expiredLongAgo, "No"), account.getSessionToken(), TestApp.EMAIL, l)));

        assertEquals(View.VISIBLE, open(expiredLately).findViewById(R.id.btnDocumentReject).getVisibility());
        assertTrue(call(l -> documents.rejectDocument(rejection(expiredLately, "No"), account.getSessionToken(),
                TestApp.EMAIL, l)) instanceof RejectedDocResult);
    }

    private CertificateAuthorityLookup.Issued issue() {
        return CertificateRoutes.issue(server.state(), server.state().user(TestApp.EMAIL), CertificateRoutes.ADVANCED,
                server.state().seed().getAsJsonArray("certificateTemplates").get(0).getAsJsonObject(), "pass-phrase-1",
                server.url(), Instant.now(), Duration.ofDays(730));
    }

    private ReadDocumentActivity_ open(DocumentWK document) {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ReadDocumentActivity_.class,
                new Intent(context, ReadDocumentActivity_.class).putExtra("Document", document)).setup().get();
    }

    private static RejectDocParams rejection(DocumentWK document, String reason) {
        RejectDocParams params = new RejectDocParams(document.getDocId(), reason);
        params.setSigningCode(document.getSigningCode());
        params.setSigner(TestApp.EMAIL);
        return params;
    }

    private DocumentWK pending(String docId) throws Exception {
        DocumentWK document = find(pendingList(), docId);
        assertTrue(docId + " pending", document != null);
        return document;
    }

    private List<DocumentWK> pendingList() throws Exception {
        return ((DocumentWKResponseList) call(l -> documents.fetchPendingDocuments(TestApp.EMAIL, account.getSessionToken(), l)))
                .getDocumentList();
    }

    private List<DocumentWK> sentList() throws Exception {
        return ((DocumentWKResponseList) call(l -> documents.fetchSentDocuments(TestApp.EMAIL, account.getSessionToken(), l)))
                .getDocumentList();
    }

    private static DocumentWK find(List<DocumentWK> list, String docId) {
        for (DocumentWK d : list) {
            if (d.getDocId().equals(docId)) return d;
        }
        return null;
    }

    /** The result a DocumentService call reports: the success value, or the failure message. */
    private static Object call(Consumer<ResultListener<Object>> request) throws Exception {
        List<Object> outcome = new ArrayList<>();
        request.accept(new ResultListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                outcome.add(result);
            }

            @Override
            public void onFailure(Object error) {
                outcome.add(error);
            }
        });
        waitFor("a reply", () -> !outcome.isEmpty());
        return outcome.get(0);
    }
}
