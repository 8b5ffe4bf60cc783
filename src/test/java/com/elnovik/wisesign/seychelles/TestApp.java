package com.elnovik.wisesign.seychelles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovik.wisesign.seychelles.app.activity.authen.LoginAuthActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.service.PushMessagingService;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.AppPrefs;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.APIService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.ApiRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.RetrofitProvider;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.LoginParams;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.shutipro.sdk.activities.ShuftiVerifyActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.ActionListener;
import app.config2.WaConfig;
import app.database.token.TokenRepository;
import app.database.token.VirtualTokenDatabase;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import standin.StandInServer;

/**
 * What tests share: the stand-in server the app is pointed at, and a signed-in account with its
 * vault set up as the PIN set-up leaves it, through the app's own calls.
 */
public final class TestApp {

    public static final String EMAIL = "alice@example.com";
    public static final String PASSWORD = "Alice#2024";
    public static final String PIN = "1357";

    private static final int[] DIGITS = {R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour,
            R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine};

    private TestApp() {
    }

    /**
     * Starts the stand-in server on a free port and points the app's settings at it. Each test
     * gets a new Application, so the app's singletons that hold the previous one are dropped.
     */
    public static StandInServer startServer() throws Exception {
        for (Class<?> singleton : new Class<?>[]{VirtualTokenDatabase.class, TokenRepository.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        StandInServer server = new StandInServer().start(0);
        WaConfig.getInstance().companyId = server.url();
        ShuftiVerifyActivity.serviceUrl = server.url() + "verification/";
        return server;
    }

    /**
     * Stops the server once the app's calls in flight have ended and their replies have reached
     * the screens, so that no late reply runs in the next test's set-up, before its Application exists.
     */
    public static void stop(StandInServer server) {
        Dispatcher calls = ((OkHttpClient) RetrofitProvider.getInstance(null).getRetrofit().callFactory()).dispatcher();
        try {
            do {
                waitFor(() -> calls.runningCallsCount() == 0);
                ShadowLooper.idleMainLooper();
            } while (calls.runningCallsCount() > 0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive on it), for at most
     * 15 s of real time (Robolectric fakes the system clocks, so the JVM's uptime is used).
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = ManagementFactory.getRuntimeMXBean().getUptime() + 15000;
        boolean reached;
        do {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        } while (!(reached = condition.getAsBoolean()) && ManagementFactory.getRuntimeMXBean().getUptime() < deadline);
        assertTrue("condition not reached in time", reached);
    }

    /** The next activity the screen started with an explicit component (permission requests have none). */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** Presses the digits on the PIN pad. */
    public static void press(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) {
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    /**
     * Opens the app from outside as Android would: the intent resolves through the manifest to the
     * launcher, which continues with the remembered account to the PIN; the main screen the PIN
     * opens is returned.
     */
    public static MainActivity_ openFromOutside(Intent intent) throws InterruptedException {
        ResolveInfo target = VirtualTokenApplication_.getInstance().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LoginAuthActivity_.class.getName(), target.activityInfo.name);
        Activity launcher = Robolectric.buildActivity(LoginAuthActivity_.class, intent).setup().get();
        launcher.findViewById(R.id.btnOpen).performClick();
        Activity pin = Robolectric.buildActivity(EnterPinActivity_.class, nextStarted(launcher)).setup().get();
        press(pin, PIN);
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = nextStarted(pin)) != null);
        return Robolectric.buildActivity(MainActivity_.class, main[0]).setup().visible().get();
    }

    /** Hands the app's messaging service a data message, as the push host would. */
    public static void push(Map<String, String> data) {
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the app's API and returns the account the server answers. */
    public static Account login(String email, String password) throws Exception {
        Context context = VirtualTokenApplication_.getInstance();
        APIService service = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        ApiRequest header = new ApiRequest(null, email, "v1/login");
        header.setHttpMethod("POST");
        Response<Account> response = service.login(header.getContentType(), header.getDate(), NetworkUtils.buildLoginHeader(email),
                header.getAppId(), header.getUid(), header.getSignature(),
                new LoginParams(email, password, NetworkUtils.getDeviceId(), "test")).execute();
        return response.body();
    }

    /** Logs in through the app's API and stores the account in prefs and the vault, unlocked. */
    public static Account signInWithVault(String email, String password) throws Exception {
        Context context = VirtualTokenApplication_.getInstance();
        Account account = login(email, password);

        VirtualTokenPrefs prefs = new VirtualTokenPrefs(context);
        prefs.getPin().put(CryptoUtils.encryptAes(PIN, context.getString(R.string.key_pin_store)));
        prefs.isPinSet().put(true);
        prefs.getUserId().put(account.getUserId());
        prefs.getEmail().put(account.getEmail());
        prefs.getFullName().put(account.getUsername());
        prefs.getSessionToken().put(account.getSessionToken());
        prefs.getRole().put(account.getRole());

        String databasePassword = "vault-password";
        String pinKey = "pin-derived-key";
        final AtomicBoolean opened = new AtomicBoolean();
        VirtualTokenApplication_.getInstance().createOrOpenDatabase(databasePassword, new ActionListener() {
            @Override
            public void onPrimaryAction() {
                opened.set(true);
            }

            @Override
            public void onSecondaryAction() {
            }
        });
        waitFor(opened::get);
        AppPrefs.putString(context, pinKey, context.getString(R.string.key_pin));
        AppPrefs.putString(context, CryptoUtils.encryptAes(databasePassword, pinKey), context.getString(R.string.key_password));
        TokenRepository.createInstance(context).insertAccount(account);
        return account;
    }

    /** Lays a view out at a phone size, so lists bind their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Lays the list out and returns the texts of its rows, one string per row. */
    public static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The visible texts in a view tree, joined by " | ". */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            b.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), b);
        }
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }
}
