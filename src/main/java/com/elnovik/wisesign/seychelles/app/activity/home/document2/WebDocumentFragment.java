/*
 * Shows one document page in a WebView. The URL, title and optional OTP come from fragment
 * arguments, and the WebView is configured once the views exist. Loading by URL sends a Basic
 * Authorization header built from the stored email, session token and OTP. A WebViewClient
 * switches between loading, content and error states through the loadFailed flag, and the refresh
 * button retries the load. Blob downloads go through PdfDownloadBridge, and DocumentListJsBridge
 * lets the page ask for a list refresh or close this fragment. readArguments and setupWebView are
 * called by the WebDocumentFragment_ subclass.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Objects;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_view_document2)
public class WebDocumentFragment extends BaseFragment {

    @ViewById
    protected WebView webView;

    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    protected LinearLayout errorLayout;

    @ViewById
    protected Button refreshButton;

    /**
     * Set by a load error or an error-page title, and cleared when a page starts or the user
     * retries; updateContentState reads it after each finished page.
     */
    protected boolean loadFailed;

    /**
     * Headers for loadUrl; Authorization is added in setupWebView, so a load before that sends
     * none.
     */
    private HashMap<String, String> headers;
    @Pref
    VirtualTokenPrefs preferences;

    protected String url;

    protected String htmlContent;

    protected String title;

    /**
     * When present, the OTP is appended to the credentials as a third part.
     */
    protected String otp;

    /**
     * Details of the latest download event; downloadBlob uses them and then clears them.
     */
    private DownloadRequest downloadInfo;

    public WebDocumentFragment() {
        headers = new HashMap<>();
        loadFailed = false;
    }

    public void loadContent() {
        // A URL takes priority over htmlContent. If url is set but webView is null, control falls
        // to the HTML branch, which also needs webView and loads nothing. HTML loading skips the
        // loading state.
        if (!TextUtils.isEmpty(url) && webView != null) {
            showLoading();
            webView.loadUrl(url, headers);
        } else if (!TextUtils.isEmpty(htmlContent)) {
            if (webView != null) {
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                // A null base URL makes the page resolve against about:blank, so relative links in
                // the HTML have no site to point to.
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        }
    }

    public void sendRefreshBroadcast() {
        // Only receivers registered with LocalBroadcastManager for this same action string get the
        // broadcast; requireNonNull throws if the fragment is detached.
        Intent intent = new Intent("INTENT_FILTER_ACTION_REFRESH");
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).sendBroadcast(intent);
    }

    protected void updateContentState() {
        if (loadFailed) {
            showError();
        } else {
            showContent();
        }
    }

    protected void showContent() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    protected void showError() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoading() {
        // After a failure the spinner is not shown again, yet the error panel is still hidden,
        // leaving only an invisible WebView.
        if (progressBar != null && !loadFailed) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            // INVISIBLE rather than GONE keeps the WebView in the layout while the page loads.
            webView.setVisibility(View.INVISIBLE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the preferences instance the subclass assigned before super.onCreate with one
        // built from requireContext.
        preferences = new VirtualTokenPrefs(requireContext());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu removes items already added by the activity or other fragments, such
        // as the list's refresh action, while this page is shown.
        menu.clear();
    }

    @Override
    public void onDestroy() {
        ((MainActivity) Objects.requireNonNull(getActivity())).setCurrentFragment(null);
        super.onDestroy();
    }

    @AfterInject
    void readArguments() {
        if (getArguments() != null) {
            // Keys come from the class's simple name: the URL uses the bare name, and title and
            // OTP add "title" and "otp", e.g. WebDocumentFragmenttitle.
            url = getArguments().getString(WebDocumentFragment.class.getSimpleName());
            title = getArguments().getString(WebDocumentFragment.class.getSimpleName() + "title");
            otp = getArguments().getString(WebDocumentFragment.class.getSimpleName() + "otp");
            Logger.logDebug("bug_doc", "url= " + url);
        }
    }

    @AfterViews
    void setupWebView() {
        // Credentials take the form email:token, or email:token:otp with an OTP; e.g. "a@b", "t1"
        // and "123456" give a@b:t1:123456, which is base64-encoded after "Basic ". NO_WRAP keeps
        // the header on one line.
        String userName = preferences.getEmail().get();
        String password = preferences.getSessionToken().get();
        String userAgent = CommonUtils.buildDeviceInfo(userName);
        String auth = userName.concat(":").concat(password);
        if (!TextUtils.isEmpty(otp)) {
            auth = auth.concat(":").concat(otp);
        }
        String encodedAuth = "Basic "
                + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        headers.put("Authorization", encodedAuth);
        Logger.logDebug("bug_doc", "useragent= " + userAgent);
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCachePath(Objects.requireNonNull(getContext()).getCacheDir().getAbsolutePath());
        // "Android" is the name the blob script calls; the bridge is given the activity, so its
        // result messages can use MainActivity's dialog.
        webView.addJavascriptInterface(new PdfDownloadBridge(getActivity()), "Android");
        webView.addJavascriptInterface(new DocumentListJsBridge(this), "appAndroid");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        // JavaScript must be on for both bridges and for the injected download script.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());

        // The download runs only when the activity reports storage permission; otherwise the
        // details stay in downloadInfo for a later downloadBlob call.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Logger.logDebug("bug_document_downloader", "url= " + url);
                Logger.logDebug("bug_document_downloader", "userAgent= " + userAgent);
                downloadInfo = new DownloadRequest();
                downloadInfo.url = url;
                downloadInfo.title = title;
                downloadInfo.userAgent = userAgent;
                downloadInfo.contentDisposition = contentDisposition;
                downloadInfo.mimeType = mimeType;
                downloadInfo.contentLength = contentLength;
                if (!TextUtils.isEmpty(url)) {
                    if (((MainActivity) Objects.requireNonNull(getActivity())).hasStoragePermission()) {
                        downloadBlob();
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page titled "Webpage not available" also counts as a failure.
                if ("Webpage not available".equals(view.getTitle())) {
                    loadFailed = true;
                }
                Log.e("ON onPageFinished", "====== onPageFinished ");
                updateContentState();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page clears the failure flag, so a later successful load removes an
                // earlier error.
                loadFailed = false;
                showLoading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This only marks the failure; the view switches to the error panel when
                // onPageFinished runs.
                loadFailed = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String message = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                message += "\nCannot open the url";
                showToast(message);
                // Any certificate error cancels the load; the message names the primary error, or
                // uses the generic text for other codes.
                handler.cancel();
            }

        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared first so showLoading shows the spinner again.
                loadFailed = false;
                showLoading();
                loadContent();
            }
        });
        loadContent();
    }

    public void closeFragment() {
        // The refresh broadcast goes out before removal so the list can reload; the removal is
        // committed and then the back stack is popped.
        sendRefreshBroadcast();
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().remove(WebDocumentFragment.this).commit();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void downloadBlob() {
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.url)) {
            // Only blob: URLs are fetched through the injected script; any other URL, or none,
            // shows "Invalid URL". downloadInfo is cleared either way, so one download event
            // starts at most one script.
            if (downloadInfo.url.startsWith("blob:")) {
                webView.evaluateJavascript(PdfDownloadBridge.buildDownloadScript(downloadInfo), null);
            } else {
                showToast("Invalid URL");
            }
        } else {
            showToast("Invalid URL");
        }
        downloadInfo = null;
    }

}
