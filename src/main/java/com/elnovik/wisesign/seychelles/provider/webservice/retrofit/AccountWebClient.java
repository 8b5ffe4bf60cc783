/*
 * Wraps the account, contact, profile, validation, virtual card, device and document-list
 * endpoints as asynchronous calls whose outcome reaches a ResultListener. Each public method first
 * rejects missing input through callback.onFailure without touching the loading view. It then
 * calls showLoading and builds an ApiRequest from a token, an email or login id, and a path,
 * setting the HTTP method on the write calls. Its header values go to an APIService method created
 * from the RetrofitProvider singleton. Every enqueued callback calls hideLoading first, then
 * forwards the body on success or a message parsed from the error body. postGetDocumentGridData
 * builds its own Basic authorization instead and uses SignRetrofitProvider.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elnovik.wisesign.seychelles.R;
import app.callback.MessageListener;
import app.callback.ResultListener;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.health.model.Code;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.CodeRes;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Error;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.EmailParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.ForgotResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.LoginParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.ResendEmailVerifyResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.VerifyEmailResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact.ContactUpdatedTime;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact.ListContactResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2.DocumentResponseList2;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.PaymentBody;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.DalleFenBody;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.ValidationRequestResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.ProfileResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.UpdateProfileResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.vcard.VCardRequestBody;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.vcard.VCardUrlRes;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance can serve many calls, but the loading view and message are shared, not kept per
 * call. If two calls overlap, each calls showLoading, and the first to finish calls
 * onLoadingFinished while the other is still pending.
 */
public class AccountWebClient {
    /**
     * Text passed to the loading view's onMessage. It starts as the default loading string and is
     * put back to that string by hideLoading.
     */
    private String loadingMessage;
    /**
     * Used to resolve every user-facing error string and to reach the Retrofit provider
     * singletons, so it must stay valid for as long as callbacks can arrive.
     */
    private Context context;
    /**
     * May be null. Then showLoading and hideLoading do nothing, but the ResultListener callbacks
     * still fire as usual.
     */
    private MessageListener loadingView;

    /**
     * Reads the default loading string once here, so the context must already be able to resolve
     * resources when the client is constructed.
     */
    public AccountWebClient(Context context, MessageListener loadingView) {
        this.context = context;
        this.loadingView = loadingView;
        loadingMessage = context.getString(R.string.dialog_message_loading);
    }

