package app.profile;

import static app.profile.ProfileScreens.drawer;
import static app.profile.ProfileScreens.openProfile;
import static app.profile.ProfileScreens.picture;
import static app.profile.ProfileScreens.startMain;
import static app.profile.ProfileScreens.text;
import static app.profile.ProfileScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.google.gson.JsonObject;
import com.shutipro.sdk.activities.ShuftiVerifyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.camera.CameraPreview;
import app.capture.CameraFragment;
import app.capture.ConsentFragment;
import app.capture.ReadyToTakeFragment;
import app.capture.ResultFragment;
import app.capture.SupportedTypesFragment;
import app.capture.TutorialFragment;
import app.fragments.DataStore;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.sdk.launcher.VerificationLauncher;
import app.session.VerificationSession;
import standin.ProfileRoutes;
import standin.StandInServer;
import standin.State;

/** Identity verification (KYC). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IdentityVerificationTest.DeviceCamera.class)
public class IdentityVerificationTest {

    /** Robolectric's camera, taking the picture the test holds up to it. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    private StandInServer server;
    private State.User alice;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        alice = server.state().user(TestApp.EMAIL);
        TestApp.signInWithVault(TestApp.EMAIL, TestApp.PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        DeviceCamera.picture = picture("jpg", 64, 48);
    }

    @After
    public void tearDown() {
        TestApp.stop(server);
    }

    @Test
    public void upgradeTheAccountLevel() throws Exception {
        MainActivity_ main = startMain().get();
        View profile = openProfile(main);
        until("upgrade offered", () -> profile.findViewById(R.id.tvPrice).getVisibility() == View.VISIBLE);

        profile.findViewById(R.id.btnUpgrade).performClick();
        until("refusal shown", () -> ProfileScreens.shownDialogMessage().contains("could not be verified"));
        assertEquals(0, alice.extra(ProfileRoutes.VALIDATION_REQUEST, JsonObject::new).size());
        assertEquals("Basic", text(profile, R.id.tvLevel));
    }

    @Test
    public void verifyIdentity() throws Exception {
        MainActivity_ main = startMain().get();
        View profile = openProfile(main);
        until("upgrade offered", () -> profile.findViewById(R.id.tvPrice).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.btnUpgrade).performClick();
        until("refusal shown", () -> ProfileScreens.shownDialogMessage().contains("could not be verified"));
        // Behind the purchase: the store's payment, verified elsewhere, left a pending request.
        alice.extra(ProfileRoutes.VALIDATION_REQUEST, JsonObject::new).addProperty("status", "pending");
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        until("verification offered", () -> main.getString(R.string.upgrade_level_btn_2).equals(text(profile, R.id.btnUpgrade)));

        profile.findViewById(R.id.btnUpgrade).performClick();
        ShuftiVerifyActivity host = host(shadowOf(main).getNextStartedActivity());
        consent(host);
        section(host, null);             // the face
        section(host, "Passport");       // the document
        until("result shown", () -> current(host) instanceof ResultFragment);
        assertEquals(host.getString(StringIds.Verified), text(current(host).requireView(), ViewIds.main_tv));
        click(host, ResultFragment.class, ViewIds.processed_btn);
        assertTrue(host.isFinishing());

        until("profile shows the new level", () -> "Validated".equals(text(profile, R.id.tvLevel)));
        assertEquals("true", alice.kycValidation);
        VirtualTokenPrefs prefs = new VirtualTokenPrefs(main);
        assertEquals("", prefs.getDallefenReferenceId().get());
        // The purchase was handed back to the store to consume; the stand-in store owns nothing,
        // so the app keeps the token to consume again.
        until("purchase consumed", () -> prefs.getSharedPreferences().getBoolean("android_order_kyc", false));
    }

    @Test
    public void anAcceptedVerificationDatesTheVirtualCard() throws Exception {
        alice.extra(ProfileRoutes.VALIDATION_REQUEST, JsonObject::new).addProperty("status", "pending");
        MainActivity_ main = startMain().get();
        View profile = reportStoredResult(main, "ref-accepted");
        until("profile shows the new level", () -> "Validated".equals(text(profile, R.id.tvLevel)));

        drawer(main, R.string.menu_virtual_card);
        View card = main.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        until("card dated", () -> today.toString().equals(text(card, R.id.tv_issue_date_value)));
        assertEquals(today.plusYears(1).toString(), text(card, R.id.tv_expiry_date_value));
    }

    @Test
    public void retryWithTheStoredResult() throws Exception {
        alice.extra(ProfileRoutes.VALIDATION_REQUEST, JsonObject::new).addProperty("status", "pending");
        MainActivity_ main = startMain().get();
        View profile = reportStoredResult(main, "ref-earlier-capture");
        assertNull(shadowOf(main).getNextStartedActivity());
        until("profile shows the new level", () -> "Validated".equals(text(profile, R.id.tvLevel)));
        JsonObject history = alice.extra(ProfileRoutes.VALIDATION_REQUEST, JsonObject::new)
                .getAsJsonArray("activityHistories").get(0).getAsJsonObject();
        assertEquals("ref-earlier-capture", history.get("reference").getAsString());
        assertEquals("", new VirtualTokenPrefs(main).getDallefenReferenceId().get());
    }

    /**
     * A capture whose report did not reach the server left its accepted result behind under the
     * reference; the profile's verification button reports it. Returns the profile's view.
     */
    private View reportStoredResult(MainActivity_ main, String reference) throws InterruptedException {
        VirtualTokenPrefs prefs = new VirtualTokenPrefs(main);
        prefs.getDallefenReferenceId().put(reference);
        prefs.getDallefenVerifiedStatus().put("verification.accepted");
        View profile = openProfile(main);
        until("verification offered", () -> main.getString(R.string.upgrade_level_btn_2).equals(text(profile, R.id.btnUpgrade)));
        profile.findViewById(R.id.btnUpgrade).performClick();
        return profile;
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void sectionsRunInTheRequestsOrder() throws Exception {
        JSONObject request = request("0");
        request.put("document", new JSONObject().put("proof", "").put("backside_proof_required", "0")
                .put("supported_types", new JSONArray().put("id_card")));
        request.put("face", new JSONObject().put("proof", ""));
        Map<String, String> result = new HashMap<>();
        ShuftiVerifyActivity host = launch(request, result);

        List<String> headings = new ArrayList<>();
        headings.add(tutorialHeading(host));
        click(host, TutorialFragment.class, ViewIds.btn_capture);
        pickType(host, "ID Card");
        capture(host);
        click(host, ReadyToTakeFragment.class, ViewIds.skip_btn);      // the optional back side
        headings.add(tutorialHeading(host));
        click(host, TutorialFragment.class, ViewIds.btn_capture);
        capture(host);
        until("answer", () -> !result.isEmpty());

        assertEquals(List.of(host.getString(StringIds.document_verifications), host.getString(StringIds.face_verifications)), headings);
        assertEquals("verification.accepted", result.get("event"));
        assertEquals(request.getString("reference"), result.get("reference"));
    }

    @Test
    public void retakeReplacesThePicture() throws Exception {
        JSONObject request = request("0").put("face", new JSONObject().put("proof", ""));
        Map<String, String> result = new HashMap<>();
        ShuftiVerifyActivity host = launch(request, result);
        click(host, TutorialFragment.class, ViewIds.btn_capture);
        click(host, ReadyToTakeFragment.class, ViewIds.ready_btn);

        click(host, CameraFragment.class, ViewIds.button_capture);
        click(host, CameraFragment.class, ViewIds.button_retake);
        assertEquals(View.VISIBLE, current(host).requireView().findViewById(ViewIds.cameraCaptureContainer).getVisibility());
        DeviceCamera.picture = picture("jpg", 80, 40);
        click(host, CameraFragment.class, ViewIds.button_capture);
        click(host, CameraFragment.class, ViewIds.tv_ok);
        until("answer", () -> !result.isEmpty());

        // The picture sent is the second one, turned upright (a quarter turn).
        String proof = ((VerificationSession) DataStore.getInstance().get("key_data")).getRequestJson()
                .getJSONObject("face").getString("proof");
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(proof)));
        assertEquals(40, sent.getWidth());
        assertEquals(80, sent.getHeight());
        assertEquals("verification.accepted", result.get("event"));
    }

    @Test
    public void thePreviewWaitsForItsCameraAndTakesTheShapeOfItsPicture() throws Exception {
        ShuftiVerifyActivity host = launch(request("0").put("face", new JSONObject().put("proof", "")), new HashMap<>());
        click(host, TutorialFragment.class, ViewIds.btn_capture);
        click(host, ReadyToTakeFragment.class, ViewIds.ready_btn);
        until("camera shown", () -> current(host) instanceof CameraFragment);
        CameraPreview preview = new CameraPreview(host, null);
        ((ViewGroup) current(host).requireView().findViewById(ViewIds.camera_preview)).addView(preview);
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);

        // Robolectric's camera offers only 4:3 preview sizes: the view is the screen's width and 4/3 of it high.
        preview.setCamera(Camera.open(0));
        preview.surfaceCreated(preview.getHolder());
        int width = host.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, preview.getLayoutParams().width);
        assertEquals((int) (width * (4f / 3)), preview.getLayoutParams().height);
    }

    @Test
    public void aMissingProofIsDeclined() throws Exception {
        // The back side is required, but a passport has none to take.
        JSONObject request = request("1").put("document", new JSONObject().put("proof", "")
                .put("backside_proof_required", "1").put("supported_types", new JSONArray().put("passport")));
        Map<String, String> result = new HashMap<>();
        ShuftiVerifyActivity host = launch(request, result);
        click(host, TutorialFragment.class, ViewIds.btn_capture);
        pickType(host, "Passport");
        capture(host);

        until("result shown", () -> current(host) instanceof ResultFragment);
        assertEquals(host.getString(StringIds.Verification_Unsuccessful), text(current(host).requireView(), ViewIds.main_tv));
        click(host, ResultFragment.class, ViewIds.processed_btn);
        assertEquals("verification.declined", result.get("event"));
        assertTrue(result.get("declined_reason"), result.get("declined_reason").contains("back side proof is missing"));
    }

    // ---------------------------------------------------------------- the capture screens

    /** A request as the app builds one, without sections. */
    static JSONObject request(String showResults) throws Exception {
        return new JSONObject().put("reference", "ref-" + System.nanoTime()).put("country", "SC").put("language", "EN")
                .put("verification_mode", "image_only").put("show_results", showResults).put("show_consent", "0");
    }

    /** Starts the verification through the app's launcher, as ProfileFragment does. */
    static ShuftiVerifyActivity launch(JSONObject request, Map<String, String> result) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject auth = new JSONObject().put("auth_type", "basic_auth").put("client_Id", "client").put("secret_key", "secret");
        JSONObject flags = new JSONObject().put("open_webview", false).put("asyncRequest", false).put("captureEnabled", false);
        VerificationLauncher.getInstance().start(request, auth, flags, caller, result::putAll);
        return host(shadowOf(caller).getNextStartedActivity());
    }

    static ShuftiVerifyActivity host(Intent started) {
        assertEquals(ShuftiVerifyActivity.class.getName(), started.getComponent().getClassName());
        ShuftiVerifyActivity host = Robolectric.buildActivity(ShuftiVerifyActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return host;
    }

    static Fragment current(ShuftiVerifyActivity host) {
        ShadowLooper.idleMainLooper();
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static void click(ShuftiVerifyActivity host, Class<? extends Fragment> screen, int id) throws InterruptedException {
        until(screen.getSimpleName() + " shown", () -> screen.isInstance(current(host)));
        View view = current(host).requireView().findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void consent(ShuftiVerifyActivity host) throws InterruptedException {
        click(host, ConsentFragment.class, ViewIds.check);
        click(host, ConsentFragment.class, ViewIds.con_btn);
    }

    /** Tutorial, the type when one is asked for, ready to take and the camera of one section. */
    static void section(ShuftiVerifyActivity host, String type) throws InterruptedException {
        click(host, TutorialFragment.class, ViewIds.btn_capture);
        if (type != null) pickType(host, type);
        capture(host);
    }

    /** Ready to take, then the camera: take the picture and keep it. */
    static void capture(ShuftiVerifyActivity host) throws InterruptedException {
        click(host, ReadyToTakeFragment.class, ViewIds.ready_btn);
        click(host, CameraFragment.class, ViewIds.button_capture);
        click(host, CameraFragment.class, ViewIds.tv_ok);
    }

    static String tutorialHeading(ShuftiVerifyActivity host) throws InterruptedException {
        until("tutorial shown", () -> current(host) instanceof TutorialFragment);
        return text(current(host).requireView(), ViewIds.headingTextView);
    }

    static void pickType(ShuftiVerifyActivity host, String label) throws InterruptedException {
        until("types shown", () -> current(host) instanceof SupportedTypesFragment);
        ListView list = current(host).requireView().findViewById(ViewIds.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(ViewIds.title)).getText().toString())) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no type " + label);
    }
}
