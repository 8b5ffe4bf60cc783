package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.utils.ContactUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import app.database.token.TokenRepository;

/** The rules the contact jobs rest on: the QR round trip, when the list syncs, the contact-host check. */
public class ContactRulesTest extends ContactScreens {

    // ------------------------------------------------------------------ QR round trip

    @Test
    public void myCodeWithAPhotoScansBackToTheSameContact() throws Exception {
        TokenRepository repository = TokenRepository.getInstance(VirtualTokenApplication_.getInstance());
        Account me = repository.getAccount(prefs().getUserId().get());
        me.setJobTitle("Engineer");
        me.setOrganization("Example Ltd");
        me.setAddress("1 Market Street, Victoria");
        me.setWebsite("https://alice.example");
        me.setPhoto(photo());
        repository.updateAccount(me);

        Intent intent = new Intent(VirtualTokenApplication_.getInstance(), AddContactActivity.class).putExtra("viewMyCode", true);
        AddContactActivity screen = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(R.id.scanMeView).getVisibility() == View.VISIBLE);
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrCodeView)).getDrawable()).getBitmap();

        String text = screen.decodeFrame(code);
        assertEquals(ContactUtils.toQrContent(me), text);
        WiseContact scanned = ContactUtils.parseContact(text);
        assertEquals("Alice", scanned.firstName);
        assertEquals("Example", scanned.lastName);
        assertEquals("Engineer", scanned.title);
        assertEquals("Example Ltd", scanned.company);
        assertEquals(TestApp.EMAIL, scanned.elnovikEmail);
        assertEquals(TestApp.EMAIL, scanned.emails.get(0).value);
        assertEquals("1 Market Street, Victoria", scanned.addresses.get(0).value);
        assertEquals("https://alice.example", scanned.urls.get(0).value);
    }

    @Test
    public void scannedTextThatNamesNobodyIsRefused() throws Exception {
        openContacts();

        assertNull(scanFromList("{\"company\":\"Nobody Ltd\",\"phones\":[{\"name\":\"work\",\"value\":\"123\"}]}"));
        assertEquals(main.getString(R.string.malformed_data), ShadowToast.getTextOfLatestToast());
        assertNull(scanFromList("hello"));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void scanningAKnownContactOffersToUpdateIt() throws Exception {
        openContacts();

        assertNull(scanFromList("{\"firstName\":\"Carol\",\"lastName\":\"Jones\",\"elnovikEmail\":\"CAROL@example.com\",\"title\":\"Head buyer\"}"));
        android.app.AlertDialog exists = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.warning_added_contact), shadowOf(exists).getMessage());
        exists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertTrue(!edit.getBooleanExtra("AddContact", false));
        EditContactActivity_ editor = Robolectric.buildActivity(EditContactActivity_.class, edit).setup().get();
        save(editor);

        assertEquals(2, book().list().size());
        assertEquals("Head buyer", book().get(1).get("title").getAsString());
    }

    @Test
    public void saveWithoutANameShowsTheServersError() throws Exception {
        openContacts();
        Intent edit = scanFromList("{\"firstName\":\"Eve\"}");
        EditContactActivity_ editor = Robolectric.buildActivity(EditContactActivity_.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edtUserFirstName)).setText("  ");

        toolbarAction(editor, R.id.actionSave);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A contact needs a name or an email.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertTrue(!editor.isFinishing());
        assertEquals(2, book().list().size());
    }

    @Test
    public void deleteFromTheDetailScreen() throws Exception {
        openContacts();
        Intent detail = openRow("Dan Brown");
        ContactDetailActivity_ details = Robolectric.buildActivity(ContactDetailActivity_.class, detail).setup().get();
        toolbarAction(details, R.id.actionEdit);
        Intent edit = shadowOf(details).getNextStartedActivity();
        EditContactActivity_ editor = Robolectric.buildActivity(EditContactActivity_.class, edit).setup().get();

        toolbarAction(editor, R.id.actionDelete);
        confirm();
        waitFor(editor::isFinishing);
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, shadowOf(details).getResultIntent());

        waitFor(() -> shownNames().equals(List.of("Carol Jones")));
        assertEquals(1, book().list().size());
        assertEquals(1, cachedContacts().size());
    }

    @Test
    public void aDeleteAfterComingBackFromADetailScreenStaysDeleted() throws Exception {
        openContacts();
        RecyclerView list = main.findViewById(R.id.recycleView);
        RecyclerView.Adapter<?> before = list.getAdapter();
        Intent detail = openRow("Carol Jones");
        // Back from the detail screen with a result: the list is reloaded from the cache.
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter() != before && shownNames().size() == 2 && lastUpdatedTimeReads() == 2);

        rowView("Dan Brown").performLongClick();
        confirm();

        waitFor(() -> shownNames().equals(List.of("Carol Jones")));
        assertEquals(1, book().list().size());
        assertEquals(1, cachedContacts().size());
        assertEquals("Carol", cachedContacts().get(0).firstName);
    }

    // ------------------------------------------------------------------ sync when changed, not otherwise

    @Test
    public void refreshLoadsTheListOnlyWhenTheServerChanged() throws Exception {
        openContacts();
        assertEquals(1, listReads());

        pullToRefresh();
        waitFor(() -> lastUpdatedTimeReads() == 2);
        assertEquals(1, listReads());

        book().add(contactJson("Erin", "Zed"));
        pullToRefresh();
        waitFor(() -> shownNames().contains("Erin Zed"));
        assertEquals(2, listReads());

        // A second change right after the first is still seen as a change.
        book().remove(3);
        pullToRefresh();
        waitFor(() -> shownNames().size() == 2);
        assertEquals(3, listReads());
    }

    @Test
    public void aLongListIsReadPageByPage() throws Exception {
        for (int i = 0; i < 300; i++) book().add(contactJson("Person", String.format("%03d", i)));

        openContacts();
        RecyclerView list = main.findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == 302);

        assertEquals(2, listReads());
        assertEquals(302, cachedContacts().size());
    }

    @Test
    public void noContactsShowsTheEmptyText() throws Exception {
        book().remove(1);
        book().remove(2);

        openContacts();

        waitFor(() -> List.of().equals(cachedContacts()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmpty).getVisibility());
    }

    // ------------------------------------------------------------------ contact hosts

    @Test
    public void onlyLinksToContactHostsAreDownloaded() throws Exception {
        openContacts();
        try (Downloads downloads = new Downloads()) {
            String[] links = {
                    "https://cards.alpha.example/id/7",
                    "http://x.cards.gamma.example/vcard/2",
                    "https://cards.beta.example.org/vcard/3",
                    "https://evilcards.alpha.example/vcard/4",
                    "ftp://cards.alpha.example/vcard/5",
            };
            for (int i = 0; i < links.length; i++) {
                assertNull(scanFromList(links[i]));
                int shown = i + 1;
                waitFor(() -> ShadowToast.shownToastCount() == shown);
                assertEquals(main.getString(R.string.malformed_data), ShadowToast.getTextOfLatestToast());
            }

            // Refused links are not fetched; the others are, and cannot be reached here.
            assertEquals(List.of("https://cards.alpha.example/vcard/7", "http://x.cards.gamma.example/vcard/2"), downloads.urls);
        }
    }

    // ------------------------------------------------------------------ reading

    int listReads() {
        return count("GET /v1/contact -> 200");
    }

    int lastUpdatedTimeReads() {
        return count("GET /v1/contact/lastUpdatedTime -> 200");
    }

    int count(String request) {
        int n = 0;
        for (String r : server.requestLog()) if (r.equals(request)) n++;
        return n;
    }

    static String photo() {
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF1565C0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
