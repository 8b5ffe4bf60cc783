/*
 * Declares the Retrofit contract for the app's web service. Each method maps one HTTP verb and
 * relative path to a typed Call, and Retrofit builds the implementation at runtime from these
 * annotations. Every value the server checks travels as a method argument, so callers supply the
 * date, ids, signature and token for each request, and nothing is kept between calls. The v1 paths
 * take Date (or X-Date) with X-Wcis-Application-Id, X-Wcis-Uid and X-Wcis-Signature, while the api
 * paths take X-Date, X-APP-ID, X-UID and X-Signature, and some of them also take X-Version or
 * X-Wcis-Session-Token. The PdfSign grid query uses neither header family, and parameter order
 * differs between methods, so each call must follow its own signature.
 */
package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

import com.google.gson.JsonObject;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.VallaLia;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.app.model.DocumentModel;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.health.model.Code;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.CodeRes;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.ActiveCodeParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.EmailParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.ForgotResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.LoginParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.ResendEmailVerifyResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.VerifyEmailResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateRequestV2;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.CertificateResponseList;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.ListVallaLiaResp;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.ListBasicCertResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.RevokeRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.SecureLoginRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.SecureLoginResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.TemplateAdvancedCerResponseList;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact.ContactResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact.ContactUpdatedTime;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact.DeleteContactsRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.contact.ListContactResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.DeviceRegisterResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.DocumentWKResponseList;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.InitialRequestParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.RejectedDocResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.SignCompleteParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.SignDocCompletedResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document.SignDocInitialResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.document2.DocumentResponseList2;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.KycParamResp;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.PaymentBody;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.PaymentResp;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.DalleFenBody;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.ValidationRequestResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.ProfileResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.UpdateProfileResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.vcard.VCardRequestBody;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.vcard.VCardUrlRes;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each method returns an unexecuted Call. Nothing is sent until the caller runs execute() or
 * enqueue(), and a Call can run only once, so a retry needs clone(). A non-2xx reply still yields
 * a Response, with body() null and the payload in errorBody(), so callers must check
 * isSuccessful() before they read the typed result.
 */
public interface APIService {

    /**
     * Takes no Authorization header, as with createAccount and forgotPassword, and is the only v1
     * call here that also sends User-Agent. Retrofit parses the Content-Type argument as a media
     * type and puts it in place of the type the converter gives the LoginParams body, so a
     * malformed value fails while the request is being built, before anything is sent.
     */
    @POST("v1/login")
    Call<Account> login(@Header("Content-Type") String contentType,
                             @Header("Date") String date,
                             @Header("User-Agent") String user_agent,
                             @Header("X-Wcis-Application-Id") String accountId,
                             @Header("X-Wcis-Uid") String usrUid,
                             @Header("X-Wcis-Signature") String signature,
                             @Body LoginParams loginParams);

    /**
     * Shares POST v1/emailverification with verifyEmail. The two differ only in body type
     * (ActiveCodeParams versus EmailParams) and in how the reply is parsed (Account versus
     * ResendEmailVerifyResult). Editing the path on one of them leaves the other on the old URL.
     */
    @POST("v1/emailverification")
    Call<Account> activeCode(@Header("Content-Type") String contentType,
                            @Header("Date") String date,
                            @Header("X-Wcis-Application-Id") String accountId,
                            @Header("X-Wcis-Uid") String usrUid,
                            @Header("X-Wcis-Signature") String signature,
                            @Header("Authorization") String authorization,
                            @Body ActiveCodeParams activeCodeParams);

    /**
     * Posts an AccountRequest to v1/account with no Authorization header. The reply is parsed as
     * AccountResult, not the Account type that login and activeCode return, so the results of
     * these calls are not interchangeable.
     */
    @POST("v1/account")
    Call<AccountResult> createAccount(@Header("Content-Type") String contentType,
                                  @Header("Date") String date,
                                  @Header("X-Wcis-Application-Id") String accountId,
                                  @Header("X-Wcis-Uid") String usrUid,
                                  @Header("X-Wcis-Signature") String signature,
                                  @Body AccountRequest accountRequest);


