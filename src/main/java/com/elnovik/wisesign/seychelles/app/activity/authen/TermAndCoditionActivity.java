/*
 * Shows a bundled privacy statement in a WebView and reports acceptance to the screen that opened
 * it. Accepting from the menu returns RESULT_OK. The home button only finishes, which leaves the
 * result at the platform default of RESULT_CANCELED.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_term_create_account)
@OptionsMenu(R.menu.menu_term_conditions)
public class TermAndCoditionActivity extends BaseAppCompatActivity {

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.webview)
    WebView webView;

    @OptionsItem
    void onAcceptTerm() {
        // An empty intent is returned, so the caller learns of acceptance only from the result
        // code.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @AfterViews
    void setupWebView() {
        setupToolbar(toolbar, R.string.title_activity_term_and_policy);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultFontSize(30);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        /*
		*
		* Some optional settings
        */
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Cached copies are used whenever present, even expired ones. The network is tried only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // That is 20 * 1024 * 1024 = 20971520 bytes.
        webView.getSettings().setAppCacheMaxSize(20L * 1024 * 1024); // 20 MB
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // The page comes from the app's assets folder, so it can be shown without a network
        // connection.
        webView.loadUrl("file:///android_asset/privacy_statement.html");
    }

    @OptionsItem(android.R.id.home)
    void onHomeClick() {
        finish();
    }
}
