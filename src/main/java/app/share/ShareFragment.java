/*
 * Share screen with three entries, each allowed only when a network is available and otherwise
 * answered with the no-network dialog. loadShareMessage runs after the views are bound; it sets
 * the title and prepares shareText for the shareOnFacebook entry. The other two entries build
 * their text at click time and send it through a ShareHandler from ShareFactory. shareOnFacebook
 * instead starts a plain ACTION_SEND text intent itself.
 */
package app.share;

import android.content.Intent;
import android.os.Bundle;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.share.ShareFactory;
import com.elnovik.wisesign.seychelles.app.activity.home.share.ShareHandler;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_share)
public class ShareFragment extends BaseFragment {
    /**
     * Holds the handler made by the latest email or Twitter click; each such click replaces it.
     */
    private ShareHandler shareHandler;
    @Pref
    VirtualTokenPrefs prefs;
    /**
     * Read from the "EXPLICIT_EMAIL_SHARE" argument and false when no arguments were given.
     */
    private boolean explicitEmailShare;
    private String websiteUrl = "https://www.vendor.example/";
    private String shareText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * If anything here throws, the exception is only printed, and shareText can stay null.
     */
    @AfterViews
    void loadShareMessage() {
        getActivity().setTitle(getString(R.string.title_activity_share));
        try {
            Bundle args = getArguments();
            if (args != null) {
                explicitEmailShare = args.getBoolean("EXPLICIT_EMAIL_SHARE");
            }
            shareText = getString(R.string.share_message) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void shareByEmail() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The message starts with the email stored in preferences, then a space, then the
            // email share text; the last two share arguments are empty strings.
            String message = prefs.getEmail().get() + " " + getString(R.string.share_message_email);
            shareHandler = ShareFactory.create(getActivity(), ShareFactory.ShareType.Email);
            shareHandler.share(websiteUrl, message, "", "");
        } else {
            showNoNetworkDialog();
        }
    }

    @Click
    void shareOnFacebook() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            String text = shareText;
            String successMessage = getString(R.string.shared_on_facebook_successfully);

            // No chooser or target package is set, so the system resolves which app receives the
            // text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else {
            showNoNetworkDialog();
        }
    }

    @Click
    void shareOnTwitter() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            String text = getString(R.string.twitter_share_message) + "";
            String successMessage = getString(R.string.shared_on_twitter_successfully);
            // Unlike email, this passes a success message as the third share argument.
            shareHandler = ShareFactory.create(getActivity(), ShareFactory.ShareType.Twitter);
            shareHandler.share(websiteUrl, text, successMessage, "");
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


}
