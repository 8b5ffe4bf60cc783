/*
 * Stand-in for the Shufti Pro SDK's host activity: a small working replacement written from its callers
 * (app.sdk.launcher.VerificationLauncher and the app's copy of the capture screens in app.capture).
 * It takes the VerificationSession from DataStore, runs consent (when show_consent is "1") and then, for each
 * requested section in the order the request lists them, tutorial, supported types, ready to take and camera,
 * putting each captured Base64 JPEG into the section's proof. It then POSTs the request JSON with the session's
 * auth to serviceUrl, shows the result (when show_results is "1") and hands "reference" and "event" to the
 * session's listener before finishing.
 */
package com.shutipro.sdk.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.callbacks.DataListener;
import app.callbacks.FileListener;
import app.callbacks.StateCallback;
import app.callbacks.VerificationListener;
import app.capture.CameraFragment;
import app.capture.ConsentFragment;
import app.capture.ReadyToTakeFragment;
import app.capture.ResultFragment;
import app.capture.SupportedTypesFragment;
import app.capture.TutorialFragment;
import app.fragments.DataStore;
import app.session.VerificationSession;

public class ShuftiVerifyActivity extends AppCompatActivity implements VerificationListener, StateCallback,
        ReadyToTakeFragment.ReadyToTakeListener, FileListener, ResultFragment.ResultCompleteListener {

    /** Where the request is sent: the local verification service stand-in. */
    public static String serviceUrl = "http://127.0.0.1:8787/verification/";

    private static final String TAG_CAMERA = "tag_camera_frag";
    private static final int REQUEST_CAMERA = 301;

    /** Section keys of the request and the state numbers the capture screens use for them. */
    private static final String[] SECTIONS = {"face", "document", "address", "consent", "document_two"};

    private VerificationSession session;
    private JSONObject request;
    private final List<String> sections = new ArrayList<>();
    private int sectionIndex;
    private String chosenType = "";
    /** True while the back side of a two-sided document is being taken (into "additional_proof"). */
    private boolean backside;
    private HashMap<String, String> result;
    private boolean delivered;
    private ProgressBar progress;

    /** The DataStore key the launcher put the session under. */
    protected String sessionKey() {
        return "key_data";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object stored = DataStore.getInstance().get(sessionKey());
        if (!(stored instanceof VerificationSession) || ((VerificationSession) stored).getRequestJson() == null) {
            finish();
            return;
        }
        session = (VerificationSession) stored;
        request = session.getRequestJson();
        Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (stateOf(key) >= 0) sections.add(key);
        }

        FrameLayout root = new FrameLayout(this);
        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        if (savedInstanceState != null) {
            sectionIndex = savedInstanceState.getInt("sectionIndex");
            chosenType = savedInstanceState.getString("chosenType", "");
            backside = savedInstanceState.getBoolean("backside");
            result = (HashMap<String, String>) savedInstanceState.getSerializable("result");
            // Recreated while the request was on its way: the old instance can no longer show the reply.
            if (result == null && sectionIndex >= sections.size()
                    && getSupportFragmentManager().findFragmentById(android.R.id.content) == null) submit();
            return;
        }
        if ("1".equals(request.optString("show_consent"))) {
            ConsentFragment consent = ConsentFragment.newInstance();
            show(consent, null);
        } else {
            startSection(0);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sectionIndex", sectionIndex);
        outState.putString("chosenType", chosenType);
        outState.putBoolean("backside", backside);
        outState.putSerializable("result", result);
    }

    /** Wires every screen to this host, also the ones restored after the activity was recreated. */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ConsentFragment) ((ConsentFragment) fragment).setListener(this);
        else if (fragment instanceof TutorialFragment) ((TutorialFragment) fragment).setCallback(this);
        else if (fragment instanceof SupportedTypesFragment) {
            ((SupportedTypesFragment) fragment).setPresenter(this);
            ((SupportedTypesFragment) fragment).setContext(this);
        } else if (fragment instanceof ReadyToTakeFragment) ((ReadyToTakeFragment) fragment).setReadyListener(this);
        else if (fragment instanceof CameraFragment) ((CameraFragment) fragment).setResultListener(this);
        else if (fragment instanceof ResultFragment) ((ResultFragment) fragment).setListener(this);
    }

    private void show(Fragment fragment, String tag) {
        progress.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }

    private static int stateOf(String section) {
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i].equals(section)) return i;
        }
        return -1;
    }

    private String section() {
        return sections.get(sectionIndex);
    }

    private void startSection(int index) {
        sectionIndex = index;
        chosenType = "";
        backside = false;
        if (index >= sections.size()) {
            submit();
            return;
        }
        show(TutorialFragment.newInstance(getState(), request.optString("verification_mode")), null);
    }

    private void showReady() {
        JSONObject part = request.optJSONObject(section());
        boolean forceBackside = part != null && "1".equals(part.optString("backside_proof_required"));
        String type = chosenType.isEmpty() ? section() : chosenType;
        show(ReadyToTakeFragment.newInstance(getState(), request.optString("verification_mode"),
                request.optString("country"), backside, type, forceBackside), null);
    }

    /** A document other than a passport gets a back side step (skippable unless backside_proof_required is "1"). */
    private boolean hasBackside() {
        String section = section();
        return (section.equals("document") || section.equals("document_two"))
                && !chosenType.isEmpty() && !chosenType.equalsIgnoreCase("passport");
    }

    @Override
    public void onBack() {
        cancel();
    }

    @Override
    public void onProceed() {
        startSection(0);
    }

    @Override
    public int getState() {
        return sectionIndex < sections.size() ? stateOf(section()) : -1;
    }

    /** From the tutorial (empty message) or from the supported types list (the chosen type). */
    @Override
    public void onStateChanged(int state, String mes) {
        if (mes == null || mes.isEmpty()) {
            if (state == 0) {
                showReady();
            } else {
                // Only this section goes into the arguments: the request may already carry large proofs.
                JSONObject part = new JSONObject();
                try {
                    part.put(section(), request.opt(section()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                show(SupportedTypesFragment.newInstance(state, part), null);
            }
        } else {
            chosenType = mes;
            showReady();
        }
    }

    @Override
    public void onReadyClicked(int verificationType, boolean isSkipped) {
        if (isSkipped) {
            startSection(sectionIndex + 1);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        } else {
            Toast.makeText(this, "Camera permission is needed to take the photo", Toast.LENGTH_LONG).show();
        }
    }

    private void showCamera() {
        show(CameraFragment.newInstance(getState() == 0, getState()), TAG_CAMERA);
    }

    /** The second argument is the Base64 JPEG of the photo taken (the file itself is already deleted). */
    @Override
    public void onFileReady(File file, String requestId) {
        try {
            JSONObject part = request.optJSONObject(section());
            if (part == null) {
                part = new JSONObject();
                request.put(section(), part);
            }
            part.put(backside ? "additional_proof" : "proof", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!backside && hasBackside()) {
            backside = true;
            showReady();
        } else {
            startSection(sectionIndex + 1);
        }
    }

    /** Sends the request off the main thread; the reply comes back on the main thread. */
    private void submit() {
        Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current != null) getSupportFragmentManager().beginTransaction().remove(current).commit();
        progress.setVisibility(View.VISIBLE);
        final String body = request.toString();
        final String auth = authorization(session.getResultJson());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply = post(body, auth);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReply(reply);
                    }
                });
            }
        }).start();
    }

    private static String authorization(JSONObject auth) {
        if (auth == null) return null;
        if (auth.has("access_token")) return "Bearer " + auth.optString("access_token");
        String clientId = auth.has("client_id") ? auth.optString("client_id") : auth.optString("client_Id");
        String credentials = clientId + ":" + auth.optString("secret_key");
        return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private JSONObject post(String body, String auth) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            if (auth != null) connection.setRequestProperty("Authorization", auth);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            JSONObject reply;
            try {
                reply = new JSONObject(text);
            } catch (JSONException e) {
                reply = new JSONObject();
            }
            if (!reply.has("event")) {
                reply.put("event", code == 401 ? "request.unauthorized" : code >= 400 ? "request.invalid" : "request.received");
                if (code >= 400) reply.put("error", "HTTP " + code);
            }
            return reply;
        } catch (SocketTimeoutException e) {
            return failure("request.timeout", e.toString());
        } catch (Exception e) {
            return failure("request.failed", e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject failure(String event, String message) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("event", event);
            reply.put("error", message);
        } catch (JSONException ignored) {
            // put with a non-null key and a string value does not throw
        }
        return reply;
    }

    private void onReply(JSONObject reply) {
        if (delivered || isFinishing() || isDestroyed()) return;
        result = new HashMap<>();
        Iterator<String> keys = reply.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, String.valueOf(reply.opt(key)));
        }
        if (!result.containsKey("reference")) result.put("reference", request.optString("reference"));
        String event = result.get("event");

        if (!"1".equals(request.optString("show_results"))) {
            deliver();
            return;
        }
        String message = result.containsKey("declined_reason") ? result.get("declined_reason") : errorMessage(reply);
        String title;
        if ("verification.accepted".equals(event)) title = "Success";
        else if ("verification.declined".equals(event)) title = "Failure";
        else if ("request.invalid".equals(event)) title = "Invalid Request";
        else if ("request.unauthorized".equals(event)) title = "Request Unauthorized";
        else if ("request.timeout".equals(event)) title = "Request Timeout";
        else if ("request.pending".equals(event) || "request.received".equals(event)) {
            title = "Verification Completed";
            message = "Your verification request is being processed.";
        } else title = event;
        String privacy = "1".equals(request.optString("show_privacy_policy")) ? "1" : "0";
        show(ResultFragment.newInstance(title, message, privacy), null);
    }

    private static String errorMessage(JSONObject reply) {
        JSONObject error = reply.optJSONObject("error");
        return error != null ? error.optString("message") : reply.optString("error");
    }

    @Override
    public void onComplete() {
        deliver();
    }

    @Override
    public void onBackPressed() {
        if (result != null) deliver();
        else cancel();
    }

    private void cancel() {
        result = new HashMap<>();
        result.put("reference", request.optString("reference"));
        result.put("event", "verification.cancelled");
        deliver();
    }

    /** Hands the result to the session's listener once, then closes the host. */
    private void deliver() {
        if (!delivered) {
            delivered = true;
            DataListener listener = session.getListener();
            if (listener != null) listener.onDataReady(result);
        }
        finish();
    }
}
