package com.elnovik.wisesign.seychelles.app.activity.home.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ContactRoutes;
import standin.StandInServer;

/**
 * What the contact tests share: the stand-in server with Alice signed in, the main screen, and the
 * steps a user takes on the contact screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ContactScreens {
    StandInServer server;
    MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    // ------------------------------------------------------------------ steps

    void openContacts() throws Exception {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        drawer(R.string.secure_contact);
        RecyclerView list = main.findViewById(R.id.recycleView);
        waitFor(() -> server.requestLog().contains("GET /v1/contact/lastUpdatedTime -> 200") && list.getAdapter() != null
                && list.getAdapter().getItemCount() == book().list().size());
        ShadowLooper.idleMainLooper();
    }

    void drawer(int label) throws Exception {
        ShadowLooper.idleMainLooper();
        ListView options = find(main.findViewById(R.id.drawer), ListView.class);
        String title = main.getString(label);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (title.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** Add action -> the scanner, which is shown a QR code of the text -> what the list starts next. */
    Intent scanFromList(String text) throws Exception {
        toolbarAction(main, R.id.actionAddContact);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        AddContactActivity scanner = Robolectric.buildActivity(AddContactActivity.class, scan).setup().get();
        assertEquals(text, scanner.decodeFrame(QrCodeHelper.createQrCode(text)));
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks a menu item of the activity's toolbar. */
    static void toolbarAction(Activity activity, int itemId) {
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull("menu item shown", toolbar.getMenu().findItem(itemId));
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    static void save(EditContactActivity_ editor) throws Exception {
        toolbarAction(editor, R.id.actionSave);
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    Intent openRow(String name) {
        rowView(name).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    void pullToRefresh() {
        ((ContactFragment) visibleFragment()).onRefresh();
    }

    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    // ------------------------------------------------------------------ reading

    Fragment visibleFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    View rowView(String name) {
        RecyclerView list = main.findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.nameView))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + shownNames());
    }

    List<String> shownNames() {
        List<String> names = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.recycleView);
        if (list == null) return names;
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.nameView));
        return names;
    }

    ContactRoutes.Book book() {
        return ContactRoutes.book(server.state().user(TestApp.EMAIL));
    }

    static VirtualTokenPrefs prefs() {
        return new VirtualTokenPrefs(VirtualTokenApplication_.getInstance());
    }

    static List<WiseContact> cachedContacts() {
        return new Gson().fromJson(prefs().getContact().get(), new TypeToken<List<WiseContact>>() {
        }.getType());
    }

    static JsonObject contactJson(String firstName, String lastName) {
        JsonObject c = new JsonObject();
        c.addProperty("firstName", firstName);
        c.addProperty("lastName", lastName);
        return c;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Records the web addresses the app opens connections to (other than the local stand-in
     * server): the JDK asks the default ProxySelector before it connects. No proxy is used.
     */
    static final class Downloads extends ProxySelector implements AutoCloseable {
        final List<String> urls = Collections.synchronizedList(new ArrayList<>());
        private final ProxySelector previous = ProxySelector.getDefault();

        Downloads() {
            ProxySelector.setDefault(this);
        }

        @Override
        public List<Proxy> select(URI uri) {
            if (uri.getScheme().startsWith("http") && !"127.0.0.1".equals(uri.getHost())) urls.add(uri.toString());
            return List.of(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException e) {
        }

        @Override
        public void close() {
            ProxySelector.setDefault(previous);
        }
    }
}
