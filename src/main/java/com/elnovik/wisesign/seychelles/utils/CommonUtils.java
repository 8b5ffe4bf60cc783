/*
 * Collects app-wide helpers: registering the device's push token with the account server,
 * detecting a rooted device, building a semicolon-separated device description, checking whether
 * the stored group is activated, and inflating name/value rows into a container. Push registration
 * runs from registerPushIfNeeded to registerPushDeviceTokenAsync. That method fetches a token from
 * Firebase Messaging only when preferences hold none, stores it, and hands off to
 * registerPushDeviceToken. There the token is compared with the one last saved for the user's
 * email in CommonPrefs and posted on a new thread only when they differ. On either path a one-time
 * reminder dialog may appear when the context is a resumed main activity.
 */
package com.elnovik.wisesign.seychelles.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callback.MessageListener;
import app.callback.ResultListener;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity_;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.NameValue;
import com.elnovik.wisesign.seychelles.app.model.NameValueViewHolder;
import com.elnovik.wisesign.seychelles.help.CommonPrefs;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Group;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class CommonUtils {

    /**
     * Makes sure a push token is in preferences before registering. The fetch completes
     * asynchronously, so registration runs from the completion callback and this method returns
     * before it. On a failed fetch nothing is stored and registration is skipped. Both
     * registration calls pass null listeners, so outcomes are only logged.
     */
    private static void registerPushDeviceTokenAsync(final Context context)
    {
        final VirtualTokenPrefs prefs = new VirtualTokenPrefs(context);
        Logger.logDebug("bug_asyncUpdatePushDeviceToken", "start");
        if (TextUtils.isEmpty(prefs.getPushDeviceToken().get()))
        {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful())
                {
                    Logger.logDebug(
                        "bug_SplashActivity",
                        "Fetching FCM registration token failed" + task.getException()
                    );
                    return;
                }
                String token = task.getResult();
                prefs.getPushDeviceToken().put(token);
                registerPushDeviceToken(context, null, null);
                Logger.logDebug("bug_SplashActivity", token);
            });
        }
        else
        {
            registerPushDeviceToken(context, null, null);
        }
    }

    /**
     * True when the build tags include "test-keys". Build.TAGS can be null, hence the null check.
     */
    private static boolean hasTestKeys()
    {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Returns true as soon as any listed path exists; the loop stops at the first hit, and a false
     * result means none of the paths exist.
     */
    private static boolean hasSuperUserFile()
    {
        String[] paths =
            {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
             "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};

        boolean result = false;
        for (String path : paths)
        {
            if (new File(path).exists())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Runs "which su" and treats any line of output as proof that an su binary is on the path. Any
     * failure, including a missing which binary, yields false. The process is destroyed in finally
     * so it does not linger.
     */
    private static boolean canRunSuCommand()
    {
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;

        }
        catch (Throwable e)
        {
            return false;
        }
        finally
        {
            if (process != null) process.destroy();
        }
    }

    /**
     * Starts registration and returns true only for a logged-in user whose stored role value is at
     * least 2; otherwise nothing happens and false is returned. True means registration was
     * started, not that it succeeded.
     */
    public static boolean registerPushIfNeeded(Context context)
    {
        VirtualTokenPrefs prefs = new VirtualTokenPrefs(context);
        VirtualTokenApplication app = VirtualTokenApplication_.getInstance();
        boolean loggedIn = app.isLoggedIn();
        if (loggedIn && prefs.getRole().get() >= 2)
        {
            registerPushDeviceTokenAsync(context);
            return true;
        }
        return false;
    }

    /**
     * Joins two parts with one space and drops the space when either is empty: ("Ann","Lee") gives
     * "Ann Lee", ("","Lee") gives "Lee", ("Ann",null) gives "Ann". If the first is empty, the
     * second is returned as is, which may be null.
     */
    public static String joinWithSpace(String f, String l)
    {
        String res;
        if (TextUtils.isEmpty(f))
            res = l;
        else if (!TextUtils.isEmpty(l))
            res = f + " " + l;
        else
            res = f;
        return res;
    }

    /**
     * Empty or null input is returned unchanged. UTF-8 is always supported, so the catch only
     * satisfies the checked exception; e.g. "a%20b+c" decodes to "a b c".
     */
    public static String urlDecode(String s)
    {
        if (TextUtils.isEmpty(s))
            return s;
        String decoded;
        try {
            decoded = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decoded = s;
        }
        return decoded;
    }

    /**
     * e.g. SDK level 33 with release "13" yields "Android SDK 33 (13)".
     */
    public static String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android SDK " + sdkVersion + " (" + release +")";
    }

    public static String getIpAddress()
    {
        Context ctx = VirtualTokenApplication.getInstance();
        WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ip);
    }

    /**
     * Each character is drawn uniformly from the alphabet with java.util.Random. A length of 0
     * gives an empty string, and a negative length throws from the StringBuilder constructor.
     */
    public static String randomString(int length)
    {
        Random rand = new Random();
        StringBuilder sb = new StringBuilder(length);
        String chars = "0123456789qwertyuiopasdfghjklzxcvbnm!@#$%^&*()_-+/QWERTYUIOPASDFGHJKLZXCVBNM";
        int len = chars.length();
        for (int i = 0; i < length; ++i)
        {
            sb.append(chars.charAt(rand.nextInt(len)));
        }
        return sb.toString();
    }

    /**
     * Produces key:value pairs separated by semicolons, in a fixed order. buildDate is today's
     * date from DateFormatter.currentDateString, and the version and coordinates are fixed
     * literals. Values are not escaped, so a semicolon or colon in the email appears verbatim
     * inside the string.
     */
    public static String buildDeviceInfo(String userEmail) {
        VirtualTokenApplication app = VirtualTokenApplication.getInstance();
        String appName = app.getString(R.string.app_name_mine);
        String version = "1.0.1";
        String buildDate = DateFormatter.currentDateString();
        String device = Build.MODEL;
        String platform = getAndroidVersion();

        String ip = getIpAddress();
        String posLat = "0";
        String posLong = "0";
        String info = "appName:" + appName +
            ";version:" + version +
            ";buildDate:" + buildDate +
            ";device:" + device +
            ";platform:" + platform +
            ";useremail:" + userEmail +
            ";ip:" + ip +
            ";posLat:" + posLat +
            ";posLong:" + posLong;
        return info;
    }

    /**
     * A missing stored group, or JSON that Gson cannot parse, leaves group null and counts as
     * activated. A parsed group passes only with a non-empty name and a status equal to
     * "Activated" ignoring case: {"name":"A","status":"activated"} passes, while an empty name
     * fails.
     */
    public static boolean isGroupActivated(VirtualTokenPrefs prefs)
    {
        Group group = null;
        String groupJson = prefs.getGroup().get();
        if (!TextUtils.isEmpty(groupJson))
        {
            try
            {
                Gson gson = new Gson();
                group = gson.fromJson(groupJson, Group.class);
            }
            catch (Throwable tr)
            {
                tr.printStackTrace();
            }
        }
        return group == null ||
            (!TextUtils.isEmpty(group.name) &&
                ("Activated".equalsIgnoreCase(group.status)));
    }

    /**
     * Short-circuits in order: build tags, then file probes, then spawning a process. The process
     * runs only if the first two checks find nothing.
     */
    public static boolean isRooted()
    {
        return CommonUtils.hasTestKeys() || CommonUtils.hasSuperUserFile() || CommonUtils.canRunSuCommand();
    }

    /**
     * Posts the push token only when it differs from the token last saved for this email, and on
     * success saves it so later calls skip the post. The network call runs on a fresh thread so
     * UI-thread callers do not block; UI work returns through runOnUiThread.
     */
    private static void registerPushDeviceToken(
        final Context mainContext,
        final MessageListener listener,
        final ResultListener<Object> localListener) {

        final String tag = "CommonUtils";
        Logger.logError(tag, "registeredPushDeviceTokenInBackground, context=" + mainContext);
        final VirtualTokenPrefs prefs = new VirtualTokenPrefs(mainContext);
        final String pushDeviceToken = prefs.getPushDeviceToken().get();
        // Without a stored push token there is nothing to register.
        if (TextUtils.isEmpty(pushDeviceToken))
            return;

        final String email = prefs.getEmail().get();
        // A null, empty or different saved token means the server has not yet received the current
        // one.
        String tokenId = CommonPrefs.getFcmToken(mainContext, email);
        if (TextUtils.isEmpty(tokenId) || !tokenId.equals(pushDeviceToken))
        {
            // update token
            new Thread(() -> {
                Logger.logError(tag, "postDeviceToken");
                AccountWebClient client = new AccountWebClient(mainContext, listener);
                VirtualTokenApplication app = VirtualTokenApplication_.getInstance();

                // The token is read again from preferences here, while the success path saves the
                // pushDeviceToken captured earlier.
                client.postDeviceToken(app.createAccountParams(), prefs.getPushDeviceToken().get(), new ResultListener<Object>() {

                    @Override
                    public void onSuccess(Object result) {
                        // Saving before the UI work means the next call with the same token takes
                        // the no-post path.
                        CommonPrefs.saveFcmToken(mainContext, email, pushDeviceToken);
                        // The check is on the generated subclass, which is then cast to
                        // MainActivity. The reminder is considered only while preferences mark the
                        // activity as resumed.
                        if (mainContext instanceof MainActivity_ && prefs.isMainActivityResumed().get()) {
                            MainActivity mainActivity = (MainActivity) mainContext;
                            mainActivity.runOnUiThread(() -> {
                                // remind allow push
                                boolean msgShown = CommonPrefs.isRemindEnableFcmTokenShown(mainContext, email, pushDeviceToken);
                                // Shown once per email and token pair; the stored flag suppresses
                                // it afterwards.
                                if (!msgShown) {
                                    DialogUtils.showMessageDialog(mainContext,
                                            mainContext.getString(R.string.msg_verify_push_device_token_in_email));
                                    CommonPrefs.saveRemindEnableFcmTokenShown(mainContext, email, pushDeviceToken, true);
                                }
                            });
                        }
                        if (localListener != null)
                            localListener.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Object result) {
                        Logger.logDebug("bug_" + "registeredPushDeviceTokenInBackground", "onFailed " + result);
                        if (localListener != null)
                            localListener.onFailure(result);
                    }

                });
            }).start();
            return;
        }

        // Reached when the server already has this token, so only the pending reminder may remain.
        boolean msgShown = CommonPrefs.isRemindEnableFcmTokenShown(mainContext, email, pushDeviceToken);
        if (!msgShown && mainContext instanceof MainActivity_ && prefs.isMainActivityResumed().get()) {
            MainActivity mainActivity = (MainActivity) mainContext;
            // The flag is checked again on the UI thread because another queued callback may
            // already have shown the dialog.
            mainActivity.runOnUiThread(() -> {
                // remind allow push
                if (!CommonPrefs.isRemindEnableFcmTokenShown(mainContext, email, pushDeviceToken)) {
                    DialogUtils.showMessageDialog(mainContext,
                            mainContext.getString(R.string.msg_verify_push_device_token_in_email));
                    CommonPrefs.saveRemindEnableFcmTokenShown(mainContext, email, pushDeviceToken, true);
                }
            });
        }
    }

    /**
     * Inflates one row per item into container and maps each item to its holder, so callers can
     * find a row's views later. Null or empty input returns null, not an empty map. The map is
     * keyed by NameValue, so items that are equal under its equals share one entry and keep only
     * the last holder, though each still gets its own row.
     */
    public static HashMap<NameValue, NameValueViewHolder> populateNameValueViews(
            Context context,
            int itemLayoutId,
            List<NameValue> items,
            String type,
            ViewGroup container)
    {
        if (items == null || items.size() <= 0)
            return null;

        HashMap<NameValue, NameValueViewHolder> viewHolders = new HashMap<>();

        LayoutInflater inflater = LayoutInflater.from(context);
        for (NameValue item : items)
        {
            // Inflated without a parent, so layout attributes on the item's root are ignored and
            // the container's default layout params apply on addView.
            View view = inflater.inflate(itemLayoutId, null);
            TextView nameView = (TextView) view.findViewById(R.id.nameView);
            TextView valueView = (TextView) view.findViewById(R.id.valueView);
            View minusButton = view.findViewById(R.id.minusView);

            String header;
            // Rows without a minus view build a label from type and name. Type "Phone" with name
            // "work" gives "Phone(work)", type alone gives the type, and name alone gives the
            // name. If both are empty, the layout's own text stays. Rows with a minus view show
            // just the name.
            if (minusButton == null) {
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(item.name)) {
                    header = type + "(" + item.name + ")";
                    nameView.setText(header);
                } else if (!TextUtils.isEmpty(type)) {
                    nameView.setText(type);
                } else if (!TextUtils.isEmpty(item.name)) {
                    header = item.name;
                    nameView.setText(header);
                }
            } else {
                header = item.name;
                nameView.setText(header);
            }
            valueView.setText(item.value);

            NameValueViewHolder nvViewHolder = new NameValueViewHolder();
            nvViewHolder.nameView = nameView;
            nvViewHolder.valueView = valueView;
            nvViewHolder.minusButton = minusButton;
            nvViewHolder.nameValue = item;
            nvViewHolder.rootView = view;
            nvViewHolder.type = type;
            container.addView(view);

            viewHolders.put(item, nvViewHolder);
        }

        return viewHolders;
    }
}
