/*
 * Plain holder for the details of one WebView download, passed to the blob script builder.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.document2;

class DownloadRequest {

    public String url;
    public String title;
    public String mimeType;
    public String userAgent;
    public String contentDisposition;
    public long contentLength;

}
