/*
 * Shows the settings screen: the app version, a health seed cached under "healthSeed" shown as a
 * secure code, and rows that push other fragments into the host's container, re-check
 * authentication, or confirm logout. The subclass binds the labels and creates prefs before
 * initViews runs, and initViews hooks the code label to openHealthSecureCode. The seed is re-read
 * from HealthCacheHelper in initViews, on every resume and after seed storage returns.
 * Authentication changes use a request code chosen in startAuthentication and answered in
 * onActivityResult.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ui.about.AboutFragment_;
import ui.help.HelpFragment_;
import app.share.ShareFragment_;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authentication.VirtualTokenAuthenActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.password.CheckPassActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.pin.EnterPinActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.health.HealthCacheHelper;
import com.elnovik.wisesign.seychelles.health.HealthSecureStoreActivity;
import com.elnovik.wisesign.seychelles.health.ViewHealthSecureCodeActivity;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_setting)
public class SettingsFragment extends BaseFragment {

    /**
     * Bound to the view with id versionName by the subclass, and cleared with secureCodeView when
     * the view is destroyed, so both are null between onDestroyView and the next binding.
     */
    @ViewById
    TextView versionNameView;

    @ViewById
    TextView secureCodeView;

    /**
     * Flags for which authentication methods are set, plus the push token; created by the subclass
     * in onCreate before super.onCreate runs.
     */
    @Pref
    VirtualTokenPrefs prefs;

    /**
     * Runs only after both labels are bound. If the package lookup fails, the version label keeps
     * its layout text and the stack trace is only printed.
     */
    @AfterViews
    void initViews() {
        getActivity().setTitle(getString(R.string.menu_setting));

        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);

            String version = info.versionName;
            versionNameView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing seed gives null, which a TextView shows as empty text.
        final String seedValue = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
        secureCodeView.setText(seedValue);
        // The click chooses between storing a seed and viewing it, depending on what is cached at
        // click time.
        secureCodeView.setOnClickListener(this::openHealthSecureCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("bug_setting.pushDeviceToken", " = " + prefs.getPushDeviceToken().get());

        // Re-read on every resume so a seed stored while another screen was open shows up without
        // waiting for a result.
        final String seedValue = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
        secureCodeView.setText(seedValue);
    }

    @Click
    void openAboutScreen() {
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity; the
        // same holds for the other rows that push fragments.
        addFragment((AppCompatActivity) getActivity(), new AboutFragment_(), R.id.container, true, AboutFragment_.class.getName());
    }

    @Click
    void openShareScreen() {
        addFragment((AppCompatActivity) getActivity(), new ShareFragment_(), R.id.container, true, ShareFragment_.class.getName());
    }

    @Click
    void changeAuthentication() {
        startAuthentication();
    }

    @Click
    void openHelpScreen() {
        addFragment((AppCompatActivity) getActivity(), new HelpFragment_(), R.id.container, true, HelpFragment_.class.getName());
    }

    @Click
    void openFeedbackScreen() {
        addFragment((AppCompatActivity) getActivity(), new HelpFragment_(), R.id.container, true, HelpFragment_.class.getName());
    }

    /**
     * Only the positive answer acts, handing the activity to startLoginActivity; the negative
     * answer does nothing here.
     */
    @Click
    void confirmLogout() {
        DialogUtils.showYesNoActivityDialog(getActivity(), getString(R.string.dialog_title), getString(R.string.msg_confirm_logout), new DialogUtils.ConfirmListener() {
            @Override
            public void onPositive() {
                startLoginActivity(getActivity());
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Takes the first matching flag in order: password, then fingerprint or pattern (nothing
     * opened), then PIN, then no method at all, which opens the edit screen directly. For example,
     * with both password and PIN set, CheckPassActivity_ opens with code 33; with only PIN set,
     * EnterPinActivity_ opens with 32. The -1 start value never reaches startActivityForResult,
     * because the one branch that assigns no code returns early.
     */
    private void startAuthentication() {
        final Intent intent = new Intent();
        int requestCode = -1;

        if (prefs.isPasswordSet().get()) {
            intent.setClass(getActivity(), CheckPassActivity_.class);
            intent.putExtra("key_pass", true);

            requestCode = 33;
        } else if (prefs.isFingerPrint().get() || prefs.isPatternSet().get()) {
            // no screen to open for these methods
            return;
        } else if (prefs.isPinSet().get()) {
            intent.setClass(getActivity(), EnterPinActivity_.class);
            intent.putExtra("key_pin", true);

            requestCode = 32;
        } else {
            intent.setClass(getActivity(), VirtualTokenAuthenActivity_.class);
            intent.putExtra("isInEditAuthenticationProcess", true);

            requestCode = 28;
        }

        startActivityForResult(intent, requestCode);
    }

    /**
     * A null or empty seed opens the storage screen with request code 4 so onActivityResult can
     * refresh the label; an existing seed opens the viewer, which returns no result.
     */
    private void openHealthSecureCode(View view) {
        final String seedValue = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
        if (TextUtils.isEmpty(seedValue)) {
            final Intent intent = new Intent(getActivity(), HealthSecureStoreActivity.class);
            startActivityForResult(intent, 4);
        } else {
            final Intent intent = new Intent(getActivity(), ViewHealthSecureCodeActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // request codes: 28 authentication, 32 PIN check, 33 password check, 4 seed storage
            switch (requestCode) {
                case 28:

                    break;
                // A passed PIN or password check continues into editing the authentication method.
                // That screen is started without a result, so nothing further returns here.
                case 32:
                // Code 32 falls through into this block, so the PIN and password checks share it.
                case 33: {
                    Intent _intent = new Intent();
                    _intent.setClass(getActivity(), VirtualTokenAuthenActivity_.class);
                    _intent.putExtra("isInEditAuthenticationProcess", true);
                    startActivity(_intent);
                }

                break;
                case 4:
                    // The label is refreshed only when result data comes back, and even then the
                    // seed is read from the cache, not from the returned intent.
                    if (data != null) {
                        final String seedValue = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
                        secureCodeView.setText(seedValue);
                    }
                    break;
            }

        }
    }
}
