package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.ApproveDocumentParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.DocumentWKResponseList;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.RejectDocParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.RejectedDocResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.SignDocCompletedResult;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import app.callback.MessageListener;
import app.callback.ResultListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps the "api/..." signing-request endpoints: the pending and sent document lists, approving,
 * rejecting and downloading a document. Each request carries SignedRequest headers for the signer
 * and token given, runs through ApiRetrofitProvider, and reports exactly one outcome to the
 * listener: onSuccess with the result, or onFailure with a message string. The loading view is
 * shown while a request runs.
 */
public class DocumentService {
    /**
     * Sent as X-Version, as the certificate list does.
     */
    private static final String API_VERSION = "1.2";

    private final Context context;
    private final MessageListener loadingView;
    private String loadingMessage;

    public DocumentService(Context context, MessageListener loadingView) {
        this.context = context;
        this.loadingView = loadingView;
        this.loadingMessage = context.getString(R.string.dialog_message_loading);
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.onMessage(loadingMessage);
        }
    }

    /**
     * Also restores the default loading text, so a message from setMessage lasts one request.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.onLoadingFinished();
            loadingMessage = context.getString(R.string.dialog_message_loading);
        }
    }

    private APIService service() {
        return ApiRetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
    }

    /**
     * A timeout is reported with its own text, which lets the reader offer a reload.
     */
    private String failureMessage(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return context.getString(R.string.error_network_timeout);
        }
        return context.getString(R.string.error_internal);
    }

    private String errorMessage(Response<?> response) {
        String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
        return MessageUtils.parseErrorDetail(errorBody);
    }

    /**
     * Signing requests addressed to the signer, read from "data" of a DocumentWKResponseList.
     */
    public void fetchPendingDocuments(String signer, String sessionToken, final ResultListener<Object> listener) {
        if (TextUtils.isEmpty(signer)) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        showLoading();
        SignedRequest request = new SignedRequest(sessionToken, signer, "api/signingrequest");
        Call<DocumentWKResponseList> call = service().fetchPendingDocuments(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), API_VERSION, NetworkUtils.encodeEmail(signer),
                request.getAuthorization(), request.getEncodedEmail());
        call.enqueue(bodyCallback(listener));
    }

    /**
     * Signing requests the signer has sent to others.
     */
    public void fetchSentDocuments(String signer, String sessionToken, final ResultListener<Object> listener) {
        if (TextUtils.isEmpty(signer)) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        showLoading();
        SignedRequest request = new SignedRequest(sessionToken, signer, "api/signingrequest/sender");
        Call<DocumentWKResponseList> call = service().fetchSentDocuments(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), API_VERSION, NetworkUtils.encodeEmail(signer),
                request.getAuthorization(), request.getEncodedEmail());
        call.enqueue(bodyCallback(listener));
    }

    /** Hands a 200 reply's body to onSuccess and anything else to onFailure. */
    private <T> Callback<T> bodyCallback(final ResultListener<Object> listener) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                hideLoading();
                listener.onFailure(failureMessage(t));
                t.printStackTrace();
            }
        };
    }

    /**
     * Approves (signs) a document with the chosen certificate. The reply body is read as a
     * SignDocCompletedResult; an empty body still means the document was signed, and is reported
     * as a result carrying only the HTTP status.
     */
    public void approveDocument(String signer, String token, ApproveDocumentParams params, final ResultListener<Object> listener) {
        if (params == null || TextUtils.isEmpty(signer)) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        showLoading();
        SignedRequest request = new SignedRequest(token, signer, "api/signingrequest/approve");
        request.setHttpMethod("POST");
        Call<ResponseBody> call = service().approveDocument(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), API_VERSION, NetworkUtils.encodeEmail(signer),
                request.getAuthorization(), params.toJson());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    String body = response.body() == null ? null : MessageUtils.readStream(response.body().byteStream());
                    SignDocCompletedResult result = null;
                    try {
                        result = new Gson().fromJson(body, SignDocCompletedResult.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (result == null) {
                        result = new SignDocCompletedResult();
                        result.setCode(response.code());
                    }
                    listener.onSuccess(result);
                } else {
                    listener.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
                listener.onFailure(failureMessage(t));
                t.printStackTrace();
            }
        });
    }

    /**
     * Rejects a document; the session token also goes in X-Wcis-Session-Token.
     */
    public void rejectDocument(RejectDocParams params, String token, String signer, final ResultListener<Object> listener) {
        if (params == null || TextUtils.isEmpty(signer)) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        showLoading();
        SignedRequest request = new SignedRequest(token, signer, "api/signingrequest/reject");
        request.setHttpMethod("POST");
        Call<RejectedDocResult> call = service().rejectDocument(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), token, request.buildUrl(), API_VERSION,
                NetworkUtils.encodeEmail(signer), request.getAuthorization(), params.toJson());
        call.enqueue(bodyCallback(listener));
    }

    /**
     * Downloads the document at url (absolute, or relative to the server) and passes the open
     * ResponseBody to onSuccess; the listener reads and closes it.
     */
    public void downloadDocument(String signer, String token, String url, final ResultListener<Object> listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onFailure(context.getString(R.string.error_internal));
            return;
        }
        showLoading();
        SignedRequest request = new SignedRequest(token, signer, url);
        Call<ResponseBody> call = service().downloadFileWithDynamicUrlSync(request.getTimestamp(), request.getAppId(),
                request.getEncodedEmail(), request.buildUrl(), API_VERSION, NetworkUtils.encodeEmail(signer),
                request.getAuthorization(), url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFailure(errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
                listener.onFailure(failureMessage(t));
                t.printStackTrace();
            }
        });
    }

    /**
     * Text for the next loading view only; hideLoading restores the default afterwards.
     */
    public void setMessage(String message) {
        loadingMessage = message;
    }
}
