package com.elnovik.wisesign.seychelles.health;

import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.answerYes;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.await;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.bitmapOf;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.decodeQr;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.mainWith;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.open;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.picture;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.resetCache;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.returnResult;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.started;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import app.config2.WaConfig;
import healthcard.api.SecureDataApi;
import standin.HealthRoutes;
import standin.StandInServer;

/**
 * The health card jobs, each from the screen the app opens it with, against the stand-in server
 * signed in as alice (whose seeded card is A+, GOOD).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthCardTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        resetCache();
        server = TestApp.startServer();
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    /** HealthActivity with the card loaded into the fragment's QR code. */
    private ActivityController<HealthActivity> openHealth() throws Exception {
        ActivityController<HealthActivity> health = open(HealthActivity.class, new Intent(RuntimeEnvironment.getApplication(), HealthActivity.class));
        await("card loaded", () -> fragment(health.get()).healthCard != null);
        return health;
    }

    private static HealthCardFragment fragment(HealthActivity activity) {
        return (HealthCardFragment) activity.getSupportFragmentManager().findFragmentById(activity.binding.container.getId());
    }

    /** The secure code as HealthSecureStoreActivity leaves it after "create". */
    private static String storeSecureCode() throws Exception {
        ActivityController<HealthSecureStoreActivity> store = open(HealthSecureStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthSecureStoreActivity.class));
        store.get().binding.createButton.performClick();
        Intent createIntent = started(store.get(), CreateHealthSecureCodeActivity.class);
        CreateHealthSecureCodeActivity create = open(CreateHealthSecureCodeActivity.class, createIntent).get();
        create.binding.continueButton.performClick();
        returnResult(store, createIntent, create);
        return create.binding.codeView.getText().toString();
    }

    /** Posts a photo as EditHealthActivity does, encrypted under the code. */
    private static void postPhoto(String code, String fileName, int color) throws Exception {
        SecureCipher cipher = new SecureCipher(code);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        picture(color).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        org.json.JSONObject item = new org.json.JSONObject();
        item.put("secureId", cipher.getHashedSeed());
        item.put("type", "file");
        item.put("fileName", fileName);
        item.put("value", cipher.encrypt(jpeg.toByteArray()));
        item.put("category", "healthCard");
        new SecureDataApi(RuntimeEnvironment.getApplication()).createOrUpdateSecureData(TestApp.EMAIL, item.toString());
    }

    private Map<String, JsonObject> photosOnServer(String code) throws Exception {
        String secureId = new SecureCipher(code).getHashedSeed();
        synchronized (server.state()) {
            Map<String, JsonObject> items = HealthRoutes.items(server.state().user(TestApp.EMAIL)).get(secureId);
            return items == null ? new java.util.HashMap<>() : new java.util.LinkedHashMap<>(items);
        }
    }

    @Test
    public void profileHealthEntryOpensTheHealthCard() throws Exception {
        Activity main = mainWith(R.string.menu_profile);
        main.findViewById(R.id.healthCard).performClick();

        HealthActivity health = open(HealthActivity.class, started(main, HealthActivity.class)).get();
        HealthCardFragment fragment = fragment(health);
        assertNotNull(fragment);
        assertTrue(fragment.isVisible());
        await("card shown", () -> bitmapOf(fragment.binding.qrcode) != null);
    }

    @Test
    public void myCardShowsItsUrlAsQrColouredByStatusAndRefreshes() throws Exception {
        HealthActivity health = openHealth().get();
        HealthCardFragment fragment = fragment(health);
        Bitmap qr = bitmapOf(fragment.binding.qrcode);
        assertEquals(HealthRoutes.cardUrl(server, TestApp.EMAIL), decodeQr(qr));
        assertEquals(0xFF388E3C, qr.getPixel(0, 0)); // GOOD reads green

        HealthRoutes.cardFields(server, TestApp.EMAIL).addProperty("healthStatus", "BAD");
        fragment.onRefresh();
        int bad = 0xFFF9A825; // BAD reads amber
        await("refreshed QR", () -> bitmapOf(fragment.binding.qrcode).getPixel(0, 0) == bad);
        assertFalse(fragment.binding.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void scanningAnotherCardOpensItsPageAndOtherTextIsRefused() throws Exception {
        ActivityController<HealthActivity> health = openHealth();
        HealthCardFragment fragment = fragment(health.get());
        fragment.binding.scanButton.performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(health.get()).getLastRequestedPermission();
        shadowOf(health.get()).getNextStartedActivity(); // the system's permission prompt
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        health.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        String bobsCard = HealthRoutes.cardUrl(server, "bob@example.com");
        Intent scan = started(health.get(), CaptureActivity.class);
        CaptureActivity scanner = open(CaptureActivity.class, scan).get();
        assertEquals(bobsCard, scanner.decodeFrame(com.elnovik.wisesign.seychelles.utils.QrCodeHelper.createQrCode(bobsCard)));
        returnResult(health, scan, scanner);
        HealthDetailActivity detail = open(HealthDetailActivity.class, started(health.get(), HealthDetailActivity.class)).get();
        assertEquals(bobsCard, shadowOf(detail.binding.webView).getLastLoadedUrl());

        fragment.binding.scanButton.performClick();
        scan = started(health.get(), CaptureActivity.class);
        scanner = open(CaptureActivity.class, scan).get();
        scanner.decodeFrame(com.elnovik.wisesign.seychelles.utils.QrCodeHelper.createQrCode("just some text"));
        returnResult(health, scan, scanner);
        assertEquals(health.get().getString(R.string.invalid_qrcode), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(health.get()).getNextStartedActivity());
    }

    @Test
    public void tappingTheQrShowsMyHealthDataWithPhotosAndShare() throws Exception {
        String code = storeSecureCode();
        postPhoto(code, "x-ray.jpg", Color.BLUE);
        HealthActivity health = openHealth().get();
        fragment(health).binding.qrcode.performClick();
        Intent viewIntent = started(health, EditHealthActivity.class);
        assertTrue(viewIntent.getBooleanExtra("viewMode", false));
        EditHealthActivity view = open(EditHealthActivity.class, viewIntent).get();

        assertEquals("A+", view.binding.bloodTypeView.getText().toString());
        assertEquals(view.getString(R.string.good), view.binding.statusView.getText().toString());
        assertEquals("Penicillin", view.binding.allergiesView.getText().toString());
        assertFalse(view.binding.allergiesView.isEnabled());
        assertEquals(View.GONE, view.binding.selectDocButton.getVisibility());
        await("photo shown", () -> view.binding.photoLayout.getChildCount() == 1);
        Bitmap photo = bitmapOf(view.binding.photoLayout.getChildAt(0).findViewById(R.id.photoView));
        assertEquals(40, photo.getWidth());

        tapMenu(view, R.id.share);
        Intent share = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(HealthRoutes.cardUrl(server, TestApp.EMAIL), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void editingAsksForTheSecureCodeFirstThenSavesAndReloads() throws Exception {
        ActivityController<HealthActivity> health = openHealth();
        tapMenu(health.get(), R.id.edit);
        answerYes();
        Intent storeIntent = started(health.get(), HealthSecureStoreActivity.class);
        ActivityController<HealthSecureStoreActivity> store = open(HealthSecureStoreActivity.class, storeIntent);
        store.get().binding.createButton.performClick();
        Intent createIntent = started(store.get(), CreateHealthSecureCodeActivity.class);
        CreateHealthSecureCodeActivity create = open(CreateHealthSecureCodeActivity.class, createIntent).get();
        create.binding.continueButton.performClick();
        returnResult(store, createIntent, create);
        returnResult(health, storeIntent, store.get());

        Intent editIntent = started(health.get(), EditHealthActivity.class);
        EditHealthActivity edit = open(EditHealthActivity.class, editIntent).get();
        edit.binding.bloodTypeView.performClick();
        pick("O-");
        edit.binding.statusView.performClick();
        pick(edit.getString(R.string.bad));
        edit.binding.allergiesView.setText("  none  ");
        tapMenu(edit, R.id.save);
        await("saved", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject card = HealthRoutes.cardFields(server, TestApp.EMAIL);
        assertEquals("O-", card.get("bloodType").getAsString());
        assertEquals("BAD", card.get("healthStatus").getAsString());
        assertEquals("none", card.get("allergies").getAsString());
        // Neither the card nor the app's secret is written to the system log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("\"allergies\"") || item.msg.contains(WaConfig.appSecret));
        }

        returnResult(health, editIntent, edit);
        int bad = health.get().getResources().getColor(R.color.status_level_3);
        await("card reloaded", () -> bitmapOf(fragment(health.get()).binding.qrcode).getPixel(0, 0) == bad);
    }

    /** Taps the entry with this text in the picker dialog on screen. */
    private static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                assertFalse(dialog.isShowing());
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void photosFromCameraAndGalleryAreEncryptedPostedAndRemoved() throws Exception {
        String code = storeSecureCode();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        ActivityController<EditHealthActivity> edit = openEditor();

        // camera: the photo is written to the FileProvider uri the camera was given
        clickInSheet(edit.get(), R.id.tvChooseCamera);
        Intent camera = started(edit.get(), null);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = edit.get().getContentResolver().openOutputStream(output)) {
            picture(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        finishWith(edit, camera, Activity.RESULT_OK, null);
        crop(edit);

        // gallery
        File picked = new File(edit.get().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            picture(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickInSheet(edit.get(), R.id.tvChooseGallery);
        finishWith(edit, started(edit.get(), null), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(edit);
        assertEquals(2, edit.get().binding.photoLayout.getChildCount());
        edit.get().binding.selectDocButton.performClick();
        assertEquals(edit.get().getString(R.string.exceed_document_msg), ShadowToast.getTextOfLatestToast());

        tapMenu(edit.get(), R.id.save);
        await("saved", edit.get()::isFinishing);
        Map<String, JsonObject> photos = photosOnServer(code);
        assertEquals(2, photos.size());
        for (JsonObject item : photos.values()) {
            byte[] jpeg = new SecureCipher(code).decrypt(item.get("value").getAsString());
            assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        }

        // removal: the loaded photo's delete button, then save sends DELETE
        ActivityController<EditHealthActivity> again = openEditor();
        await("photos loaded", () -> again.get().binding.photoLayout.getChildCount() == 2);
        again.get().binding.photoLayout.getChildAt(0).findViewById(R.id.deleteButton).performClick();
        tapMenu(again.get(), R.id.save);
        await("saved", again.get()::isFinishing);
        assertEquals(1, photosOnServer(code).size());
        ActivityController<EditHealthActivity> third = openEditor();
        await("photo loaded", () -> third.get().documents.size() == 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, third.get().binding.photoLayout.getChildCount());
    }

    private ActivityController<EditHealthActivity> openEditor() throws Exception {
        ActivityController<HealthActivity> health = openHealth();
        tapMenu(health.get(), R.id.edit);
        return open(EditHealthActivity.class, started(health.get(), EditHealthActivity.class));
    }

    private static void clickInSheet(EditHealthActivity edit, int id) {
        edit.binding.selectDocButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void finishWith(ActivityController<EditHealthActivity> edit, Intent started, int resultCode, Intent data) {
        edit.pause();
        shadowOf(edit.get()).receiveResult(started, resultCode, data);
        edit.resume();
    }

    /** The cropper the editor started hands its picture back. */
    private static void crop(ActivityController<EditHealthActivity> edit) {
        Intent cropIntent = started(edit.get(), CropImageActivity.class);
        CropImageActivity cropper = open(CropImageActivity.class, cropIntent).get();
        returnResult(edit, cropIntent, cropper);
    }

    @Test
    public void theSecureCodeIsCreatedOrImportedAndShownFromSettings() throws Exception {
        String created = storeSecureCode();
        assertEquals(10, created.length());
        assertEquals(created, HealthCacheHelper.getInstance().getCachedValue("healthSeed", null));

        ActivityController<HealthSecureStoreActivity> store = open(HealthSecureStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthSecureStoreActivity.class));
        store.get().binding.importButton.performClick();
        Intent restoreIntent = started(store.get(), RestoreHealthSecureCodeActivity.class);
        RestoreHealthSecureCodeActivity restore = open(RestoreHealthSecureCodeActivity.class, restoreIntent).get();
        restore.binding.continueButton.performClick();
        assertFalse(restore.isFinishing());
        restore.binding.codeView.setText(" kept-code ");
        restore.binding.continueButton.performClick();
        returnResult(store, restoreIntent, restore);
        assertEquals(Activity.RESULT_OK, shadowOf(store.get()).getResultCode());
        assertEquals("kept-code", HealthCacheHelper.getInstance().getCachedValue("healthSeed", null));

        Activity main = mainWith(R.string.menu_setting);
        main.findViewById(R.id.secureCodeView).performClick();
        ViewHealthSecureCodeActivity view = open(ViewHealthSecureCodeActivity.class, started(main, ViewHealthSecureCodeActivity.class)).get();
        assertEquals("kept-code", view.binding.codeView.getText().toString());
        assertEquals("kept-code", decodeQr(bitmapOf(view.binding.qrCode)));
    }

    @Test
    public void documentsAreListedOpenedAndRemoved() throws Exception {
        String code = storeSecureCode();
        postPhoto(code, "blood-test.jpg", Color.RED);
        postPhoto(code, "vaccination.jpg", Color.BLUE);
        HealthActivity health = openHealth().get();
        fragment(health).binding.qrcode.performClick();
        EditHealthActivity view = open(EditHealthActivity.class, started(health, EditHealthActivity.class)).get();
        view.binding.docsView.performClick();
        HealthDocumentsActivity docs = open(HealthDocumentsActivity.class, started(view, HealthDocumentsActivity.class)).get();
        RecyclerView list = docs.binding.recycleView;
        await("documents listed", () -> list.getAdapter().getItemCount() == 2);

        docs.binding.searchLayout.searchEdit.setText("VACC");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        await("document opened", () -> shadowOf(docs).peekNextStartedActivity() != null);
        Intent photo = started(docs, ViewPhotoActivity.class);
        File file = new File(photo.getStringExtra("url"));
        byte[] opened = java.nio.file.Files.readAllBytes(file.toPath());
        assertNotNull(BitmapFactory.decodeByteArray(opened, 0, opened.length));
        // Turning the device keeps the file for the recreated viewer; closing the viewer removes it.
        ActivityController<ViewPhotoActivity> viewer = open(ViewPhotoActivity.class, photo);
        viewer.recreate();
        assertTrue(file.exists());
        viewer.pause().stop().destroy();
        assertFalse(file.exists());

        list.getChildAt(0).performLongClick();
        answerYes();
        await("document removed", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(java.util.Collections.singleton("blood-test.jpg"), photosOnServer(code).keySet());
        docs.binding.searchLayout.searchEdit.setText("");
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
