/*
 * Wraps the certificate endpoints of a remote API as asynchronous Retrofit calls: listing basic,
 * advanced and general certificates, fetching one certificate, requesting new PKCS#12 or free
 * certificates, listing advanced templates and revoking. Each public method follows the same path:
 * it checks its arguments, optionally shows a loading message, builds an ApiRequest or
 * SignedRequest for the endpoint path, passes that request's header values to an APIService
 * method, then enqueues the call. The callback hides the loading view and sends the response body
 * or a parsed error string to the caller's ResultListener. The only state the methods share is the
 * loading view and the one-shot loading message.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.model.VallaLia;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.factory.RequestFactory;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Error;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateRequestV2;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateResponseList;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.ListVallaLiaResp;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.ListBasicCertResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.RevokeRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.TemplateAdvancedCerResponseList;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import net.jalvovia.request.Signer;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;

import app.callback.MessageListener;
import app.callback.ResultListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state; every request method creates its own APIService and request object.
 * One instance can serve many calls, but they all share the same loading view and loading message.
 */
public class CertificateWebService {
    /**
     * Used to read string resources for loading and error text, and to obtain the Retrofit
     * providers and the request factory.
     */
    private Context context;
    /**
     * May be null, in which case showLoading and hideLoading do nothing and requests run with no
     * loading feedback.
     */
    private MessageListener loadingView;
    /**
     * Text shown by the next showLoading; it starts as the default loading string and is reset to
     * that string on every hideLoading.
     */
    private String loadingMessage;

    /**
     * Reads the default loading text at once, so context must be non-null and able to resolve
     * resources.
     */
    public CertificateWebService(Context context, MessageListener loadingView) {
        this.context = context;
        this.loadingView = loadingView;
        this.loadingMessage = context.getString(R.string.dialog_message_loading);
    }

    /**
     * Resetting the message here makes setLoadingMessage apply to one request only. For example,
     * setLoadingMessage("Revoking") followed by revokeCertificate shows "Revoking", and once the
     * response arrives the next request shows the default text again.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.onLoadingFinished();
            loadingMessage = context.getString(R.string.dialog_message_loading);
        }
    }

    /**
     * Shows whatever loadingMessage holds right now; it is called before the call is enqueued, so
     * a custom message must be set beforehand.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.onMessage(loadingMessage);
        }
    }

    /**
     * Unlike the other list methods, this also rejects an empty email, and the email is the only
     * field it checks before building the request. The listener receives either a ListVallaLiaResp
     * or a String error.
     */
    public void requestAdvancedCertificates(AccountParams accountParams, final ResultListener<Object> listener) {
        if (accountParams == null || TextUtils.isEmpty(accountParams.getEmail())) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        // Loading is shown only after validation passes, so the early return never leaves a
        // loading view open that would have to be hidden.
        showLoading();
        final APIService certificateService = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        //v1/certificate/advanced
        ApiRequest request = new ApiRequest(accountParams.getCidToken(), accountParams.getEmail(), "v1/certificate/advanced");

        // The argument order must match the fetchAdvancedCertificates signature in APIService:
        // content type, timestamp, app id, encoded email, built URL, then authorization.
        Call<ListVallaLiaResp> call = certificateService.fetchAdvancedCertificates(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), request.getAuthorization());
        call.enqueue(new Callback<ListVallaLiaResp>() {
            @Override
            public void onResponse(Call<ListVallaLiaResp> call, Response<ListVallaLiaResp> response) {
                hideLoading();
                // Only a plain 200 counts as success. Any other 2xx code, for example 204, falls
                // through to the error branch.
                if (response.isSuccessful() && HttpURLConnection.HTTP_OK == response.code()) {
                    ListVallaLiaResp result = response.body();

                    listener.onSuccess(result);
                } else {
                    // Reads the raw error body once into a string, so the same text can be tried
                    // first as a JSON Error and then passed to the generic parser.
                    InputStream inputStream = response.errorBody().byteStream();
                    String errorDetail = MessageUtils.readStream(inputStream);
                    try {
                        Gson gson = new Gson();
                        Error error = gson.fromJson(errorDetail, Error.class);
                        // These three server codes reach the listener unchanged, as the raw
                        // message string, so callers can compare against them, for example to
                        // react to an expired session. Every other error is turned into display
                        // text below.
                        if (error != null && ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(error.getMessage()) ||
                                "ERROR_USER_NOT_FOUND".equals(error.getMessage()) || "ERROR_HEADER_SIGNATURE_MISMATCH".equals(error.getMessage()))) {

                            listener.onFailure(error.getMessage());
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The advanced list uses parseContactError, while the other methods use
                    // parseErrorDetail for the same step.
                    listener.onFailure(MessageUtils.parseContactError(errorDetail));


                }
            }

            @Override
            public void onFailure(Call<ListVallaLiaResp> call, Throwable t) {
                hideLoading();
                listener.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }
        });
    }

