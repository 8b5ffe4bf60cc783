package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

/** The secure contact jobs, each from the main screen against the stand-in server. */
public class ContactsTest extends ContactScreens {
    @Test
    public void listAndSync() throws Exception {
        openContacts();

        assertEquals(List.of("Carol Jones", "Dan Brown"), shownNames());
        assertEquals(View.GONE, main.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(2, cachedContacts().size());
        assertEquals(book().lastUpdatedTime(), prefs().getContactUpdatedTime().get());

        // Another device adds a contact; pulling the list down brings it.
        book().add(contactJson("Erin", "Zed"));
        pullToRefresh();
        waitFor(() -> shownNames().size() == 3);
        assertEquals(List.of("Carol Jones", "Dan Brown", "Erin Zed"), shownNames());
    }

    @Test
    public void addByScanningAQrCode() throws Exception {
        openContacts();

        Intent edit = scanFromList("{\"firstName\":\"Eve\",\"lastName\":\"Adams\",\"elnovikEmail\":\"eve@example.com\"}");

        assertEquals(EditContactActivity_.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("AddContact", false));
        EditContactActivity_ editor = Robolectric.buildActivity(EditContactActivity_.class, edit).setup().get();
        assertEquals("Eve", text(editor, R.id.edtUserFirstName));
        assertEquals("Adams", text(editor, R.id.edtUserLastName));
        assertEquals("eve@example.com", text(editor, R.id.edtElnoVikEmail));
    }

    @Test
    public void addAndEdit() throws Exception {
        openContacts();
        Intent edit = scanFromList("{\"firstName\":\"Eve\",\"lastName\":\"Adams\"}");
        EditContactActivity_ editor = Robolectric.buildActivity(EditContactActivity_.class, edit).setup().get();
        editor.findViewById(R.id.addPhoneButton).performClick();
        ViewGroup phones = editor.findViewById(R.id.phoneLayout);
        ((EditText) phones.getChildAt(0).findViewById(R.id.valueView)).setText(" +2482500000 ");
        save(editor);
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        waitFor(() -> shownNames().contains("Eve Adams"));
        JsonObject added = book().list().get(2);
        assertEquals("Eve", added.get("firstName").getAsString());
        assertEquals("+2482500000", added.getAsJsonArray("phones").get(0).getAsJsonObject().get("value").getAsString());

        // Edit: the row -> detail -> edit action -> save.
        Intent detail = openRow("Carol Jones");
        ContactDetailActivity_ details = Robolectric.buildActivity(ContactDetailActivity_.class, detail).setup().get();
        toolbarAction(details, R.id.actionEdit);
        Intent edit2 = shadowOf(details).getNextStartedActivity();
        EditContactActivity_ editor2 = Robolectric.buildActivity(EditContactActivity_.class, edit2).setup().get();
        ((EditText) editor2.findViewById(R.id.edtUserLastName)).setText("Jones-Smith");
        save(editor2);
        shadowOf(details).receiveResult(edit2, Activity.RESULT_OK, shadowOf(editor2).getResultIntent());
        assertTrue(details.isFinishing());
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, shadowOf(details).getResultIntent());

        waitFor(() -> shownNames().contains("Carol Jones-Smith"));
        assertEquals("Jones-Smith", book().get(1).get("lastName").getAsString());
        assertEquals(3, book().list().size());
    }

