package com.elnovik.wisesign.seychelles.app.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.contact.ContactFragment_;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.DocumentListFragment_;
import com.google.android.apps.authenticator.AuthenticatorActivity;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.profile.ProfileFragment_;
import app.settings.SettingsFragment_;
import app.share.ShareFragment_;
import app.ui.card.VirtualCardFragment_;
import app.ui.home.HomeFragment_;
import app.vallalia.CertificateTabsFragment_;
import app.vallalia.VallaLiaFragment_;
import standin.StandInServer;
import ui.help.HelpFragment_;

/**
 * The section numbers MainActivity.onMenuItemClick takes (the order of R.array.menuOptions), the
 * callers that open sections by number, and the network check every item makes first.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest {
    StandInServer server;
    MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        MainScreenTest.settle(main);
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    @Test
    public void eachSectionNumberOpensItsScreen() {
        Class<?>[] sections = {HomeFragment_.class, VirtualCardFragment_.class, ProfileFragment_.class,
                DocumentListFragment_.class, CertificateTabsFragment_.class, null, null, VallaLiaFragment_.class,
                ContactFragment_.class, ShareFragment_.class, HelpFragment_.class,
                SettingsFragment_.class};
        // contacts last: its list reply would land on a screen already left
        for (int i : new int[]{0, 1, 2, 3, 4, 7, 9, 10, 11, 8}) {
            open(i);
            assertEquals("section " + i, sections[i], visible().getClass());
        }
    }

    @Test
    public void secureLoginScansAndOtpStartsTheAuthenticatorWithoutLeavingTheScreen() {
        open(5);
        Intent scan = TestApp.nextStarted(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        open(6);
        assertEquals(AuthenticatorActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());
        assertTrue(visible() instanceof HomeFragment_);
    }

    @Test
    public void logoutAsksFirstAndNoKeepsTheUserIn() {
        open(12);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_confirm_logout), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        assertNull(TestApp.nextStarted(main));
    }

    @Test
    public void unvalidatedUserIsSentToProfileFromVirtualCardAndDocuments() {
        for (int section : new int[]{1, 3}) {
            open(section);
            main.findViewById(R.id.tv_goto_profile).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue("from section " + section, visible() instanceof ProfileFragment_);
        }
    }

    @Test
    public void dashboardTilesOpenVirtualCardCertificatesAndSecureLogin() {
        main.findViewById(R.id.virtualCardLayout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible() instanceof VirtualCardFragment_);
        open(0);
        main.findViewById(R.id.qrcodeLayout).performClick();
        assertEquals(CaptureActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.otpLayout).performClick();
        assertEquals(AuthenticatorActivity.class.getName(), TestApp.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void offlineEveryItemIsRefusedWithTheNetworkError() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open(11);
        assertTrue(visible() instanceof HomeFragment_);
        assertEquals(main.getString(R.string.error_network), message((AlertDialog) ShadowDialog.getLatestDialog()));
        open(12);
        assertNull(TestApp.nextStarted(main));
    }

    void open(int section) {
        main.onMenuItemClick(section, null);
        ShadowLooper.idleMainLooper();
    }

    Fragment visible() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
