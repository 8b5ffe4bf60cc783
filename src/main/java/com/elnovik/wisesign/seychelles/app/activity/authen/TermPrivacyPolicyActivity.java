/*
 * Shows either the terms of use or the privacy policy in a WebView, picked by an integer "data"
 * extra. loadExtras reads that extra before the views exist. initWebView then uses it to choose
 * both the toolbar title and the page to load, so the extra must be read first. Any link the user
 * follows is handed to an external viewer, and when that viewer returns, this screen closes
 * itself.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_term_create_account)
public class TermPrivacyPolicyActivity extends BaseAppCompatActivity {

	@ViewById
        Toolbar toolbar;

	@ViewById(R.id.webview)
        WebView webView;

	/**
	 * A value of 1 selects the terms of use. Any other value selects the privacy policy, including
	 * the 0 left when no extra is present.
	 */
	private int pageType;

	/**
	 * Returning true stops the WebView from loading the URL itself. Every navigation after the
	 * first load, redirects included, goes to an ACTION_VIEW intent instead of staying in the
	 * page.
	 */
	private class UrlOpeningWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Request code 1 is not checked on return: onActivityResult finishes this screen
			// whatever code or result comes back.
			try {
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				// No installed app handles this link, so it is ignored.
			}
			return true;
		}
	}

	@AfterInject
	void loadExtras() {
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// getInt yields 0 when the key is absent, which shows the privacy policy.
			pageType = extras.getInt("data");
		}
	}

	/**
	 * Runs after the views are bound and after loadExtras, so both toolbar and pageType are set by
	 * the time it reads them.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void initWebView() {
		// set webview setting
		int titleResId = (pageType == 1) ? R.string.title_activity_term_of_use : R.string.title_activity_privacy_policy;
		setupToolbar(toolbar, titleResId);

		WebSettings w = webView.getSettings();
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		w.setDefaultFontSize(30);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);

		w.setLoadWithOverviewMode(true);
		w.setUseWideViewPort(true);
		w.setLoadsImagesAutomatically(true);
		w.setDomStorageEnabled(true);
		// A cached copy is used even if stale; the network is used only when nothing is cached.
		w.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		w.setAppCacheMaxSize(1024 * 1024 * 20); // 20MB
		w.setAllowFileAccess(true);
		w.setAppCacheEnabled(true);
		w.setJavaScriptEnabled(true);

		
		webView.setWebViewClient(new UrlOpeningWebViewClient());
		// For pageType 1 the terms PDF is wrapped in an embedded viewer page URL, because a
		// WebView does not render PDF files itself.
		String loadUrl = (pageType == 1) ? "https://docs.google.com/gview?embedded=true&url=https://cdn.vendor.example/uploads/images/Terms-and-Conditions-V-2.0.pdf"
				 : "https://www.vendor.example/privacy/";
		webView.loadUrl(loadUrl);
	}

	@OptionsItem(android.R.id.home)
	void onHomeItemSelected() {
		finish();
	}

	/**
	 * Finishes for any request code and result, so coming back from a link opened by
	 * UrlOpeningWebViewClient also closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		finish();
	}

}