    /**
     * Takes the same EmailParams body as verifyEmail but sends it to v1/requestpasswordreset, and
     * unlike verifyEmail it takes no Authorization header.
     */
    @POST("v1/requestpasswordreset")
    Call<ForgotResult> forgotPassword(@Header("Content-Type") String contentType,
                                      @Header("Date") String date ,
                                      @Header("X-Wcis-Application-Id") String accountId,
                                      @Header("X-Wcis-Uid") String usrUid,
                                      @Header("X-Wcis-Signature") String signature,
                                      @Body EmailParams emailParams);


    /**
     * Posts EmailParams to the same v1/emailverification path as activeCode, with Authorization,
     * and parses the reply as ResendEmailVerifyResult.
     */
    @POST("v1/emailverification")
    Call<ResendEmailVerifyResult> verifyEmail(@Header("Content-Type") String contentType,
                                              @Header("Date") String date,
                                              @Header("X-Wcis-Application-Id") String accountId,
                                              @Header("X-Wcis-Uid") String usrUid,
                                              @Header("X-Wcis-Signature") String signature,
                                              @Header("Authorization") String authorization,
                                              @Body EmailParams emailParams);

    /**
     * A GET with no body, so Retrofit sends the Content-Type argument as a plain header. The path
     * is v1/verifyEmail, which is not the v1/emailverification path used by the two posts above.
     */
    @GET("v1/verifyEmail")
    Call<VerifyEmailResult> checkVerifyEmail(@Header("Content-Type") String contentType,
                                             @Header("Date") String date,
                                             @Header("X-Wcis-Application-Id") String accountId,
                                             @Header("X-Wcis-Uid") String usrUid,
                                             @Header("X-Wcis-Signature") String signature,
                                             @Header("Authorization") String authorization);


    /**
     * Posts a SecureLoginRequest and parses a SecureLoginResponse. secureLoginQRCode sends the
     * same body type to v1/authenqrcode but returns the raw ResponseBody.
     */
    @POST("v1/approvalcode")
    Call<SecureLoginResponse> approvalCodeSecureLogin(@Header("Content-Type") String contentType,
                                                      @Header("Date") String date,
                                                      @Header("X-Wcis-Application-Id") String accountId,
                                                      @Header("X-Wcis-Uid") String usrUid,
                                                      @Header("X-Wcis-Signature") String signature,
                                                      @Header("Authorization") String authorization,
                                                      @Body SecureLoginRequest secureLoginRequest);

    /**
     * Retrofit formats the int certId with String.valueOf into the path, so certId 42 requests
     * v1/certificate/42. A negative id is sent with its minus sign, for example v1/certificate/-1.
     */
    @GET("v1/certificate/{certId}")
    Call<CertificateResponse> fetchCertificateDetail(@Header("Content-Type") String contentType,
                                                     @Header("Date") String date,
                                                     @Header("X-Wcis-Application-Id") String accountId,
                                                     @Header("X-Wcis-Uid") String usrUid,
                                                     @Header("X-Wcis-Signature") String signature,
                                                     @Header("Authorization") String authorization,
                                                     @Path("certId") int certId);

    /**
     * One of two v1 calls, along with fetchBasicCertificateS, that send X-Date instead of Date.
     * Code that builds headers the same way for every v1 call must map the date to X-Date for
     * these two. There is no body and no path argument.
     */
    @GET("v1/certificate/advanced")
    Call<ListVallaLiaResp> fetchAdvancedCertificates(@Header("Content-Type") String contentType,
                                                        @Header("X-Date") String xDate,
                                                        @Header("X-Wcis-Application-Id") String accountId,
                                                        @Header("X-Wcis-Uid") String usrUid,
                                                        @Header("X-Wcis-Signature") String signature,
                                                        @Header("Authorization") String authorization);

