/*
 * Shows a web page in a WebView, sending a Basic Authorization header built from stored session
 * values and an optional one-time code from the intent. The intent supplies url, title and otp
 * under keys derived from this class's simple name. A WebViewClient drives the loadFailed flag,
 * and the show methods switch between the progress bar, the page and a connection-error panel
 * whose button retries. Downloads started by the page are held as a pending request until storage
 * permission is in place, then run as JavaScript through PdfDownloadBridge, which pages can also
 * reach as the Android object.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document2;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.PermissionUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class ViewDocument2Activity extends BaseAppCompatActivity {

    protected ViewGroup connectionErrorLayout;
    protected boolean loadFailed;
    protected ProgressBar progressBar;
    protected String url;
    protected WebView webView;
    /**
     * Holds the latest download awaiting permission, and is cleared after each start attempt.
     */
    private DownloadRequest pendingDownload;
    /**
     * Used only when url is empty.
     */
    protected String htmlContent;
    protected Button refreshButton;
    private VirtualTokenPrefs sessionHelper;
    /**
     * Filled once in onCreate and sent with every url load.
     */
    private HashMap<String, String> headers = new HashMap<>();
    protected String title;
    protected String otp;

    private void startPendingDownload() {
        // Only non-empty blob: URLs are passed to the page as a script built by PdfDownloadBridge;
        // anything else gets a toast.
        if (pendingDownload != null && !TextUtils.isEmpty(pendingDownload.url)
                && pendingDownload.url.startsWith("blob:")) {
            webView.evaluateJavascript(PdfDownloadBridge.buildDownloadScript(pendingDownload), null);
        } else {
            showGlobalToast("Invalid URL");
        }
        // Cleared whether or not the download ran, so a later permission grant cannot repeat the
        // same download.
        pendingDownload = null;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onDownloadRequested(String downloadUrl, String userAgent, String contentDisposition,
            String mimeType, long contentLength) {
        // Recorded before the permission check, so onRequestPermissionsResult can still start it
        // after access is granted.
        pendingDownload = new DownloadRequest();
        pendingDownload.url = downloadUrl;
        pendingDownload.title = title;
        pendingDownload.userAgent = userAgent;
        pendingDownload.contentDisposition = contentDisposition;
        pendingDownload.mimeType = mimeType;
        pendingDownload.contentLength = contentLength;
        // Starts at once only when permission is already in place and the URL is non-empty.
        if (ensureStoragePermission() && !TextUtils.isEmpty(downloadUrl)) {
            startPendingDownload();
        }
    }

    protected void updateViewState() {
        // Called from onPageFinished, after the error callbacks have had their chance to set
        // loadFailed.
        if (loadFailed) {
            showErrorLayout();
        } else {
            showWebView();
        }
    }

    protected void showWebView() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if (connectionErrorLayout != null) {
            connectionErrorLayout.setVisibility(View.GONE);
        }
    }

    public void loadDocument() {
        // url takes precedence over htmlContent. With neither, or with no WebView, nothing loads.
        if (!TextUtils.isEmpty(url) && webView != null) {
            showPageLoading();
            webView.loadUrl(url, headers);
        } else if (!TextUtils.isEmpty(htmlContent) && webView != null) {
            // The default encoding is set first so the inline HTML is decoded as UTF-8.
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }
    }

    protected void showErrorLayout() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (connectionErrorLayout != null) {
            connectionErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    //show progress
    protected void showPageLoading() {
        // After a failure the spinner stays hidden. The WebView becomes INVISIBLE rather than
        // GONE, so it keeps its layout space while loading.
        if (progressBar != null && !loadFailed) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (connectionErrorLayout != null) {
            connectionErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_document2);
        sessionHelper = new VirtualTokenPrefs(this);
        // Extras are keyed by this class's simple name, with "title" and "otp" appended for the
        // other two.
        url = getIntent().getStringExtra(ViewDocument2Activity.class.getSimpleName());
        title = getIntent().getStringExtra(ViewDocument2Activity.class.getSimpleName().concat("title"));
        otp = getIntent().getStringExtra(ViewDocument2Activity.class.getSimpleName().concat("otp"));

        Logger.logDebug("bug_doc", "url= " + url);
        String Token =
                sessionHelper.getEmail().get();
        String sType =
                sessionHelper.getSessionToken().get();
        String dInfo = CommonUtils.buildDeviceInfo(Token);
        // The header value is Token:sType, with :otp added when an OTP was passed. For example, u,
        // s and 9 give u:s:9, which is then Base64-encoded without line breaks and prefixed with
        // "Basic ".
        String authorization = Token.concat(":").concat(sType);
        if(!TextUtils.isEmpty(otp)){
            authorization = authorization.concat(":").concat(otp);
        }
        String basicAuth = Base64.encodeToString(authorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        headers.put("Authorization",  "Basic "+basicAuth);

        Logger.logDebug("bug_doc", "useragent= " + dInfo);

        ((TextView) findViewById(R.id.tv_title)).setText(title);

        findViewById(R.id.imv_back).setOnClickListener(this::onBackClick);
        progressBar = findViewById(R.id.loading);
        webView = findViewById(R.id.webView);
        connectionErrorLayout = findViewById(R.id.layout_connection_error);
        refreshButton = findViewById(R.id.btn_refresh);
        // The device-info string built from Token replaces the default user agent.
        webView.getSettings().setUserAgentString(dInfo);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // Pages can call the bridge as window.Android. JavaScript is enabled a few lines later,
        // still before the first load.
        webView.addJavascriptInterface(new PdfDownloadBridge(this), "Android");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Routes every download the page starts to onDownloadRequested.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            onDownloadRequested(url, userAgent, contentDisposition, mimeType, contentLength);
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // A page titled "Webpage not available" also counts as failed, in addition to
                // onReceivedError.
                if ("Webpage not available".equals(webView.getTitle())) {
                    loadFailed = true;
                }
                Log.e("ON onPageFinished", "====== onPageFinished ");
                updateViewState();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new navigation clears the previous failure before progress is shown.
                loadFailed = false;
                showPageLoading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // This only flags the failure. The view switches to the error panel when
                // onPageFinished calls updateViewState.
                loadFailed = true;
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String message;
                // Maps the primary certificate error to the message shown in the toast.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    default:
                        message = "SSL Certificate error.";
                        break;
                }
                message += "\nCannot open the url";
                showGlobalToast(message);
                // cancel stops loading the page that raised the certificate error.
                handler.cancel();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the failure first lets showPageLoading show the spinner again.
                loadFailed = false;
                showPageLoading();
                loadDocument();
            }
        });

        // The first load runs only after the headers, settings and callbacks are all in place.
        loadDocument();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPushEnabled is false while this screen is paused and set back to true in onResume.
        VirtualTokenApplication.isPushEnabled = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either request code is accepted, and only the first result decides. A denial shows a
        // toast and leaves pendingDownload in place.
        if ((requestCode == PermissionUtils.REQUEST_ALL_PERMISSIONS
                || requestCode == PermissionUtils.REQUEST_REQUIRED_PERMISSIONS)
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPendingDownload();
        } else {
            showGlobalToast(getString(R.string.message_alert_to_allow_all_files_access_permission));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VirtualTokenApplication.isPushEnabled = true;
    }
}