    /**
     * Called once per request, after input validation passes, so a rejected call never shows a
     * loading message that would then need hiding.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.onMessage(loadingMessage);
        }
    }

    /**
     * Restoring the default text makes a message set through setLoadingMessage apply to one
     * request only. For example, after setLoadingMessage("Saving") and a call to createAccount,
     * "Saving" is shown, and once the response arrives the next call shows the default again. The
     * reset happens only when loadingView is non-null.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.onLoadingFinished();
            loadingMessage = context.getString(R.string.dialog_message_loading);
        }
    }


    /**
     * Registers a new account with no session token. A null request is reported with the
     * empty-email message, and the email inside the request is not checked here. Success requires
     * status 201, unlike the other methods here, which require 200.
     */
    public void createAccount(AccountRequest accountRequest, final ResultListener<Object> callback) {
        if (accountRequest == null) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        // A fresh APIService proxy is created from the shared Retrofit instance on each call, and
        // nothing is cached on this object between calls.
        APIService service = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        // The token is null because no session exists before the account is created. The email is
        // the identity ApiRequest derives its uid and signature inputs from, and the path string
        // is the resource being signed.
        ApiRequest headerObj = new ApiRequest(
                null,
                accountRequest.getEmail(),
                "v1/account");

        // Set before any header getter below is read, so any header value that depends on the
        // method sees POST.
        headerObj.setHttpMethod("POST");
        Call<AccountResult> call = service.createAccount(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                accountRequest);

        // enqueue returns immediately. Retrofit on Android delivers these callbacks on the main
        // thread by default, which is why they can touch the loading view directly.
        call.enqueue(new Callback<AccountResult>() {
            @Override
            public void onFailure(Call<AccountResult> call, Throwable t) {
                // On a transport failure such as no connection or a timeout, the caller gets the
                // localized internal-error string; the throwable is only printed.
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<AccountResult> call, Response<AccountResult> response) {
                hideLoading();
                // Only 201 Created counts as success; any other status, including 200, takes the
                // error branch.
                if (201 == response.code()) {
                    callback.onSuccess(response.body());
                } else {

                    // Reads the raw error body as text, and MessageUtils.parseErrorDetail turns it
                    // into the message handed to the caller.
                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }


    /**
     * Validation runs in order (null params, empty login id, empty password) and the first failing
     * check wins. For example, an empty login id with an empty password reports the email error,
     * not the password error.
     */
    public void login(final LoginParams params, final ResultListener<Object> callback) {

        if (params == null) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;

        } else if (TextUtils.isEmpty(params.getLoginId())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;

        } else if (TextUtils.isEmpty(params.getPassword())) {
            callback.onFailure(context.getString(R.string.error_empty_password));
            return;
        }

        showLoading();

        APIService service = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        // The login id stands in for the email as the identity passed to ApiRequest, with no token
        // since there is no session yet.
        ApiRequest headerObj = new ApiRequest(
                null,
                params.getLoginId(),
                "v1/login");

        headerObj.setHttpMethod("POST");

        Logger.logDebug("bug_login_getContentType", headerObj.getContentType());
        Logger.logDebug("bug_login_getDate", headerObj.getDate());
        Logger.logDebug("bug_login_getAppId", headerObj.getAppId());
        Logger.logDebug("bug_login_getUid", headerObj.getUid());
        Logger.logDebug("bug_login_getSignature", headerObj.getSignature());

        String loginId = params.getLoginId();
        Logger.logDebug("bug_login_getLoginId", loginId);

        // login carries one extra header, built by NetworkUtils.buildLoginHeader from the login
        // id, between the date and the app id. The argument order must match APIService.login's
        // parameters.
        Call<Account> call = service.login(
                headerObj.getContentType(),
                headerObj.getDate(),
                NetworkUtils.buildLoginHeader(loginId),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                params);


        call.enqueue(new Callback<Account>() {
            @Override
            public void onFailure(Call<Account> call, Throwable t) {

                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                hideLoading();
                // Requires both a 2xx status and exactly 200, so any other 2xx status takes the
                // error branch.
                if (response.isSuccessful() && response.code() == 200) {
                    Account account = response.body();
                    callback.onSuccess(account);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));

                }

            }
        });
    }

    /**
     * Asks the server to send a verification email to the account's address. Unlike the contact
     * and profile calls, it signs with the Account's session token, and the body is a new
     * EmailParams holding the same email.
     */
    public void verifyEmail(Account params, final ResultListener<Object> callback) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getSessionToken(),
                params.getEmail(),
                "v1/emailverification");

        headerObj.setHttpMethod("POST");

        EmailParams bodyObj = new EmailParams(params.getEmail());

