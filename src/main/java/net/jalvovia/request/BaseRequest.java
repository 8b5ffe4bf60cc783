/*
 * Sends HTTP and HTTPS requests with caller-supplied headers and returns the response body as one
 * string. doPost, doGet and doDelete each check their arguments, get a configured connection from
 * openConnection, set the method and headers, write a body if they have one, and read the reply
 * through readStream. Any failure is reported through DebugLog.reportError as a LogError carrying
 * the URL, the header listing and userAgent, and is then rethrown. Each call closes its stream and
 * disconnects in finally, and the only state the calls share is the two fields.
 */
package net.jalvovia.request;

import android.content.Context;
import android.text.TextUtils;

import app.config2.WaConfig;

import app.log.DebugLog;

import com.wisekey.lib.wisebox.security.model.LogError;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class BaseRequest {

    /**
     * Read only as the target of DebugLog.reportError when a failure is reported.
     */
    protected Context context;
    /**
     * openConnection sends this as the User-Agent header, and it is copied into every LogError;
     * this class never assigns it.
     */
    protected String userAgent;

    public BaseRequest(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole stream as UTF-8 line by line and joins the lines without their terminators,
     * so a body "a\nb" comes back as "ab". The stream is closed here on success; an IOException is
     * printed and rethrown, and closing is left to the caller's finally block.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = null;
        try {
            // 1000 is the reader's buffer size in characters, not a limit on the response length.
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 1000);
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return sb.toString();
    }

    /**
     * params may be a byte[], written unchanged, or a String, written as UTF-8, and null or a
     * zero-length String sends no body. Any other type fails the String cast with a
     * ClassCastException, which is reported and rethrown like the other errors.
     */
    public final String doPost(List<HttpHeader> httpHeaders, Object params, String query_url) throws Exception {

        HttpURLConnection httpUrlConnection = null;
        InputStream is = null;
        // Stays empty until the headers are applied, so a failure inside openConnection is
        // reported here without the URL.
        String errorMsg = "";
        if (httpHeaders == null || httpHeaders.size() == 0) {
            throw new Exception("Invalid header");
        }
        if (query_url == null || !query_url.toLowerCase().startsWith("http")) {
            throw new Exception("Invalid url");
        }

        try {
            httpUrlConnection = openConnection(query_url);
            DebugLog.debug("======", "getHttpUrlConnection");
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoOutput(true);

            // For headers Accept=json and X-Id=7, errorMsg becomes the URL followed by "\nAccept :
            // json\nX-Id : 7".
            String headerStr = "";
            for (HttpHeader httpHeader : httpHeaders) {
                headerStr = headerStr.concat("\n").concat(httpHeader.headerName).concat(" : ").concat(httpHeader.headerValue);
                // setRequestProperty overwrites an earlier value with the same name, so a repeated
                // header keeps only its last value, and a caller's User-Agent replaces the one set
                // in openConnection.
                httpUrlConnection.setRequestProperty(httpHeader.headerName, httpHeader.headerValue);
            }
            errorMsg = query_url.concat(headerStr);

            // getOutputStream connects the request, so every header has to be set before this
            // line; setting one afterwards throws IllegalStateException.
            DataOutputStream dout = new DataOutputStream(
                    httpUrlConnection.getOutputStream());

            // The class must equal byte[] exactly; every other value, null included, goes to the
            // String branch.
            if (params != null && params.getClass().equals(byte[].class)) {
                dout.write((byte[]) params);
                dout.flush();
                dout.close();
            } else {
                String postBody = (String) params;
                // With no body, nothing is written and dout is never closed; the request still
                // goes out when the response is read.
                if (!TextUtils.isEmpty(postBody)) {
                    dout.write(postBody.getBytes("UTF-8"));
                    dout.flush();
                    dout.close();
                }
            }

            is = httpUrlConnection.getErrorStream();
            // When getErrorStream yields a stream, its body is returned exactly like a success
            // body, so callers get error payloads as ordinary strings.
            if (is == null) {
                is = httpUrlConnection.getInputStream();
            }

            String result = readStream(is);

            return result;
        } catch (SocketTimeoutException e) {
            LogError logError = new LogError("BaseRequest.doPOST", errorMsg, "SocketTimeoutException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            throw new Exception("Connection time out");
        } catch (Exception e) {
            LogError logError = new LogError("BaseRequest.doPOST", errorMsg, "Exception", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            e.printStackTrace();
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogError logError = new LogError("BaseRequest.doPOST", errorMsg, "IOException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
                    DebugLog.reportError(context, logError);
                    e.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * Same flow as doPost with no body and no setDoOutput, so nothing connects until the response
     * is requested.
     */
    public final String doGet(List<HttpHeader> httpHeaders, String query_url) throws Exception {
        HttpURLConnection httpUrlConnection = null;
        InputStream is = null;
        String errorMsg = "";

        if (httpHeaders == null || httpHeaders.size() == 0) {
            throw new Exception("Invalid header");
        }
        if (query_url == null || !query_url.toLowerCase().startsWith("http")) {
            throw new Exception("Invalid url");
        }

        try {
            httpUrlConnection = openConnection(query_url);
            httpUrlConnection.setRequestMethod("GET");
            String headerStr = "";
            for (HttpHeader httpHeader : httpHeaders) {
                headerStr = headerStr.concat("\n").concat(httpHeader.headerName).concat(" : ").concat(httpHeader.headerValue);
                httpUrlConnection.setRequestProperty(httpHeader.headerName, httpHeader.headerValue);
            }

            errorMsg = query_url.concat(headerStr);

            is = httpUrlConnection.getErrorStream();
            // The connection has not been made at this point, so getErrorStream returns null and
            // the body comes from getInputStream, which sends the request.
            if (is == null) {
                is = httpUrlConnection.getInputStream();
            }

            return readStream(is);
        } catch (SocketTimeoutException e) {
            LogError logError = new LogError("BaseRequest.doGET", errorMsg, "SocketTimeoutException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            throw new Exception("Connection time out");
        } catch (Exception e) {
            LogError logError = new LogError("BaseRequest.doGET", errorMsg, "Exception", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            e.printStackTrace();
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogError logError = new LogError("BaseRequest.doGET", errorMsg, "IOException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
                    DebugLog.reportError(context, logError);
                    e.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }


    /**
     * Same steps as doPost but with the DELETE method; its general catch reports and rethrows
     * without printing the stack trace.
     */
    public final String doDelete(List<HttpHeader> httpHeaders, Object params, String query_url) throws Exception {


        HttpURLConnection httpUrlConnection = null;
        InputStream is = null;
        String errorMsg = "";

        if (httpHeaders == null || httpHeaders.size() == 0) {
            throw new Exception("Invalid header");
        }

        if (query_url == null || !query_url.toLowerCase().startsWith("http")) {
            throw new Exception("Invalid url");
        }

        try {
            httpUrlConnection = openConnection(query_url);
            httpUrlConnection.setRequestMethod("DELETE");
            httpUrlConnection.setDoOutput(true);
            String headerStr = "";
            for (HttpHeader httpHeader : httpHeaders) {
                headerStr = headerStr.concat("\n").concat(httpHeader.headerName).concat(" : ").concat(httpHeader.headerValue);
                httpUrlConnection.setRequestProperty(httpHeader.headerName, httpHeader.headerValue);
            }

            errorMsg = query_url + headerStr;

            DataOutputStream dout = new DataOutputStream(
                    httpUrlConnection.getOutputStream());

            if (params != null && params.getClass().equals(byte[].class)) {
                dout.write((byte[]) params);
                dout.flush();
                dout.close();
            } else {
                String postBody = (String) params;
                if (!TextUtils.isEmpty(postBody)) {
                    dout.write(postBody.getBytes("UTF-8"));
                    dout.flush();
                    dout.close();
                }
            }

            is = httpUrlConnection.getErrorStream();
            if (is == null) {
                is = httpUrlConnection.getInputStream();
            }

            String result = readStream(is);

            return result;
        } catch (SocketTimeoutException e) {
            LogError logError = new LogError("BaseRequest.doDELETE", errorMsg, "SocketTimeoutException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            throw new Exception("Connection time out");
        } catch (Exception e) {
            LogError logError = new LogError("BaseRequest.doDELETE", errorMsg, "Exception", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogError logError = new LogError("BaseRequest.doDELETE", errorMsg, "IOException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
                    DebugLog.reportError(context, logError);
                    e.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * Creates an unconnected connection, applies the WaConfig timeout to both connect and read,
     * and sets User-Agent. Any prefix other than "http:" or "https:" throws "Invalid url", which
     * none of the catch clauses match, so it reaches the caller unreported.
     */
    public HttpURLConnection openConnection(String url) throws Exception {

        try {
            HttpURLConnection httpUrlConnection = null;
            // This local SSLContext hides the context field only inside the try block; the catch
            // blocks are outside its scope and report with the Context field.
            SSLContext context = null;
            URL hoge = new URL(url);

            if (url.toLowerCase().startsWith("http:")) {
                httpUrlConnection = (HttpURLConnection) hoge.openConnection();
                // Both setters take milliseconds, and 0 would mean waiting without limit.
                httpUrlConnection.setReadTimeout(WaConfig.getInstance().timeoutMs);
                httpUrlConnection.setConnectTimeout(WaConfig.getInstance().timeoutMs);
                httpUrlConnection.setRequestProperty("User-Agent", this.userAgent);
            } else if (url.toLowerCase().startsWith("https:")) {
                httpUrlConnection = (HttpsURLConnection) hoge.openConnection();
                // Each connection gets a new PinningTrustManager with its default fields, so
                // pinningEnabled is false and the server chain goes to the platform trust manager.
                TrustManager[] trustManager = new TrustManager[]{new PinningTrustManager()};
                context = SSLContext.getInstance("TLS");
                // Only the trust managers are given; the null key managers and SecureRandom are
                // left to the installed providers' defaults.
                context.init(null, trustManager, null);
                ((HttpsURLConnection) httpUrlConnection).setSSLSocketFactory(context.getSocketFactory());
                httpUrlConnection.setReadTimeout(WaConfig.getInstance().timeoutMs);
                httpUrlConnection.setConnectTimeout(WaConfig.getInstance().timeoutMs);
                httpUrlConnection.setRequestProperty("User-Agent", this.userAgent);
            } else {
                throw new Exception("Invalid url");
            }


            return httpUrlConnection;
        } catch (SocketTimeoutException e) {
            LogError logError = new LogError("BaseRequest.getHttpUrlConnection", url, "SocketTimeoutException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            throw new Exception("Connection time out");
        } catch (IOException e) {
            LogError logError = new LogError("BaseRequest.getHttpUrlConnection", url, "IOException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            throw e;
        } catch (NoSuchAlgorithmException e) {
            LogError logError = new LogError("BaseRequest.getHttpUrlConnection", url, "NoSuchAlgorithmException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            throw e;
        } catch (KeyManagementException e) {
            LogError logError = new LogError("BaseRequest.getHttpUrlConnection", url, "KeyManagementException", e.getMessage(), String.valueOf(System.currentTimeMillis()), userAgent);
            DebugLog.reportError(context, logError);
            throw e;
        }
    }

}