    @Test
    public void viewAContact() throws Exception {
        openContacts();

        Intent detail = openRow("Carol Jones");
        assertEquals(ContactDetailActivity_.class.getName(), detail.getComponent().getClassName());
        ContactDetailActivity_ details = Robolectric.buildActivity(ContactDetailActivity_.class, detail).setup().get();
        assertEquals("Carol", text(details, R.id.tvFirstName));
        assertEquals("Jones", text(details, R.id.tvLastName));
        assertEquals("Island Trading", text(details, R.id.tvOrganization));
        assertEquals("Buyer", text(details, R.id.tvJob));
        assertEquals("1988-06-21", text(details, R.id.tvBirthday));
        assertEquals("+2482511111", text(((ViewGroup) details.findViewById(R.id.phoneLayout)).getChildAt(0), R.id.valueView));

        toolbarAction(details, R.id.actionEdit);
        ShadowActivity.IntentForResult edit = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(EditContactActivity_.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(100, edit.requestCode);
        assertEquals("Carol", ((WiseContact) edit.intent.getSerializableExtra("contact")).firstName);
    }

    @Test
    public void deleteFromTheList() throws Exception {
        openContacts();

        rowView("Dan Brown").performLongClick();
        confirm();

        waitFor(() -> shownNames().equals(List.of("Carol Jones")));
        assertEquals(1, book().list().size());
        assertEquals("Carol", cachedContacts().get(0).firstName);
        assertEquals(1, cachedContacts().size());
    }

    @Test
    public void showMyQrCode() throws Exception {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        drawer(R.string.menu_profile);
        waitFor(() -> main.findViewById(R.id.myQrCode) != null);
        main.findViewById(R.id.myQrCode).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertTrue(scan.getBooleanExtra("viewMyCode", false));

        AddContactActivity screen = Robolectric.buildActivity(AddContactActivity.class, scan).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.myCodeLayout).getVisibility());
        waitFor(() -> screen.findViewById(R.id.scanMeView).getVisibility() == View.VISIBLE);
        Bitmap code = ((BitmapDrawable) ((android.widget.ImageView) screen.findViewById(R.id.qrCodeView)).getDrawable()).getBitmap();

        // Scanning the code back gives the account's own contact, ready to add.
        assertNotNull(screen.decodeFrame(code));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Intent edit = shadowOf(main).getNextStartedActivity();
        WiseContact me = (WiseContact) edit.getSerializableExtra("contact");
        assertEquals("Alice", me.firstName);
        assertEquals("Example", me.lastName);
        assertEquals(TestApp.EMAIL, me.elnovikEmail);
    }

    @Test
    public void addFromACardLink() throws Exception {
        openContacts();
        String cards = "http://cards.alpha.example:" + server.port() + "/id/";
        String bob = server.state().user("bob@example.com").userId;
        Intent scanned = scanFromList(cards + bob); // the card may already have come
        TestApp.waitFor(() -> scanned != null || shadowOf(main).peekNextStartedActivity() != null);
        Intent edit = scanned != null ? scanned : shadowOf(main).getNextStartedActivity();
        EditContactActivity_ editor = Robolectric.buildActivity(EditContactActivity_.class, edit).setup().get();
        assertEquals("Bob", text(editor, R.id.edtUserFirstName));
        assertEquals("bob@example.com", text(editor, R.id.edtElnoVikEmail));
        save(editor);
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        TestApp.waitFor(() -> shownNames().contains("Bob Sample"));
        assertEquals("bob@example.com", book().list().get(2).get("elnovikEmail").getAsString());

        // The same card again is already in the book; an unknown id is no card.
        scanFromList(cards + bob);
        TestApp.waitFor(() -> TestApp.dialogText().contains(main.getString(R.string.warning_added_contact)));
        ShadowDialog.getLatestDialog().dismiss();
        scanFromList(cards + "no-such-id");
        TestApp.waitFor(() -> main.getString(R.string.malformed_data).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openAContactLink() throws Exception {
        String link = "http://cards.beta.example:" + server.port() + "/vcard/" + server.state().user("bob@example.com").userId;
        main = TestApp.openFromOutside(new Intent(Intent.ACTION_VIEW,
                Uri.parse("seychelles://app/contact:" + URLEncoder.encode(link, "UTF-8"))));
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertTrue(visibleFragment() instanceof ContactFragment_);
        WiseContact bob = (WiseContact) shadowOf(main).getNextStartedActivity().getSerializableExtra("contact");
        assertEquals("bob@example.com", bob.elnovikEmail);
    }

}