        Call<ResendEmailVerifyResult> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).verifyEmail(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization(),
                bodyObj);

        call.enqueue(new Callback<ResendEmailVerifyResult>() {
            @Override
            public void onFailure(Call<ResendEmailVerifyResult> call, Throwable t) {

                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ResendEmailVerifyResult> call, Response<ResendEmailVerifyResult> response) {
                hideLoading();

                ResendEmailVerifyResult data = response.body();
                // Both success outcomes hand the caller a localized string, not the response body,
                // so on this method onSuccess always receives a String.
                if (response.isSuccessful() && 200 == response.code()) {
                    callback.onSuccess(context.getString(R.string.email_verification));
                } else if (428 == response.code()) {
                    // 428 is reported as an already verified email
                    callback.onSuccess(context.getString(R.string.email_verified));
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }

    /**
     * Requests a password reset for the given email. No token is sent, since the user is not
     * signed in, and the EmailParams object is posted unchanged as the body.
     */
    public void forgotPassword(EmailParams params, final ResultListener<Object> callback) {
        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        APIService service = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class);
        ApiRequest headerObj = new ApiRequest(
                null,
                params.getEmail(),
                "v1/requestpasswordreset");

        headerObj.setHttpMethod("POST");

        Call<ForgotResult> call = service.forgotPassword(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                params);


        call.enqueue(new Callback<ForgotResult>() {
            @Override
            public void onFailure(Call<ForgotResult> call, Throwable t) {

                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ForgotResult> call, Response<ForgotResult> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == 200) {
                    // The ForgotResult body is passed through as is; any interpretation of its
                    // contents is left to the caller.
                    callback.onSuccess(response.body());
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));

                }

            }
        });
    }


    /**
     * Sends the whole contact list with PUT and signs with the cid token from AccountParams. A
     * null contact list is reported with the empty-email message, and an empty list passes
     * validation.
     */
    public void updateContacts(final AccountParams params, final List<WiseContact> contacts, final ResultListener<Object> callback) {

        if (params == null || contacts == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/contact");

        // PUT updates existing contacts. addContacts sends the same list to the same path with
        // POST.
        headerObj.setHttpMethod("PUT");
        Call<ListContactResponse> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).updateContacts(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization(),
                contacts);

        call.enqueue(new Callback<ListContactResponse>() {
            @Override
            public void onFailure(Call<ListContactResponse> call, Throwable t) {

                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ListContactResponse> call, Response<ListContactResponse> response) {

                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {

                    ListContactResponse data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    // The contact endpoints use MessageUtils.parseContactError instead of
                    // parseErrorDetail, so their error bodies are read with the contact-specific
                    // parser.
                    callback.onFailure(MessageUtils.parseContactError(errorBody));
                }
            }
        });
    }


    /**
     * Same validation, signing and response handling as updateContacts; only the HTTP method and
     * the APIService method differ.
     */
    public void addContacts(final AccountParams params, final List<WiseContact> contacts, final ResultListener<Object> callback) {

        if (params == null || contacts == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/contact");

        headerObj.setHttpMethod("POST");
        Call<ListContactResponse> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).addContacts(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization(),
                contacts);

        call.enqueue(new Callback<ListContactResponse>() {
            @Override
            public void onFailure(Call<ListContactResponse> call, Throwable t) {

                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ListContactResponse> call, Response<ListContactResponse> response) {

                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {
                    ListContactResponse data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseContactError(errorBody));
                }
            }
        });
    }

    /**
     * Fetches one page of contacts. The HTTP method is left unset here, and the page number goes
     * through unchanged, so the caller walks the list by calling again with the next page value.
     */
    public void getContacts(final AccountParams params, final int page, final ResultListener<Object> callback) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/contact");

        // Page size is fixed at 300 contacts per request, and callers cannot change it.
        Call<ListContactResponse> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).getContacts(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization(),
                page, 300);

        call.enqueue(new Callback<ListContactResponse>() {
            @Override
            public void onFailure(Call<ListContactResponse> call, Throwable t) {

                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ListContactResponse> call, Response<ListContactResponse> response) {

                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {

                    ListContactResponse data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseContactError(errorBody));
                }
            }
        });
    }

    /**
     * Deletes a single contact by id, signed with the cid token.
     */
    public void deleteContact(final AccountParams params, final int contactId, final ResultListener<Object> callback) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/contact");

        headerObj.setHttpMethod("DELETE");
        // The contact id is given to ApiRequest as a resource id, and both setters run before any
        // getter below. The same id is then passed to the APIService call.
        headerObj.setResourceId(contactId);

        Call<Code> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).deleteContact(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization(),
                contactId);

        call.enqueue(new Callback<Code>() {
            @Override
            public void onFailure(Call<Code> call, Throwable t) {

                hideLoading();
                // Unlike most methods here, the caller gets the throwable's own message instead of
                // the localized internal error. Throwable.getMessage can return null.
                callback.onFailure(t.getMessage());

                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {

                    Code data = response.body();
                    callback.onSuccess(data);
                } else {
                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseContactError(errorBody));
                }
            }
        });
    }

    /**
     * Asks whether the account's email has been verified, signed with the Account's session token.
     * The HTTP method is left unset, and the VerifyEmailResult body goes back to the caller
     * unchanged.
     */
    public void checkVerifyEmail(Account params, final ResultListener<Object> callback) {
        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getSessionToken(),
                params.getEmail(),
                "v1/verifyEmail");

        Call<VerifyEmailResult> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).checkVerifyEmail(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization());

        call.enqueue(new Callback<VerifyEmailResult>() {
            @Override
            public void onFailure(Call<VerifyEmailResult> call, Throwable t) {

                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<VerifyEmailResult> call, Response<VerifyEmailResult> response) {
                hideLoading();
                if (response.isSuccessful() && response.code() == 200) {

                    VerifyEmailResult data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }


    /**
     * Loads the user's profile with the cid token. On error, three specific server codes are
     * passed to the caller as raw strings so they can be told apart from ordinary failures.
     */
    public void getProfile(final AccountParams params, final ResultListener<Object> callback) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/account/profile");

        headerObj.getContentType();
        headerObj.getDate();
        headerObj.getAppId();
        headerObj.getUid();
        headerObj.getSignature();

        // These getter calls are the ones whose values are actually sent; authorization comes last
        // here, after signature.
        Call<ProfileResponse> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).getProfile(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization());

        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {

                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {

                    ProfileResponse data = response.body();
                    callback.onSuccess(data);
                } else {

                    // The error body is read once into a string, so the same text can be tried
                    // with Gson here and then, if needed, with parseErrorDetail below.
                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    try {
                        // Gson throws on a body that is not valid JSON and returns null for empty
                        // input. Both cases end up in the parseErrorDetail fallback, through the
                        // catch or the null check.
                        final Error error = new Gson().fromJson(errorBody, Error.class);
                        if (error != null
                                && ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(error.getMessage())
                                || "ERROR_USER_NOT_FOUND".equals(error.getMessage())
                                || "ERROR_HEADER_SIGNATURE_MISMATCH".equals(error.getMessage()))) {
                            // The caller receives the exact server code, for example
                            // ERROR_USER_NOT_FOUND, not a localized message.
                            callback.onFailure(error.getMessage());
                            // The return keeps the fallback below from sending a second onFailure
                            // for the same response.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when the error is not one of the three codes, when Gson produced
                    // null, or when parsing threw.
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }


    /**
     * Posts the edited Profile with the cid token. A null profile is reported with the empty-email
     * message, like the other validation failures.
     */
    public void updateProfile(final AccountParams params, final Profile profile, final ResultListener<Object> callback) {
        if (params == null || profile == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/account/profile");

        headerObj.setHttpMethod("POST");

        Call<UpdateProfileResponse> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).updateProfile(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization(),
                profile);

        call.enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {
                    UpdateProfileResponse data = response.body();
                    callback.onSuccess(data);
                } else {
                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });

    }


    /**
     * Reads the account's current validation request state. The HTTP method is left unset, and the
     * same ValidationRequestResult type is returned by the payment and status posts further down.
     */
    public void getValidationRequest(final AccountParams params, final ResultListener<Object> callback) {
        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/account/validationRequest");

        headerObj.getContentType();
        headerObj.getDate();
        headerObj.getAppId();
        headerObj.getUid();
        headerObj.getSignature();

        // Authorization is passed last, after signature, matching getProfile's argument order
        // rather than generateVCardUrl's.
        Call<ValidationRequestResult> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).getValidationRequest(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization());

        call.enqueue(new Callback<ValidationRequestResult>() {
            @Override
            public void onFailure(Call<ValidationRequestResult> call, Throwable t) {
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ValidationRequestResult> call, Response<ValidationRequestResult> response) {
                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {
                    ValidationRequestResult data = response.body();
                    callback.onSuccess(data);
                } else {
                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }


    /**
     * Asks the server for a virtual card URL. Authorization is passed ahead of signature here, and
     * since Java binds arguments by position, the order must follow APIService.generateVCardUrl's
     * parameters exactly.
     */
    public void generateVCardUrl(final AccountParams params, final ResultListener<Object> callback) {
        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/virtualCard/generateUrl");

        // No HTTP method is set before this call, so the header values are built with whatever
        // ApiRequest uses when none is given.
        Call<VCardUrlRes> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).generateVCardUrl(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getAuthorization(),
                headerObj.getSignature());

        Logger.logDebug("bug_header_generateVCardUrl", "generateVCardUrl");
        Logger.logDebug("bug_header.getDate", " = " + headerObj.getDate());
        Logger.logDebug("bug_header.getAppId", " = " + headerObj.getAppId());
        Logger.logDebug("bug_header.getUid", " = " + headerObj.getUid());
        Logger.logDebug("bug_header.getSignature", " = " + headerObj.getSignature());

        call.enqueue(new Callback<VCardUrlRes>() {
            @Override
            public void onFailure(Call<VCardUrlRes> call, Throwable t) {
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<VCardUrlRes> call, Response<VCardUrlRes> response) {
                // The successful body is a VCardUrlRes whose nested data object carries the card
                // URL. The whole wrapper is passed to the caller.
                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {

                    VCardUrlRes data = response.body();
                    Logger.logDebug("bug_vcard", "=" + data.data.getCardUrl());
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    try {
                        final Error error = new Gson().fromJson(errorBody, Error.class);
                        // Same session, user and signature error routing as getProfile. The three
                        // codes are returned raw so the caller can tell them apart from ordinary
                        // failures.
                        if (error != null
                                && ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(error.getMessage())
                                || "ERROR_USER_NOT_FOUND".equals(error.getMessage())
                                || "ERROR_HEADER_SIGNATURE_MISMATCH".equals(error.getMessage()))) {
                            callback.onFailure(error.getMessage());
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Falls back to the generic parser when the body does not match one of the
                    // three codes routed above.
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }


    /**
     * Posts a PaymentBody to the payment path under the validation request and returns the
     * resulting ValidationRequestResult. Params are validated, but body is not, and the logging
     * below reads its fields directly.
     */
    public void postPaymentDetail2(final AccountParams params, final PaymentBody body, final ResultListener<Object> callback) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();
        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/account/validationRequest/payment");
        headerObj.setHttpMethod("POST");

        // Calls APIService.postPaymentDetail; the authorization argument comes after signature, as
        // in most methods here.
        Call<ValidationRequestResult> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).postPaymentDetail(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization(),
                body);

        Logger.logDebug("bug_postPaymentDetail", " = postPaymentDetail");
        Logger.logDebug("bug_APIService.KYC_PAYMENT", " = v1/account/validationRequest/payment");
        Logger.logDebug("bug_header.params.getEmail", " = " + params.getEmail());
        Logger.logDebug("bug_header.getContentType", " = " + headerObj.getContentType());
        Logger.logDebug("bug_header.getDate", " = " + headerObj.getDate());
        Logger.logDebug("bug_header.getAppId", " = " + headerObj.getAppId());
        Logger.logDebug("bug_header.getUid", " = " + headerObj.getUid());
        Logger.logDebug("bug_header.getSignature", " = " + headerObj.getSignature());

        Logger.logDebug("bug_body.paymentDate", " = " + body.paymentDate);
        Logger.logDebug("bug_body.status", " = " + body.status);
        Logger.logDebug("bug_body.platform", " = " + body.platform);
        Logger.logDebug("bug_body.transactionID", " = " + body.transactionID);
        Logger.logDebug("bug_body.amount", " = " + body.amount);

        call.enqueue(new Callback<ValidationRequestResult>() {
            @Override
            public void onFailure(Call<ValidationRequestResult> call, Throwable t) {
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ValidationRequestResult> call, Response<ValidationRequestResult> response) {
                hideLoading();

                if (response.isSuccessful() && 200 == response.code()) {

                    ValidationRequestResult data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }


    /**
     * Posts a DalleFenBody, carrying a status and a reference id, to a KYC path under the
     * validation request. The same ValidationRequestResult handling is used as for the payment
     * post.
     */
    public void postDalleFenStatus(final AccountParams params, final DalleFenBody body, final ResultListener<Object> callback) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        // Only this path string reaches the request and its signing; the literals in the log lines
        // below are not used for the request.
        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/account/validationRequest/shuftiProKYC");
        headerObj.setHttpMethod("POST");

        Call<ValidationRequestResult> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).postDalleFenStatus(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization(),
                body);

        Logger.logDebug("bug_postDalleFenStatus", " = postDalleFenStatus");
        Logger.logDebug("bug_APIService.KYC_SHUFTI_PRO", " = v1/account/validationRequest/dalleFenKYC");
        Logger.logDebug("bug_header.params.getEmail", " = " + params.getEmail());
        Logger.logDebug("bug_header.getContentType", " = " + headerObj.getContentType());
        Logger.logDebug("bug_header.getDate", " = " + headerObj.getDate());
        Logger.logDebug("bug_header.getAppId", " = " + headerObj.getAppId());
        Logger.logDebug("bug_header.getUid", " = " + headerObj.getUid());
        Logger.logDebug("bug_header.getSignature", " = " + headerObj.getSignature());

        Logger.logDebug("bug_body.status", " = " + body.status);
        Logger.logDebug("bug_body.referenceID", " = " + body.referenceID);

        call.enqueue(new Callback<ValidationRequestResult>() {
            @Override
            public void onFailure(Call<ValidationRequestResult> call, Throwable t) {
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ValidationRequestResult> call, Response<ValidationRequestResult> response) {
                hideLoading();

                if (response.isSuccessful() && 200 == response.code()) {

                    ValidationRequestResult data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }


    /**
     * Reads the time the contact list was last changed on the server. It uses the contact error
     * parser, like the other contact calls.
     */
    public void getContactUpdatedTime(final AccountParams params, final ResultListener<Object> callback) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/contact/lastUpdatedTime");

        // No HTTP method is set, as with the other read calls on the contact path.
        Call<ContactUpdatedTime> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).getContactUpdatedTime(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getSignature(),
                headerObj.getAuthorization());

        call.enqueue(new Callback<ContactUpdatedTime>() {
            @Override
            public void onFailure(Call<ContactUpdatedTime> call, Throwable t) {

                hideLoading();
                // As in deleteContact, the raw throwable message goes to the caller here, not a
                // localized string.
                callback.onFailure(t.getMessage());
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ContactUpdatedTime> call, Response<ContactUpdatedTime> response) {

                hideLoading();
                if (response.isSuccessful() && 200 == response.code()) {

                    ContactUpdatedTime data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseContactError(errorBody));
                }
            }
        });
    }


    /**
     * Posts a VCardRequestBody (consent and pid) to accept a virtual card request and returns a
     * CodeRes.
     */
    public void postVCardAcceptRequest(final AccountParams params, final VCardRequestBody body, final ResultListener<Object> callback) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/virtualCard/acceptRequest");

        headerObj.setHttpMethod("POST");

        // The authorization argument comes before signature, matching generateVCardUrl and
        // postDeviceToken.
        Call<CodeRes> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).postVCardAcceptRequest(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getAuthorization(),
                headerObj.getSignature(),
                body);

        Logger.logDebug("bug_userservice", " = postVCardAcceptanceRequest");
        Logger.logDebug("bug_header.getEmail", " = " + params.getEmail());
        Logger.logDebug("bug_header.getDate", " = " + headerObj.getDate());
        Logger.logDebug("bug_header.getAppId", " = " + headerObj.getAppId());
        Logger.logDebug("bug_header.getUid", " = " + headerObj.getUid());
        Logger.logDebug("bug_header.getSignature", " = " + headerObj.getSignature());
        Logger.logDebug("bug_body", " = " + body.consent + " , " + body.pid);

        call.enqueue(new Callback<CodeRes>() {
            @Override
            public void onFailure(Call<CodeRes> call, Throwable t) {
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CodeRes> call, Response<CodeRes> response) {
                // Loading is hidden before the result is examined, so the view is released whether
                // or not the body parses.
                hideLoading();

                if (response.isSuccessful() && 200 == response.code()) {

                    CodeRes data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));

                    // This debug line runs after callback.onFailure, so it still runs even if the
                    // caller's handler starts new work.
                    Logger.logDebug("bug_postVCardAcceptanceRequest", "" + errorBody);
                }
            }
        });
    }


    /**
     * Registers the given device token for the account with a POST to the devices path, signed
     * with the cid token. The token string goes to APIService unchanged.
     */
    public void postDeviceToken(final AccountParams params, final String deviceToken, final ResultListener<Object> callback) {
        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        ApiRequest headerObj = new ApiRequest(
                params.getCidToken(),
                params.getEmail(),
                "v1/devices");

        headerObj.setHttpMethod("POST");

        // Argument order has authorization before signature, as postVCardAcceptRequest and
        // generateVCardUrl do.
        Call<CodeRes> call = RetrofitProvider.getInstance(context).getRetrofit().create(APIService.class).postDeviceToken(
                headerObj.getContentType(),
                headerObj.getDate(),
                headerObj.getAppId(),
                headerObj.getUid(),
                headerObj.getAuthorization(),
                headerObj.getSignature(),
                deviceToken);

        Logger.logDebug("bug_userservice", " = postDeviceToken");
        Logger.logDebug("bug_header.getEmail", " = " + params.getEmail());
        Logger.logDebug("bug_header.getDate", " = " + headerObj.getDate());
        Logger.logDebug("bug_header.getAppId", " = " + headerObj.getAppId());
        Logger.logDebug("bug_header.getUid", " = " + headerObj.getUid());
        Logger.logDebug("bug_header.getSignature", " = " + headerObj.getSignature());

        Logger.logDebug("bug_deviceToken", " = " + deviceToken);

        call.enqueue(new Callback<CodeRes>() {
            @Override
            public void onFailure(Call<CodeRes> call, Throwable t) {
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CodeRes> call, Response<CodeRes> response) {
                hideLoading();

                if (response.isSuccessful() && 200 == response.code()) {

                    CodeRes data = response.body();
                    callback.onSuccess(data);
                } else {

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    callback.onFailure(MessageUtils.parseErrorDetail(errorBody));
                }
            }
        });
    }


    /**
     * Fetches one page of the document grid from a separate service and skips ApiRequest entirely.
     * Note that callback comes before the paging arguments in this signature. pageIndex, pageSize
     * and status are forwarded unchanged.
     */
    public void postGetDocumentGridData(final AccountParams params, final ResultListener<Object> callback, int pageIndex, int pageSize, String status) {

        if (params == null || TextUtils.isEmpty(params.getEmail())) {
            callback.onFailure(context.getString(R.string.error_empty_email));
            return;
        }

        showLoading();

        String authorization = "Basic ".concat(Base64.toBase64String(params.getEmail().concat(":").concat(params.getCidToken()).trim().getBytes(StandardCharsets.UTF_8)));
        // The User-Agent value is built from device information plus the email and is sent as its
        // own argument.
        String userAgent = CommonUtils.buildDeviceInfo(params.getEmail());

        Logger.logDebug("bug_doc_getDocumentGridDataMAAPI", "useragent= " + userAgent);
        Logger.logDebug("bug_getDocumentGridDataMAAPI_userAgent", "" + userAgent);

        // Uses the SignRetrofitProvider singleton instead of RetrofitProvider, and no date, app
        // id, uid or signature headers are sent.
        Call<DocumentResponseList2> call = SignRetrofitProvider.getInstance(context).getRetrofit().create(APIService.class)
                .postGetDocumentGridDataMAAPI(userAgent, authorization, pageIndex, pageSize, status);

        call.enqueue(new Callback<DocumentResponseList2>() {
            @Override
            public void onFailure(Call<DocumentResponseList2> call, Throwable t) {
                hideLoading();
                callback.onFailure(context.getString(R.string.error_internal));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<DocumentResponseList2> call, retrofit2.Response<DocumentResponseList2> response) {
                hideLoading();

                if (response.isSuccessful() && 200 == response.code()) {

                    DocumentResponseList2 data = response.body();

                    Logger.logDebug("bug_getDocumentGridDataMAAPI_isSuccessful", "" + new Gson().toJson(data));

                    callback.onSuccess(data);
                } else {

                    Logger.logDebug("bug_getDocumentGridDataMAAPI_isNotSuccessful", "response.code()= " + response.code() + " ; message= " + response.message());

                    String errorBody = MessageUtils.readStream(response.errorBody().byteStream());
                    // Errors are read with the contact parser here as well, not parseErrorDetail.
                    callback.onFailure(MessageUtils.parseContactError(errorBody));
                }
            }
        });
    }

    /**
     * Sets the text for the next showLoading. hideLoading puts the default back once that request
     * finishes, but only when a loading view exists; with a null view the custom text stays until
     * it is replaced.
     */
    public void setLoadingMessage(String message){
        loadingMessage = message;
    }


}
