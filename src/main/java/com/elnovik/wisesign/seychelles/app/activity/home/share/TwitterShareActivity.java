/*
 * Posts a message to Twitter through TwitterManager, with the text prefilled from the CON_KEY_MSG
 * extra. The share menu item rejects empty text and posts at once if an access token is stored.
 * Otherwise it starts the auth flow, and loginCallback posts once that flow completes. Posting
 * runs on a worker thread and reports back on the UI thread: an empty result means success and
 * closes the screen, and any other text is shown to the user. When the activity is finishing,
 * onStop dismisses any open auth dialog.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.menu_twitter_share)
@EActivity(R.layout.module_twitter_share)
public class TwitterShareActivity extends BaseAppCompatActivity {

	@ViewById
	Toolbar toolbar;

	@ViewById(R.id.textViewUnlink)
	TextView statusText;

	@ViewById(R.id.editTextMSG)
	EditText messageField;

	/**
	 * Null when the launching intent has no CON_KEY_MSG extra.
	 */
	@Extra(value = "CON_KEY_MSG")
	String message;

	private TwitterManager twitter;

	private ProgressDialog postingDialog = null;

	/**
	 * Runs when the auth flow returns. It refreshes the status line with the stored name, then
	 * posts whatever the field holds at that moment, read again rather than taken from the earlier
	 * validation.
	 */
	private TwitterManager.AuthCallback loginCallback = new TwitterManager.AuthCallback() {
		@Override
		public void onCallback(String response) {
			// stop immediately if the activity is finishing
			if (isActivityFinishing())
				return;

			if (twitter.hasAccessToken()) {
				statusText.setText(getString(R.string.i_am_not) + " " + twitter.getStoredName());
			}

			String msg = messageField.getText().toString().trim();
			// start share
			postTweet(msg);
		}

		@Override
		public void onError(String error) {
			Logger.logDebug("TWITTER", error);
		}
	};

	private void logout() {
		twitter.logout();
	}

	/**
	 * The dialog is created lazily by showPostingProgress, so it may not exist yet.
	 */
	private void hideProgress() {
		if (postingDialog != null) {
			postingDialog.dismiss();
		}
	}

	private boolean isActivityFinishing() {
		return isFinishing();
	}

	/**
	 * Returns true, after showing a toast, when the text is empty; true tells the caller to stop.
	 * Callers pass trimmed text, so whitespace-only input also counts as empty.
	 */
	private boolean validateMessage(String message) {
		if (message.equals("")) {
			Toast.makeText(this, R.string.msg_error_message_empty, Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	@OptionsItem
	void onShareSelected() {

		String msg = messageField.getText().toString().trim();
		if (validateMessage(msg)) {
			return;
		}

		if (twitter.hasAccessToken()) {
			postTweet(msg);
		} else {
			// The callback is registered before the flow starts so the login result reaches
			// loginCallback.
			twitter.setCallback(loginCallback);
			twitter.startAuthFlow();
		}

	}

	@AfterViews
	void initViews() {
		// bind toolbar
		setupToolbar(toolbar, R.string.twitter_title);
		messageField.setText(message);
		// create twitter
		twitter = new TwitterManager(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

		if (twitter.hasAccessToken()) {
			statusText.setText(getString(R.string.i_am_not) + " " + twitter.getStoredName());
		} else {
			statusText.setText(getString(R.string.you_must_login_when_press_share));
		}
	}

	/**
	 * The status text doubles as the unlink control; after logout it reverts to the login prompt.
	 */
	@Click
	void onUnlinkClicked() {
		logout();
		statusText.setText(getString(R.string.you_must_login_when_press_share));
	}

	/**
	 * The post runs on a new thread so the call does not block the UI. The result is handed back
	 * with runOnUiThread, and that step is skipped if the activity is already finishing.
	 */
	private void postTweet(final String msg) {

		showPostingProgress();

		Thread t1 = new Thread() {
			public void run() {
				final String twitterMsg = twitter.postTweet("", msg);

				if (isActivityFinishing())
					return;

				Runnable runnable = new Runnable() {
					public void run() {
						hideProgress();

						// An empty result string is treated as success: a toast is shown and the
						// screen finishes. Any other string is shown as the message.
						if (twitterMsg.equals("")) {
							Toast.makeText(TwitterShareActivity.this, R.string.shared_on_twitter_successfully, Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(TwitterShareActivity.this, twitterMsg, Toast.LENGTH_LONG).show();
						}
					}
				};
				runOnUiThread(runnable);
			}
		};
		t1.start();
	}

	/**
	 * The dialog is built once and reused for later posts.
	 */
	private void showPostingProgress() {
		if (postingDialog == null) {
			postingDialog = new ProgressDialog(TwitterShareActivity.this);
			postingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			postingDialog.setMessage("Loading...");
		}
		postingDialog.show();
	}

	@OptionsItem(android.R.id.home)
	void onBackSelected() {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only on a real finish is the auth dialog's loading indicator dismissed, then the dialog
		// itself.
		if (isFinishing()) {
			AuthDialog authDialog = twitter.getAuthDialog();
			if (authDialog != null && authDialog.isShowing()) {
				authDialog.dismissLoading();
				authDialog.dismiss();
			}
		}
	}

	/**
	 * Copies all extras from dataIntent, such as CON_KEY_MSG, and starts the TwitterShareActivity_
	 * subclass, which is what binds the views. Request code 40 is returned to the parent's
	 * onActivityResult.
	 */
	public static void launch(final Activity parentActivity, final Intent dataIntent) {
		final Intent intent = new Intent(parentActivity, TwitterShareActivity_.class);
		if (dataIntent != null) {
			intent.putExtras(dataIntent);
		}
		parentActivity.startActivityForResult(intent, 40);
	}

}
