package com.elnovik.wisesign.seychelles.health;

import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.answerYes;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.await;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.mainWith;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.open;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.resetCache;
import static com.elnovik.wisesign.seychelles.health.HealthTestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.TestApp;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import healthcard.api.SecureDataApi;
import standin.StandInServer;

/** The rules the health jobs rest on: the photo cipher, the cached secure code, the server's checks. */
@RunWith(RobolectricTestRunner.class)
public class HealthRulesTest {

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

    @Test
    public void secureCipherRoundTripsUnderItsCodeOnly() throws Exception {
        byte[] photo = "jpeg bytes \u00e9".getBytes(StandardCharsets.UTF_8);
        SecureCipher cipher = new SecureCipher("code-one");
        String sealed = cipher.encrypt(photo);
        assertEquals(2, sealed.split(";").length);
        assertNotEquals("a new IV each time", sealed, cipher.encrypt(photo));
        assertArrayEquals(photo, new SecureCipher("code-one").decrypt(sealed));
        String token = VirtualTokenApplication.getInstance().getAccessToken();
        assertEquals(AesUtils.sha256Hex("code-one" + token), cipher.getHashedSeed());

        try {
            assertFalse(Arrays.equals(photo, new SecureCipher("code-two").decrypt(sealed)));
        } catch (Exception wrongKey) {
            // the usual outcome: the padding does not check out under another key
        }
        try {
            cipher.decrypt("no separator");
            fail("malformed data decrypted");
        } catch (IOException expected) {
        }
    }

    @Test
    public void theSecureCodeIsCachedAndSettingsAsksForOneWhenNoneIs() throws Exception {
        HealthCacheHelper cache = HealthCacheHelper.getInstance();
        assertEquals("none", cache.getCachedValue("healthSeed", "none"));
        Activity settings = mainWith(R.string.menu_setting);
        settings.findViewById(R.id.secureCodeView).performClick();
        started(settings, HealthSecureStoreActivity.class);
        assertTrue(open(ViewHealthSecureCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewHealthSecureCodeActivity.class)).get().isFinishing());

        cache.putCachedValue("healthSeed", "first");
        cache.putCachedValue("healthSeed", "second");
        assertEquals("second", cache.getCachedValue("healthSeed", null));
        resetCache();
        assertEquals("kept across restarts", "second", HealthCacheHelper.getInstance().getCachedValue("healthSeed", null));
    }

    @Test
    public void aPhotoThatWillNotDecryptOffersTheSecureStore() throws Exception {
        HealthCacheHelper.getInstance().putCachedValue("healthSeed", "my-code");
        JSONObject item = new JSONObject();
        item.put("secureId", new SecureCipher("my-code").getHashedSeed());
        item.put("fileName", "scan.jpg");
        item.put("value", "AAAAAAAAAAAAAAAAAAAAAA==;AAAAAAAAAAAAAAAAAAAAAA==");
        new SecureDataApi(RuntimeEnvironment.getApplication()).createOrUpdateSecureData(TestApp.EMAIL, item.toString());

        EditHealthActivity edit = open(EditHealthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditHealthActivity.class)).get();
        await("offer shown", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(edit.getString(R.string.invalid_health_code_msg), message.getText().toString());
        assertEquals(0, edit.binding.photoLayout.getChildCount());
        answerYes();
        started(edit, HealthSecureStoreActivity.class);
    }

    @Test
    public void theServerAnswersUnattributedRequestsWithAnErrorCode() throws Exception {
        SecureDataApi api = new SecureDataApi(RuntimeEnvironment.getApplication());
        String userId = VirtualTokenApplication.getInstance().getSessionManager().getSessionKey();
        String token = VirtualTokenApplication.getInstance().getSessionManager().getSessionId();
        assertEquals(200, new JSONObject(api.getMyHealthCardWithAuthorization(token, userId)).getInt("code"));
        assertEquals(401, errorCode(() -> api.getMyHealthCardWithAuthorization("stale-token", userId)));
        assertEquals(403, errorCode(() -> api.getMyHealthCardWithAuthorization(token, "someone-else")));
        assertEquals(404, errorCode(() -> api.getSecureData("nobody@example.com", "any", null)));
        assertEquals(404, errorCode(() -> api.deleteSecureData(TestApp.EMAIL, "{\"secureId\":\"any\",\"fileName\":\"gone.jpg\"}")));
    }

    private interface Call {
        String run() throws Exception;
    }

    /** The code of the error reply the call throws (SecureDataApi throws the reply's text). */
    private static int errorCode(Call call) {
        try {
            call.run();
        } catch (Exception e) {
            try {
                return new JSONObject(e.getMessage()).getInt("code");
            } catch (Exception notJson) {
                throw new AssertionError("not an error reply: " + e.getMessage(), e);
            }
        }
        throw new AssertionError("no error");
    }
}
