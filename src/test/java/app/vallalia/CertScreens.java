package app.vallalia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authen.TermAndCoditionActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database.token.VirtualTokenDatabase;
import standin.CertificateAuthorityLookup;
import standin.CertificateRoutes;
import standin.StandInServer;
import standin.State;

/** What the certificate tests share: the main screen, the certificate tabs, dialogs and the CA. */
final class CertScreens {

    private CertScreens() {
    }

    /**
     * Closes the vault and drops the instance VirtualTokenDatabase keeps in a static, which would
     * otherwise carry one test's stored certificates into the next test of this JVM.
     */
    static void dropVault() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = VirtualTokenDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((VirtualTokenDatabase) instance.get(null)).close();
        instance.set(null, null);
    }

    /** The main screen, once its start-up calls (the basic list, the automatic certificate) are answered. */
    static MainActivity_ startMain(StandInServer server) throws InterruptedException {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        waitFor("start-up certificate calls answered: " + server.requestLog(), () -> server.requestLog().stream()
                .anyMatch(l -> l.startsWith("POST /v1/certificate/freeNoSmime") || l.startsWith("GET /v1/certificate/free -> 4")));
        idle();
        return activity;
    }

    /** Opens "Certificates" from the drawer and returns the tabs fragment. */
    static Fragment openCertificates(MainActivity_ main) {
        ListView menu = find(main.findViewById(R.id.drawer), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (main.getString(R.string.certificates).equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
                idle();
                return main.getSupportFragmentManager().findFragmentById(R.id.container);
            }
        }
        throw new AssertionError("no Certificates in the drawer");
    }

    /** The page fragment of the tabs at the given pager index (0 basic, 1 advanced). */
    static Fragment page(Fragment tabs, int index) {
        ViewPager pager = tabs.getView().findViewById(R.id.pagerView);
        pager.setCurrentItem(index);
        idle();
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (index == 0 ? f instanceof BasicCertFragment : f instanceof VallaLiaFragment) return f;
        }
        throw new AssertionError("no page " + index);
    }

    /** Accepts the terms screen the fragment started and hands its result back. */
    static void acceptTerms(Activity host) {
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertTrue(started.getComponent().getClassName().equals(TermAndCoditionActivity_.class.getName()));
        Activity terms = Robolectric.buildActivity(TermAndCoditionActivity_.class, started).setup().get();
        shadowOf(terms).clickMenuItem(R.id.actionAcceptTerm);
        shadowOf(host).receiveResult(started, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
        idle();
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (replies of the server arrive there). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Lays the list out and returns the texts of its rows, one string per row. */
    static List<String> rows(RecyclerView list) {
        return TestApp.rows(list);
    }

    static void layout(View view) {
        TestApp.layout(view);
    }

    static String texts(View view) {
        return TestApp.texts(view);
    }

    static String dialogText() {
        return TestApp.dialogText();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the stand-in CA

    /** A certificate the stand-in CA issued to the account, valid from daysAgo for validDays. */
    static CertificateAuthorityLookup.Issued issue(StandInServer server, String email, String kind, String templateId,
                                                   String passPhrase, int daysAgo, int validDays) {
        State st = server.state();
        com.google.gson.JsonObject template = null;
        for (com.google.gson.JsonElement t : st.seed().getAsJsonArray("certificateTemplates")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(templateId)) template = t.getAsJsonObject();
        }
        return CertificateRoutes.issue(st, st.user(email), kind, template, passPhrase, server.url(),
                Instant.now().minus(Duration.ofDays(daysAgo)), Duration.ofDays(validDays));
    }
}