    /**
     * isForce only decides whether loading feedback is shown, presumably to allow a quiet
     * background refresh; the request itself is the same either way. The email is not checked for
     * emptiness here.
     */
    public void requestBasicCertificates(AccountParams accountParams, final boolean isForce, final ResultListener<Object> listener) {
        if (accountParams == null) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        if (isForce)
            showLoading();
        final APIService certificateService = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        //v1/certificate/free
        ApiRequest request = new ApiRequest(accountParams.getCidToken(), accountParams.getEmail(), "v1/certificate/free");

        Call<ListBasicCertResponse> call = certificateService.fetchBasicCertificateS(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), request.getAuthorization());
        call.enqueue(new Callback<ListBasicCertResponse>() {
            @Override
            public void onResponse(Call<ListBasicCertResponse> call, Response<ListBasicCertResponse> response) {
                // The hide has to mirror the conditional show above; otherwise a quiet call would
                // end a loading view that another request had opened.
                if (isForce)
                    hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(response.body());
                } else {
                    // This is the only place that checks for a missing error body. With no body
                    // the listener gets the fixed text "Error!!!" instead of parsed detail.
                    if (response.errorBody() != null) {
                        InputStream inputStream = response.errorBody().byteStream();
                        String errorDetail = MessageUtils.readStream(inputStream);

                        try {
                            Gson gson = new Gson();
                            Error error = gson.fromJson(errorDetail, Error.class);
                            if (error != null && ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(error.getMessage()) ||
                                    "ERROR_USER_NOT_FOUND".equals(error.getMessage()) || "ERROR_HEADER_SIGNATURE_MISMATCH".equals(error.getMessage()))) {

                                listener.onFailure(error.getMessage());
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Falls back to parseErrorDetail on the full body whenever the JSON is not
                        // one of the three pass-through codes or could not be parsed.
                        listener.onFailure(MessageUtils.parseErrorDetail(errorDetail));
                    } else
                        listener.onFailure("Error!!!");

                }
            }

            @Override
            public void onFailure(Call<ListBasicCertResponse> call, Throwable t) {
                if (isForce)
                    hideLoading();
                listener.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches a single certificate by numeric id. The id goes both into the ApiRequest path and,
     * as a separate argument, into the service call.
     */
    public void requestCertificateDetail(int certId, final AccountParams accountParams, final ResultListener<Object> listener) {
        if (accountParams == null) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();
        final APIService certificateService = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        //v1/certificate
        ApiRequest request = new ApiRequest(accountParams.getCidToken(), accountParams.getEmail(), "v1/certificate");
        // The path id is set before any header value or buildUrl is read from the request, so
        // those values are produced with the id already in place.
        request.setPathId(certId);

        // certId is the last argument, after authorization, which matches the service method's
        // parameter order.
        Call<CertificateResponse> call = certificateService.fetchCertificateDetail(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), request.getAuthorization(), certId);
        call.enqueue(new Callback<CertificateResponse>() {
            @Override
            public void onResponse(Call<CertificateResponse> call, Response<CertificateResponse> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    CertificateResponse result = response.body();
                    listener.onSuccess(result);
                } else {
                    // Unlike the list methods, this one has no special handling for session
                    // errors; every failure body goes straight to parseErrorDetail.
                    InputStream inputStream = response.errorBody().byteStream();
                    String errorDetail = MessageUtils.readStream(inputStream);
                    listener.onFailure(MessageUtils.parseErrorDetail(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<CertificateResponse> call, Throwable t) {
                hideLoading();
                listener.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }
        });
    }

    /**
     * There is no null check here: accountParams is dereferenced right away, so callers must pass
     * a non-null value. isReinstall plays the same role as isForce and controls only the loading
     * feedback. The listener's parameter is not final, which Java allows here because it is
     * effectively final.
     */
    public void requestFreeNoSmimeCertificate(AccountParams accountParams, String content, boolean isReinstall, ResultListener<Object> listener) {
        if (isReinstall) {
            showLoading();
        }
        final APIService certificateService = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);

        ApiRequest request = new ApiRequest(accountParams.getCidToken(), accountParams.getEmail(), "v1/certificate/freeNoSmime");
        // The HTTP method is set before any header values or the URL are taken from the request,
        // so they are built for a POST.
        request.setHttpMethod("POST");

        // Builds the request body from the caller's content through the shared RequestFactory; the
        // same helper backs requestNewPkcs12Certificate.
        CertificateRequestV2 certificateRequest = RequestFactory.getInstance(context).createCertificateRequest(content);

        Call<CertificateModel> call = certificateService.fetchCertificateFreeNoSmime(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), request.getAuthorization(), certificateRequest);
        call.enqueue(new Callback<CertificateModel>() {
            @Override
            public void onResponse(Call<CertificateModel> call, Response<CertificateModel> response) {
                if (isReinstall)
                    hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(response.body());
                } else {
                    String errorDetail = MessageUtils.readStream(response.errorBody().byteStream());
                    listener.onFailure(MessageUtils.parseErrorDetail(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<CertificateModel> call, Throwable t) {
                if (isReinstall)
                    hideLoading();
                listener.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }
        });
    }

    /**
     * Uses a different stack from the other methods: ApiRetrofitProvider instead of
     * RetrofitProvider, and SignedRequest instead of ApiRequest, against the "api/certificate"
     * path.
     */
    public void requestCertificateList(AccountParams accountParams, final ResultListener<Object> listener) {
        if (accountParams == null) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        showLoading();
        final APIService certificateService = ApiRetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        //api/certificate
        SignedRequest request = new SignedRequest(accountParams.getCidToken(), accountParams.getEmail(), "api/certificate");
        // The email goes into the call in three forms: the request's own encoded email,
        // NetworkUtils.encodeEmail, and this Signer encryption with its default key.
        String encryptedEmail = Signer.encryptWithDefaultKey(accountParams.getEmail());
        // The literal "1.2" is passed as a fixed argument in the service's parameter list, between
        // the built URL and the separately encoded email.
        Call<CertificateResponseList> call = certificateService.fetchCertificates(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), "1.2", NetworkUtils.encodeEmail(accountParams.getEmail()),
                request.getAuthorization(), encryptedEmail);
        call.enqueue(new Callback<CertificateResponseList>() {
            @Override
            public void onResponse(Call<CertificateResponseList> call, Response<CertificateResponseList> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    CertificateResponseList result = response.body();
                    listener.onSuccess(result);
                } else {
                    InputStream inputStream = response.errorBody().byteStream();
                    String errorDetail = MessageUtils.readStream(inputStream);
                    listener.onFailure(MessageUtils.parseErrorDetail(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<CertificateResponseList> call, Throwable t) {
                hideLoading();
                listener.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }
        });
    }


    /**
     * Validates nothing, so accountParams must be non-null. The loading view is shown on every
     * call, with no flag to suppress it.
     */
    public void requestNewPkcs12Certificate(AccountParams accountParams, String contentToSign, ResultListener<Object> listener) {
        showLoading();
        final APIService certificateService = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);

        ApiRequest request = new ApiRequest(accountParams.getCidToken(),accountParams.getEmail(), "v1/certificate/pkcs12/v2");
        request.setHttpMethod("POST");

        // The body comes from createCertificateRequest(contentToSign), the same factory method the
        // free no-S/MIME request uses. The two differ only in endpoint path and service method.
        CertificateRequestV2 certificateRequest = RequestFactory.getInstance(context).createCertificateRequest(contentToSign);

        Call<CertificateModel> call = certificateService.registerNewPKCS12V2(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), request.getAuthorization(), certificateRequest);
        call.enqueue(new Callback<CertificateModel>() {
            @Override
            public void onResponse(Call<CertificateModel> call, Response<CertificateModel> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess(response.body());
                } else {
                    String errorDetail = MessageUtils.readStream(response.errorBody().byteStream());
                    listener.onFailure(MessageUtils.parseErrorDetail(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<CertificateModel> call, Throwable t) {
                hideLoading();
                listener.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }
        });
    }

    /**
     * Lists advanced certificate templates. A template id from this list is what
     * requestNewAdvancedPkcs12Certificate expects as templateId.
     */
    public void requestVallaLiaTemplates(AccountParams accountParams, final ResultListener<Object> listener) {
        if (accountParams == null) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        showLoading();
        final APIService certificateService = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        //v1/certificate/advanced/templates
        ApiRequest request = new ApiRequest(accountParams.getCidToken(), accountParams.getEmail(), "v1/certificate/advanced/templates");
        // This is the only GET request that sets its method explicitly; the other GET methods
        // leave it at the request's default.
        request.setHttpMethod("GET");

        // In this call and in requestNewAdvancedPkcs12Certificate, authorization comes before the
        // built URL, the reverse of the other calls. The order must follow each APIService
        // method's own signature.
        Call<TemplateAdvancedCerResponseList> call = certificateService.getAdvancedCerTemplateListId(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.getAuthorization(), request.buildUrl());
        call.enqueue(new Callback<TemplateAdvancedCerResponseList>() {
            @Override
            public void onResponse(Call<TemplateAdvancedCerResponseList> call, Response<TemplateAdvancedCerResponseList> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    TemplateAdvancedCerResponseList result = response.body();
                    listener.onSuccess(result);
                } else {
                    InputStream inputStream = response.errorBody().byteStream();
                    String errorDetail = MessageUtils.readStream(inputStream);
                    listener.onFailure(MessageUtils.parseErrorDetail(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<TemplateAdvancedCerResponseList> call, Throwable t) {
                hideLoading();
                listener.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests an advanced PKCS#12 certificate for a chosen template. accountParams must be
     * non-null, since no check runs before it is dereferenced.
     */
    public void requestNewAdvancedPkcs12Certificate(AccountParams accountParams, int templateId, String contentToSign,final ResultListener<Object> listener) {
        showLoading();
        final APIService certificateService = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        //v1/certificate/advanced/pkcs12
        ApiRequest request = new ApiRequest(accountParams.getCidToken(), accountParams.getEmail(),"v1/certificate/advanced/pkcs12");
        request.setHttpMethod("POST");

        // createTemplateCertificateRequest adds the templateId to the body, which is how this
        // request differs from the basic PKCS#12 body.
        CertificateRequestV2 certificateRequest = RequestFactory.getInstance(context).createTemplateCertificateRequest(templateId,contentToSign);

        Call<VallaLia> call = certificateService.requestNewAdvancedCerP12(request.getContentType(), request.getTimestamp(),
                    request.getAppId(), request.getEncodedEmail(), request.getAuthorization(), request.buildUrl(), certificateRequest);
        // These debug traces record the request's header values and body before the call runs;
        // they do not change what is sent.
        Logger.logDebug("bug_certificateService", " = "+"requestNewAdvancedCerP12");
        Logger.logDebug("bug_url", " = v1/certificate/advanced/pkcs12");
        Logger.logDebug("bug_header.getEmail", " = "+accountParams.getEmail());
        Logger.logDebug("bug_header.getDate", " = "+request.getTimestamp());
        Logger.logDebug("bug_header.getAppId", " = "+request.getAppId());
        Logger.logDebug("bug_header.getUid", " = "+request.getEncodedEmail());
        Logger.logDebug("bug_header.getSignature", " = "+request.buildUrl());
        Logger.logDebug("bug_body", " = "+certificateRequest.toString());
            call.enqueue(new Callback<VallaLia>() {
                @Override
                public void onResponse(Call<VallaLia> call, Response<VallaLia> response) {
                    // On success the listener receives a VallaLia model, not a list type. The
                    // error body is logged before it is parsed for the caller.
                    hideLoading();
                    if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                        listener.onSuccess(response.body());
                    } else {
                        String errorDetail = MessageUtils.readStream(response.errorBody().byteStream());
                        Logger.logDebug("bug_cerService", "= " + errorDetail);
                        listener.onFailure(MessageUtils.parseErrorDetail(errorDetail));
                    }
                }

                @Override
                public void onFailure(Call<VallaLia> call, Throwable t) {
                    hideLoading();
                    listener.onFailure(context.getString(R.string.error_internal));
                    t.printStackTrace();
                }
            });
    }



    /**
     * Checks both inputs, in order, before any loading is shown. A null account is reported with
     * the empty-email message, and a null revokeRequest with the cer_empty message.
     */
    public void revokeCertificate(AccountParams accountParams,RevokeRequest revokeRequest, final ResultListener<Object> listener) {
        if (accountParams == null) {
            listener.onFailure(context.getString(R.string.error_empty_email));
            return;
        }
        if (revokeRequest == null) {
            listener.onFailure(context.getString(R.string.cer_empty));
            return;
        }

        showLoading();
        final APIService certificateService = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        //v1/certificate/revoke
        ApiRequest request = new ApiRequest(accountParams.getCidToken(), accountParams.getEmail(), "v1/certificate/revoke");
        request.setHttpMethod("POST");

        Call<okhttp3.ResponseBody> call = certificateService.revokeCertificate(request.getContentType(), request.getTimestamp(),
                request.getAppId(), request.getEncodedEmail(), request.buildUrl(), request.getAuthorization(),revokeRequest);
        call.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                // Unlike the other methods, any 2xx counts as success, because the response is a
                // raw ResponseBody with no model to parse. For example, a 204 reaches onSuccess
                // here, though it would go to the error branch in the list methods.
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    InputStream inputStream = response.errorBody().byteStream();
                    String errorDetail = MessageUtils.readStream(inputStream);
                    listener.onFailure(MessageUtils.parseErrorDetail(errorDetail));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
                listener.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }
        });
    }

    /**
     * Overrides the text for the next showLoading only. hideLoading restores the default
     * afterwards, but only when a loading view exists; with a null view the custom text stays in
     * place.
     */
    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }
}
