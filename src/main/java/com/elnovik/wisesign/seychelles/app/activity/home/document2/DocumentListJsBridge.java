package com.elnovik.wisesign.seychelles.app.activity.home.document2;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

/**
 * Exposed to page JavaScript as "appAndroid". Each call does nothing unless the fragment is a
 * WebDocumentFragment_.
 */
public class DocumentListJsBridge {

    private Fragment fragment;

    public DocumentListJsBridge(Fragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void refreshDocumentList() {
        if (fragment instanceof WebDocumentFragment_) {
            ((WebDocumentFragment_) fragment).sendRefreshBroadcast();
        }
    }

    @JavascriptInterface
    public void viewDocumentList() {
        if (fragment instanceof WebDocumentFragment_) {
            ((WebDocumentFragment_) fragment).closeFragment();
        }
    }

}