    /**
     * Same header names and order as fetchAdvancedCertificates, but reads v1/certificate/free and
     * parses the reply as ListBasicCertResponse.
     */
    @GET("v1/certificate/free")
    Call<ListBasicCertResponse> fetchBasicCertificateS(@Header("Content-Type") String contentType,
                                                       @Header("X-Date") String xDate,
                                                       @Header("X-Wcis-Application-Id") String accountId,
                                                       @Header("X-Wcis-Uid") String usrUid,
                                                       @Header("X-Wcis-Signature") String signature,
                                                       @Header("Authorization") String authorization);

    /**
     * Uses the api header family plus X-Wcis-Session-Token and User-Agent, but no X-Version. docId
     * is a String path value that Retrofit percent-encodes, so a value such as a/b is sent as
     * a%2Fb and stays one path segment.
     */
    @GET("api/request/detail/{docId}")
    Call<DocumentModel> fetchDocumentDetail(@Header("Content-Type") String contentType,
                                            @Header("X-Date") String xDate,
                                            @Header("X-APP-ID") String accountId,
                                            @Header("X-UID") String usrUid,
                                            @Header("X-Wcis-Session-Token") String session_token,
                                            @Header("X-Signature") String xSignature,
                                            @Header("User-Agent") String user_agent,
                                            @Header("Authorization") String authorization,
                                            @Path("docId") String docId);


    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Header("X-Date") String xDate,
                                                      @Header("X-APP-ID") String accountId,
                                                      @Header("X-UID") String usrUid,
                                                      @Header("X-Signature") String signature,
                                                      @Header("X-Version") String version,
                                                      @Header("User-Agent") String userAgent,
                                                      @Header("Authorization") String authorization,
                                                      @Url String url);

    /**
     * Sends an org.json JSONObject as the body, while the V2 variant below sends a typed
     * CertificateRequestV2. Both parse the reply as CertificateModel.
     */
    @POST("v1/certificate/pkcs12")
    Call<CertificateModel> registerNewPKCS12(@Header("Content-Type") String contentType,
                                             @Header("Date") String date,
                                             @Header("X-Wcis-Application-Id") String accountId,
                                             @Header("X-Wcis-Uid") String usrUid,
                                             @Header("X-Wcis-Signature") String signature,
                                             @Header("Authorization") String authorization,
                                             @Body JSONObject jsonObject);

    /**
     * The /v2 path with a typed CertificateRequestV2 body. requestNewAdvancedCerP12 and
     * fetchCertificateFreeNoSmime also send this body type.
     */
    @POST("v1/certificate/pkcs12/v2")
    Call<CertificateModel> registerNewPKCS12V2(@Header("Content-Type") String contentType,
                                                @Header("Date") String date,
                                                @Header("X-Wcis-Application-Id") String accountId,
                                                @Header("X-Wcis-Uid") String usrUid,
                                                @Header("X-Wcis-Signature") String signature,
                                                @Header("Authorization") String authorization,
                                                @Body CertificateRequestV2 certificateRequest2);

    /**
     * Here Authorization comes before X-Wcis-Signature, the reverse of the certificate calls
     * around it. Both are Strings, so swapping the arguments still compiles but sends each value
     * under the other header name. The reply is parsed as VallaLia rather than CertificateModel.
     */
    @POST("v1/certificate/advanced/pkcs12")
    Call<VallaLia> requestNewAdvancedCerP12(@Header("Content-Type") String contentType,
                                                @Header("Date") String date,
                                                @Header("X-Wcis-Application-Id") String accountId,
                                                @Header("X-Wcis-Uid") String usrUid,
                                                @Header("Authorization") String authorization,
                                                @Header("X-Wcis-Signature") String signature,
                                                @Body CertificateRequestV2 certificateRequest2);


    /**
     * The api-family certificate lookup, keyed by the cidKeyOwner path segment and sending
     * X-Version and User-Agent. It parses CertificateResponseList, not the v1 certificate list
     * types above.
     */
    @GET("api/certificate/{cidKeyOwner}")
    Call<CertificateResponseList> fetchCertificates(@Header("Content-Type") String contentType,
                                                    @Header("X-Date") String xDate,
                                                    @Header("X-APP-ID") String accountId,
                                                    @Header("X-UID") String usrUid,
                                                    @Header("X-Signature") String signature,
                                                    @Header("X-Version") String version,
                                                    @Header("User-Agent") String userAgent,
                                                    @Header("Authorization") String authorization,
                                                    @Path("cidKeyOwner") String cidKeyOwner);

    /**
     * Reads the profile with a GET on v1/account/profile. updateProfile posts a Profile to the
     * same path, so the HTTP verb alone decides between reading and writing.
     */
    @GET("v1/account/profile")
    Call<ProfileResponse> getProfile(@Header("Content-Type") String contentType,
                                     @Header("Date") String date,
                                     @Header("X-Wcis-Application-Id") String accountId,
                                     @Header("X-Wcis-Uid") String usrUid,
                                     @Header("X-Wcis-Signature") String signature,
                                     @Header("Authorization") String authorization);



    /**
     * Authorization again comes before X-Wcis-Signature, as in generateVCardUrl and
     * postDeviceToken. The reply is the CodeRes type that postDeviceToken also returns.
     */
    @POST("v1/virtualCard/acceptRequest")
    Call<CodeRes> postVCardAcceptRequest(@Header("Content-Type") String contentType,
                                     @Header("Date") String date,
                                     @Header("X-Wcis-Application-Id") String accountId,
                                     @Header("X-Wcis-Uid") String usrUid,
                                     @Header("Authorization") String authorization,
                                     @Header("X-Wcis-Signature") String signature,
                                     @Body VCardRequestBody vCardRequestBody);

    /**
     * A GET under the virtualCard path with no body or query that parses VCardUrlRes. Its argument
     * order matches postVCardAcceptRequest without the body.
     */
    @GET("v1/virtualCard/generateUrl")
    Call<VCardUrlRes> generateVCardUrl(@Header("Content-Type") String contentType,
                                 @Header("Date") String date,
                                 @Header("X-Wcis-Application-Id") String accountId,
                                 @Header("X-Wcis-Uid") String usrUid,
                                 @Header("Authorization") String authorization,
                                 @Header("X-Wcis-Signature") String signature);


    @POST("v1/devices")
    Call<CodeRes> postDeviceToken(@Header("Content-Type") String contentType,
                               @Header("Date") String date,
                               @Header("X-Wcis-Application-Id") String accountId,
                               @Header("X-Wcis-Uid") String usrUid,
                               @Header("Authorization") String authorization,
                               @Header("X-Wcis-Signature") String signature,
                               @Header("X-Wcis-Device-Token") String deviceToken);


    /**
     * Posts a JSONObject to v1/certificate/advanced/validated. registerAdvancedProCertificate has
     * the identical argument list and differs only in its validatedpro path, so the path is the
     * only thing that separates the two.
     */
    @POST("v1/certificate/advanced/validated")
    Call<CertificateModel> registerAdvancedCertificate(@Header("Content-Type") String contentType,
                                                       @Header("Date") String date,
                                                       @Header("X-Wcis-Application-Id") String accountId,
                                                       @Header("X-Wcis-Uid") String usrUid,
                                                       @Header("X-Wcis-Signature") String signature,
                                                       @Header("Authorization") String authorization,
                                                       @Body JSONObject jsonObject);

    /**
     * Same arguments and CertificateModel reply as registerAdvancedCertificate, sent to the
     * validatedpro path.
     */
    @POST("v1/certificate/advanced/validatedpro")
    Call<CertificateModel> registerAdvancedProCertificate(@Header("Content-Type") String contentType,
                                                             @Header("Date") String date,
                                                             @Header("X-Wcis-Application-Id") String accountId,
                                                             @Header("X-Wcis-Uid") String usrUid,
                                                             @Header("X-Wcis-Signature") String signature,
                                                             @Header("Authorization") String authorization,
                                                             @Body JSONObject jsonObject);

    @POST("v1/certificate/revoke")
    Call<ResponseBody> revokeCertificate(@Header("Content-Type") String contentType,
                                         @Header("Date") String date,
                                         @Header("X-Wcis-Application-Id") String accountId,
                                         @Header("X-Wcis-Uid") String usrUid,
                                         @Header("X-Wcis-Signature") String signature,
                                         @Header("Authorization") String authorization,
                                         @Body RevokeRequest revokeRequest);

    /**
     * Despite its name, this is a POST that carries a CertificateRequestV2 body, and it parses the
     * reply as CertificateModel.
     */
    @POST("v1/certificate/freeNoSmime")
    Call<CertificateModel> fetchCertificateFreeNoSmime(@Header("Content-Type") String contentType,
                                                       @Header("Date") String date,
                                                       @Header("X-Wcis-Application-Id") String accountId,
                                                       @Header("X-Wcis-Uid") String usrUid,
                                                       @Header("X-Wcis-Signature") String signature,
                                                       @Header("Authorization") String authorization,
                                                       @Body CertificateRequestV2 certificateRequest);

    /**
     * Shares its header list and order with signCompleteDocument and fetchDocumentDetail: session
     * token before X-Signature, then User-Agent and Authorization. The body is
     * InitialRequestParams and the reply is parsed as SignDocInitialResult.
     */
    @POST("api/sign/initialize/sha256")
    Call<SignDocInitialResult> signInitializeDocument(@Header("Content-Type") String contentType,
                                                      @Header("X-Date") String xDate,
                                                      @Header("X-APP-ID") String accountId,
                                                      @Header("X-UID") String usrUid,
                                                      @Header("X-Wcis-Session-Token") String session_token,
                                                      @Header("X-Signature") String xSignature,
                                                      @Header("User-Agent") String user_agent,
                                                      @Header("Authorization") String authorization,
                                                      @Body InitialRequestParams initialRequestParams);

    /**
     * Same headers as signInitializeDocument, with SignCompleteParams as the body and
     * SignDocCompletedResult as the reply. Both paths end in sha256.
     */
    @POST("api/sign/complete/sha256")
    Call<SignDocCompletedResult> signCompleteDocument(@Header("Content-Type") String contentType,
                                                      @Header("X-Date") String xDate,
                                                      @Header("X-APP-ID") String accountId,
                                                      @Header("X-UID") String usrUid,
                                                      @Header("X-Wcis-Session-Token") String session_token,
                                                      @Header("X-Signature") String xSignature,
                                                      @Header("User-Agent") String user_agent,
                                                      @Header("Authorization") String authorization,
                                                      @Body SignCompleteParams completeParams);

    /**
     * Sends X-Signature with X-Version and User-Agent but no session token. cidKeyOwner fills the
     * last path segment, so owner1 gives api/signingrequest/owner1.
     */
    @GET("api/signingrequest/{cidKeyOwner}")
    Call<DocumentWKResponseList> fetchPendingDocuments(@Header("Content-Type") String contentType,
                                                       @Header("X-Date") String xDate,
                                                       @Header("X-APP-ID") String accountId,
                                                       @Header("X-UID") String usrUid,
                                                       @Header("X-Signature") String signature,
                                                       @Header("X-Version") String version,
                                                       @Header("User-Agent") String userAgent,
                                                       @Header("Authorization") String authorization,
                                                       @Path("cidKeyOwner") String cidKeyOwner);

    /**
     * requester fills the middle segment, so r1 gives api/signingrequest/r1/sender. The reply type
     * is the same as for fetchPendingDocuments, so one parser handles both lists.
     */
    @GET("api/signingrequest/{requester}/sender")
    Call<DocumentWKResponseList> fetchSentDocuments(@Header("Content-Type") String contentType,
                                                    @Header("X-Date") String xDate,
                                                    @Header("X-APP-ID") String accountId,
                                                    @Header("X-UID") String usrUid,
                                                    @Header("X-Signature") String signature,
                                                    @Header("X-Version") String version,
                                                    @Header("User-Agent") String userAgent,
                                                    @Header("Authorization") String authorization,
                                                    @Path("requester") String requester);

    /**
     * Takes a Gson JsonObject body, unlike the org.json JSONObject used by the v1 certificate
     * posts. Both types are imported and they are not interchangeable at the call site.
     */
    @POST("api/device/register")
    Call<DeviceRegisterResponse> deviceRegister(@Header("Content-Type") String contentType,
                                                @Header("X-Date") String xDate,
                                                @Header("X-APP-ID") String accountId,
                                                @Header("X-UID") String usrUid,
                                                @Header("X-Signature") String signature,
                                                @Header("X-Version") String version,
                                                @Header("User-Agent") String userAgent,
                                                @Header("Authorization") String authorization,
                                                @Body JsonObject jsonObject);

    /**
     * Approval sends no session token while rejectDocument does. Approval returns a raw
     * ResponseBody while rejection parses RejectedDocResult.
     */
    @POST("api/signingrequest/approve")
    Call<ResponseBody> approveDocument(@Header("Content-Type") String contentType,
                                         @Header("X-Date") String xDate,
                                         @Header("X-APP-ID") String accountId,
                                         @Header("X-UID") String usrUid,
                                         @Header("X-Signature") String signature,
                                         @Header("X-Version") String version,
                                         @Header("User-Agent") String userAgent,
                                         @Header("Authorization") String authorization,
                                         @Body JsonObject jsonObject);

    /**
     * The only api call that takes both X-Wcis-Session-Token and X-Version. It has nine String
     * parameters before the body, so a misplaced argument still compiles, and callers must follow
     * this exact order.
     */
    @POST("api/signingrequest/reject")
    Call<RejectedDocResult> rejectDocument(@Header("Content-Type") String contentType,
                                         @Header("X-Date") String xDate,
                                         @Header("X-APP-ID") String accountId,
                                         @Header("X-UID") String usrUid,
                                         @Header("X-Wcis-Session-Token") String session_token,
                                         @Header("X-Signature") String xSignature,
                                         @Header("X-Version") String version,
                                         @Header("User-Agent") String userAgent,
                                         @Header("Authorization") String authorization,
                                         @Body JsonObject jsonObject);

    /**
     * Reads KycParamResp with a bodyless GET. Like the other validationRequest calls, it uses the
     * plain v1 order with the signature before Authorization.
     */
    @GET("v1/account/validationRequest/params")
    Call<KycParamResp> fetchKycParam(@Header("Content-Type") String contentType,
                                     @Header("Date") String date,
                                     @Header("X-Wcis-Application-Id") String accountId,
                                     @Header("X-Wcis-Uid") String usrUid,
                                     @Header("X-Wcis-Signature") String signature,
                                     @Header("Authorization") String authorization);

    /**
     * This GET and the POST in postPaymentDetail share v1/account/validationRequest/payment. The
     * verb decides between reading a PaymentResp and submitting a PaymentBody.
     */
    @GET("v1/account/validationRequest/payment")
    Call<PaymentResp> fetchPayments(@Header("Content-Type") String contentType,
                                     @Header("Date") String date,
                                     @Header("X-Wcis-Application-Id") String accountId,
                                     @Header("X-Wcis-Uid") String usrUid,
                                     @Header("X-Wcis-Signature") String signature,
                                     @Header("Authorization") String authorization);

    /**
     * Submits a PaymentBody and parses the reply as ValidationRequestResult, the same type that
     * getValidationRequest returns.
     */
    @POST("v1/account/validationRequest/payment")
    Call<ValidationRequestResult> postPaymentDetail(@Header("Content-Type") String contentType,
                                         @Header("Date") String date,
                                         @Header("X-Wcis-Application-Id") String accountId,
                                         @Header("X-Wcis-Uid") String usrUid,
                                         @Header("X-Wcis-Signature") String signature,
                                         @Header("Authorization") String authorization,
                                         @Body PaymentBody paymentBody);


    @POST("PdfSign/GetDocumentGridDataMAAPI")
    Call<DocumentResponseList2> postGetDocumentGridDataMAAPI(@Header("User-Agent") String userAgent,
                                                             @Header("Authorization") String authorization,
                                                        @Query("skip") int skip,
                                                        @Query("take") int take,
                                                        @Query("sort") String sort);

    /**
     * Reports a DalleFenBody to the validation request. The reply type is the same as in
     * postPaymentDetail and getValidationRequest.
     */
    @POST("v1/account/validationRequest/shuftiProKYC")
    Call<ValidationRequestResult> postDalleFenStatus(@Header("Content-Type") String contentType,
                                                           @Header("Date") String date,
                                                           @Header("X-Wcis-Application-Id") String accountId,
                                                           @Header("X-Wcis-Uid") String usrUid,
                                                           @Header("X-Wcis-Signature") String signature,
                                                           @Header("Authorization") String authorization,
                                                           @Body DalleFenBody dalleFenBody);

    /**
     * A bodyless GET on the validationRequest root. Its result type is shared with the payment and
     * DalleFen posts.
     */
    @GET("v1/account/validationRequest")
    Call<ValidationRequestResult> getValidationRequest(@Header("Content-Type") String contentType,
                                         @Header("Date") String date,
                                         @Header("X-Wcis-Application-Id") String accountId,
                                         @Header("X-Wcis-Uid") String usrUid,
                                         @Header("X-Wcis-Signature") String signature,
                                         @Header("Authorization") String authorization);

    @POST("v1/authenqrcode")
    Call<ResponseBody> secureLoginQRCode(@Header("Content-Type") String contentType,
                                               @Header("Date") String date,
                                               @Header("X-Wcis-Application-Id") String accountId,
                                               @Header("X-Wcis-Uid") String usrUid,
                                               @Header("X-Wcis-Signature") String signature,
                                               @Header("Authorization") String authorization,
                                               @Body SecureLoginRequest secureLoginRequest);

    /**
     * The body is a List of WiseContact serialized as one array, so many contacts go in a single
     * request. updateContacts sends the same shape with PUT.
     */
    @POST("v1/contact")
    Call<ListContactResponse> addContacts(@Header("Content-Type") String contentType,
                                             @Header("Date") String date,
                                             @Header("X-Wcis-Application-Id") String accountId,
                                             @Header("X-Wcis-Uid") String usrUid,
                                             @Header("X-Wcis-Signature") String signature,
                                             @Header("Authorization") String authorization,
                                             @Body List<WiseContact> contacts);

    /**
     * The Java parameter size is sent under the query name limit, so page 2 with size 50 builds
     * v1/contact?page=2&limit=50. Both ints are always present.
     */
    @GET("v1/contact")
    Call<ListContactResponse> getContacts(@Header("Content-Type") String contentType,
                                             @Header("Date") String date,
                                             @Header("X-Wcis-Application-Id") String accountId,
                                             @Header("X-Wcis-Uid") String usrUid,
                                             @Header("X-Wcis-Signature") String signature,
                                             @Header("Authorization") String authorization,
                                             @Query("page") int page,
                                          @Query("limit") int size);


    /**
     * Bulk delete is a POST to v1/contact/delete with a DeleteContactsRequest body, while the
     * single and clean deletes below use the DELETE verb. All three parse the reply as Code.
     */
    @POST("v1/contact/delete")
    Call<Code> deleteContacts(@Header("Content-Type") String contentType,
                                                    @Header("Date") String date,
                                                    @Header("X-Wcis-Application-Id") String accountId,
                                                    @Header("X-Wcis-Uid") String usrUid,
                                                    @Header("X-Wcis-Signature") String signature,
                                                    @Header("Authorization") String authorization,
                                                    @Body DeleteContactsRequest deleteContactsRequest);

    /**
     * DELETE on the fixed path v1/contact/clean. deleteContact never builds this URL, because its
     * id is an int and so never renders as the word clean.
     */
    @DELETE("v1/contact/clean")
    Call<Code> deleteAllContacts(@Header("Content-Type") String contentType,
                                 @Header("Date") String date,
                                 @Header("X-Wcis-Application-Id") String accountId,
                                 @Header("X-Wcis-Uid") String usrUid,
                                 @Header("X-Wcis-Signature") String signature,
                                 @Header("Authorization") String authorization);


    /**
     * id 7 builds v1/contact/7. deleteContact uses the same URL with the DELETE verb.
     */
    @GET("v1/contact/{id}")
    Call<ContactResponse> getContact(@Header("Content-Type") String contentType,
                               @Header("Date") String date,
                               @Header("X-Wcis-Application-Id") String accountId,
                               @Header("X-Wcis-Uid") String usrUid,
                               @Header("X-Wcis-Signature") String signature,
                               @Header("Authorization") String authorization,
                                     @Path("id") int id);

    /**
     * A bodyless GET that parses ContactUpdatedTime. The lastUpdatedTime segment is literal text,
     * not an id placeholder.
     */
    @GET("v1/contact/lastUpdatedTime")
    Call<ContactUpdatedTime> getContactUpdatedTime(@Header("Content-Type") String contentType,
                              @Header("Date") String date,
                              @Header("X-Wcis-Application-Id") String accountId,
                              @Header("X-Wcis-Uid") String usrUid,
                              @Header("X-Wcis-Signature") String signature,
                              @Header("Authorization") String authorization);

    /**
     * Removes one contact through its int id in the path and parses the reply as Code, like the
     * other two delete calls.
     */
    @DELETE("v1/contact/{id}")
    Call<Code> deleteContact(@Header("Content-Type") String contentType,
                                     @Header("Date") String date,
                                     @Header("X-Wcis-Application-Id") String accountId,
                                     @Header("X-Wcis-Uid") String usrUid,
                                     @Header("X-Wcis-Signature") String signature,
                                     @Header("Authorization") String authorization,
                                     @Path("id") int id);


    /**
     * A PUT with the same list body and reply type as addContacts, so only the verb separates
     * creating contacts from updating them.
     */
    @PUT("v1/contact")
    Call<ListContactResponse> updateContacts(@Header("Content-Type") String contentType,
                                                @Header("Date") String date,
                                                @Header("X-Wcis-Application-Id") String accountId,
                                                @Header("X-Wcis-Uid") String usrUid,
                                                @Header("X-Wcis-Signature") String signature,
                                                @Header("Authorization") String authorization,
                                                @Body List<WiseContact> contacts);


    /**
     * Posts the Profile to the same path that getProfile reads and parses the reply as
     * UpdateProfileResponse rather than ProfileResponse.
     */
    @POST("v1/account/profile")
    Call<UpdateProfileResponse> updateProfile(@Header("Content-Type") String contentType,
                                             @Header("Date") String date,
                                             @Header("X-Wcis-Application-Id") String accountId,
                                             @Header("X-Wcis-Uid") String usrUid,
                                             @Header("X-Wcis-Signature") String signature,
                                             @Header("Authorization") String authorization,
                                             @Body Profile profile);

    /**
     * Authorization comes before X-Wcis-Signature here, as in the virtualCard calls, so callers
     * must not reuse the argument order of the other certificate reads.
     */
    @GET("v1/certificate/advanced/templates")
    Call<TemplateAdvancedCerResponseList> getAdvancedCerTemplateListId(@Header("Content-Type") String contentType,
                                                            @Header("Date") String date,
                                                            @Header("X-Wcis-Application-Id") String accountId,
                                                            @Header("X-Wcis-Uid") String usrUid,
                                                            @Header("Authorization") String authorization,
                                                            @Header("X-Wcis-Signature") String signature);



}
