/*
 * Main screen of the app: it hosts fragments in one container behind a slide-out drawer menu and
 * runs secure login, document signing prompts and certificate upkeep. Setup runs in stages. After
 * injection, push extras are read and the profile loads in the background. Once the layout exists,
 * the drawer is built, the home fragment is shown, certificates are synced, and a pending deep
 * link or login intent is handled. A secure login signs the scanned or received content with the
 * stored certificate and posts it, then publishes an AppLoginResult to the application.
 * Pending-login fields survive recreation through the saved instance state, and the push receiver
 * only listens between onResume and onPause.
 */
package com.elnovik.wisesign.seychelles.app.activity.home;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.token.TokenRepository;
import app.ui.adapter.DuoOptionAdapter;
import app.vallalia.VallaLiaFragment_;
import app.vallalia.CertificateTabsFragment_;
import ui.help.HelpFragment_;
import app.ui.home.HomeFragment;
import app.ui.home.HomeFragment_;
import app.profile.ProfileFragment;
import app.profile.ProfileFragment_;
import app.settings.SettingsFragment_;
import app.share.ShareFragment_;
import app.ui.card.VirtualCardFragment_;
import app.callback.MessageListener;
import app.callback.ResultListener;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.apps.authenticator.AuthenticatorActivity;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authen.LoginActivity_;
import com.elnovik.wisesign.seychelles.app.activity.authentication.biometric.BiometricAuthenticator;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.WebDocumentFragment;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.DocumentListFragment_;
import com.elnovik.wisesign.seychelles.app.activity.home.document2.WebDocumentFragment_;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.AppLoginResult;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.help.DocumentListCache;
import com.elnovik.wisesign.seychelles.help.ECertificateStatus;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.app.activity.home.contact.ContactFragment_;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.APIService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.ApiRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.CertificateWebService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.RetrofitProvider;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.ListBasicCertResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.SecureLoginRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.SecureLoginResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.BasicInfo;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Email;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Esign;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Group;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Organization;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.ProfileResponse;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.vcard.VCardRequestBody;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.PermissionUtils;
import com.elnovik.wisesign.seychelles.utils.IdGenerator;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.OcspCertificateTask;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.drawer.toggle.DrawerToggle;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;
import com.elnovik.wisesign.seychelles.view.slidemenu.views.DuoDrawerLayout;
import com.elnovik.wisesign.seychelles.view.slidemenu.views.DuoMenuView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.bouncycastle.util.encoders.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_main)
public class MainActivity extends WiseBillingActivity implements MessageListener, DuoMenuView.OnMenuClickListener {


  /**
   * Injected shared preferences. They supply the session token, email, user id and role, and
   * receive the profile fields written by saveProfile.
   */
  @Pref
  VirtualTokenPrefs prefs;
  @Bean
  DocumentListCache appStorage;
  /**
   * Drawer titles. setupMenu compares their count with the resource array to decide whether to
   * rebuild, and onMenuItemClick reads a title by click position.
   */
  private ArrayList<String> menuItems = new ArrayList<>();
  /**
   * True while updateCertificates waits on requestBasicCertificates with no stored basic
   * certificate. It is reset in that request's failure callback and at the end of its success
   * callback.
   */
  public boolean isCreatingCert = false;
  /**
   * Set from push extras or onNewIntent. It is true only for a non-empty docAlias and makes
   * openSignDocument run.
   */
  private boolean hasDocAlias;
  private String docAlias;
  private String requestMessage;

  private String docTitle;
  private String requestTitle;
  private DuoOptionAdapter menuAdapter;
  /**
   * Last document web fragment, made by openSignDocument or passed to setCurrentFragment.
   * showCurrentFragment re-shows it, and the storage-permission paths call downloadBlob on it.
   */
  private WebDocumentFragment_ currentFragment;
  private IntentFilter receiverFilter;
  private CertificateWebService webService;
  /**
   * Secure-login content waiting for a certificate. It is stored from approveSecureLogin's dialog,
   * saved in onSaveInstanceState and consumed by onCertificateReady.
   */
  private String ccCode;
  /**
   * Whether the pending login should publish an AppLoginResult once it is resumed.
   */
  private boolean returnAuthResult = false;
  /**
   * Result of registerPushIfNeeded. When false, registration is tried again after the profile
   * loads.
   */
  private boolean hasPasscode = false;
  private String loginName;
  /**
   * Null until onViewsReady, because its constructor looks up views in the inflated layout.
   */
  private DrawerViews drawerViews;
  /**
   * Filled from the repository in onViewsReady or rebuilt by saveProfile. The certificate
   * callbacks read its user id when storing models.
   */
  private Account account;

  /**
   * Signs scanned content with the current certificate and returns the request, or null after
   * showing a dialog. That happens when no certificate is stored or signing yields nothing.
   * Pressing OK opens the certificate tabs. The dialog text switches to the "_pass" variant when
   * the repository already counts signed certificate models.
   */
  private SecureLoginRequest buildLoginRequest(String content) {
    final CertificateModel certificateModel = TokenRepository.getInstance(this).getCertificateModel();
    if (certificateModel == null) {
      Fragment certFragment = new CertificateTabsFragment_();
      Bundle bundle = new Bundle();
      bundle.putInt("selectedTabIdx", 0);
      certFragment.setArguments(bundle);
      String message = getString(R.string.cer_secure_identity_require);
      if (TokenRepository.getInstance(this).countSignedCertificateModels() > 0) message = getString(R.string.cer_secure_identity_require_pass);
      showDialogWithCallback(getString(R.string.dialog_title),
          message,
          new DialogUtils.OkListener() {
            @Override
            public void onOk() {
              showFragment(certFragment, false);
            }

          });
      return null;
    }
    String certId = certificateModel.getCertId();
    // By its use here, index 0 holds the hex signature and index 1 the Base64 form.
    String[] data = CertificateUtils.signData(content, certificateModel);
    if (data == null) {
      // Same prompt as above, shown when signing fails even though a certificate exists.
      Fragment certFragment = new CertificateTabsFragment_();
      new Bundle().putInt("selectedTabIdx", 0);
      String message = getString(R.string.cer_secure_identity_require);
      if (TokenRepository.getInstance(this).countSignedCertificateModels() > 0) message = getString(R.string.cer_secure_identity_require_pass);
      showDialogWithCallback(getString(R.string.dialog_title),
          message,
          new DialogUtils.OkListener() {
            @Override
            public void onOk() {
              showFragment(certFragment, false);
            }

          });

      return null;
    }
    String signatureBase64 = data[1];
    String signatureHex = data[0];;
    String encodedCard = certificateModel.getSerialNumber();
    // The request carries the raw content, the certificate id and both signature encodings. The
    // server side checks them together.
    return new SecureLoginRequest(content, certId, signatureBase64, signatureHex);
  }

  /**
   * Local broadcast receiver registered in onResume and unregistered in onPause, so pushes are
   * only acted on while this screen is in front and isLocked() returns false. The filter also
   * lists "action request sign doc", which matches neither branch here, so that action is received
   * without effect.
   */
  BroadcastReceiver pushReceiver  = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      // Virtual card consent: both dialog buttons post a reply, "Yes" or "No", with the pid from
      // the push, so the request is answered either way.
      if(intent.getAction().equals("Virtual Card acceptance request") && !isLocked()){

        final AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
        final AccountWebClient accountWebClient = new AccountWebClient(MainActivity.this,MainActivity.this);
        final VCardRequestBody vCardRequest = new VCardRequestBody();
        vCardRequest.pid = intent.getStringExtra("vcard_pid");
        DialogUtils.showYesNoDialogFromRes(
            MainActivity.this,
            R.string.vcard_acceptance_request,
            R.string.message_request_allow_view_vcard,
            new DialogUtils.ConfirmListener() {
              @Override
              public void onPositive() {
                vCardRequest.consent ="Yes";
                accountWebClient.postVCardAcceptRequest(params, vCardRequest, resultCallback);
              }

              @Override
              public void onNegative() {
                vCardRequest.consent ="No";
                accountWebClient.postVCardAcceptRequest(params, vCardRequest, resultCallback);
              }
            });

      }else if(intent.getAction().equals("action push otp doc") && !isLocked()){

        // Signing OTP push: the dialog shows the code and offers to copy it to the clipboard as
        // plain text.
        String otp = intent.getStringExtra("otp_document");
        DialogUtils.showCancelableConfirmDialog(MainActivity.this,
            "Notification",
            "Your signing OTP: ".concat(otp),
            "Copy OTP to clipboard",
            new DialogUtils.ConfirmListener() {
              @Override
              public void onPositive() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", otp);
                clipboard.setPrimaryClip(clip);
                showToast("OTP Copied");
              }

              @Override
              public void onNegative() {

              }
            });
        Logger.logDebug("bug_document_push_received_otp", "otp received");

      }
    }
  };

  /**
   * Shared by both consent posts. A failure shows String.valueOf(error) as a toast, so a null
   * error appears as "null".
   */
  ResultListener<Object> resultCallback = new ResultListener<Object>() {
    @Override
    public void onFailure(Object error) {
      showToast(String.valueOf(error));
    }

    @Override
    public void onSuccess(Object result) {
      showToast(getString(R.string.success));
    }
  };


  /**
   * Gates document opening on the stored role. A role of 2 or more returns true; for example, role
   * 1 gives false, and openSignDocument then only shows the not-validated message.
   */
  private boolean shouldRequirePin() {
    int vcardStatus = prefs.getRole().get();
    return vcardStatus >= 2;
  }

  /**
   * Posts a signed QR login to v1/authenqrcode when online, otherwise shows the network error.
   * ApiRequest, built from the stored session token and email, supplies each header in the order
   * the service method takes them. The progress dialog is dismissed in both callbacks before
   * anything else.
   */
  private void secureLoginByQr(final SecureLoginRequest request) {

    if (NetworkUtils.isOnline(this)) {
      showProgressWithMessage(getString(R.string.dialog_message_loading));
      String sessionToken = prefs.getSessionToken().get();
      String email = prefs.getEmail().get();
      ApiRequest apiRequest = new ApiRequest(sessionToken, email, "v1/authenqrcode");
      apiRequest.setHttpMethod("POST");
      Call<ResponseBody> call = RetrofitProvider.getInstance(getBaseContext()).getRetrofit()
          .create(APIService.class)
          .secureLoginQRCode(apiRequest.getContentType(),
              apiRequest.getTimestamp(),
              apiRequest.getAppId(),
              apiRequest.getEncodedEmail(),
              apiRequest.buildUrl(),
              apiRequest.getAuthorization(),
              request);

      call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          t.printStackTrace();
          dismissProgress();
          MainActivity.this.showDialogOnUiThread(getString(R.string.app_name_mine),
              getString(t instanceof IOException ? R.string.error_network : R.string.error));
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

          dismissProgress();

          // Success needs both isSuccessful and exactly code 200. The body is read, logged and
          // confirmed with a toast; nothing else is stored.
          if (response.isSuccessful() && response.code() == 200) {

            ResponseBody body = response.body();
            String responseString = readStreamToString(body.byteStream());
            Logger.logDebug("doSecureLoginQRCode", responseString);
            Toast.makeText(getApplicationContext(), getString(R.string.secure_login_success), Toast.LENGTH_SHORT).show();

          } else {

            // The error body is parsed with Gson into the model Error type to decide between the
            // session-expired flow and a generic error dialog.
            String errorString = readStreamToString(response.errorBody().byteStream());
            Gson gson = new Gson();
            com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Error error = gson.fromJson(errorString,
                com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Error.class);

            // Set to true when the server rejects the session token, cannot find the user or
            // reports a signature mismatch. All three lead to the expired dialog and logout.
            boolean isTokenValid = false;
            if (error != null) {
              try {
                if ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(error.getMessage()) ||
                    "ERROR_USER_NOT_FOUND".equals(error.getMessage()) ||
                    "ERROR_HEADER_SIGNATURE_MISMATCH".equals(error.getMessage()))
                  isTokenValid = true;
              }catch (Exception ex) {
                ex.printStackTrace();
              }
            }

            if (isTokenValid)
              runOnUiThread(() -> {
                showTokenExpiredDialog();
              });
            else
              MainActivity.this.showErrorDialog(error);
          }
        }

        private void logoutAndRedirect() {
          MainActivity.this.logout();
        }

        // Pressing OK on the expired notice logs out and restarts at the login screen.
        private void showTokenExpiredDialog() {
          DialogUtils.showOkDialogWithListener(MainActivity.this,
              getString(R.string.app_name_mine),
              getString(R.string.inform_token_expired),
              () -> logoutAndRedirect());
        }
      });
    }else {
      showNetworkError();
    }
  }



  /**
   * The launch intent's extras come first; when it has none, the extras held by the application
   * are used. The application copy is cleared in both cases, so a later creation of this activity
   * does not replay an old push.
   */
  private void readPushExtras(){
    Logger.logDebug("bug_main", "getPushNotification");
    Bundle extras = getIntent().getExtras();
    if(extras == null){
      extras = VirtualTokenApplication.getInstance().getExtras();
    }
    VirtualTokenApplication.getInstance().setExtras(null);
    if(extras != null) {
      docTitle = extras.getString("docTitle");
      docAlias = extras.getString("docAlias");
      requestTitle =  extras.getString("requestTitle");
      requestMessage = extras.getString("requestMessage");
      hasDocAlias = !TextUtils.isEmpty(docAlias);
    }
  }

  /**
   * Returns the first entry's value, or null for a null or empty list. Later entries are ignored.
   */
  private String findSignatureValue(List<Esign> esign) {
    if (esign != null && esign.size() > 0) {
      return esign.get(0).getFieldValue();
    }
    return null;
  }

  /**
   * The toggle links the toolbar button to the drawer. syncState aligns the icon with the drawer's
   * current open or closed state.
   */
  private void setupDrawer() {

      DrawerToggle toggle = new DrawerToggle(
              this,
              drawerViews.drawerLayout,
              drawerViews.toolbar,
              R.string.navigation_drawer_open,
              R.string.navigation_drawer_close
      );

      drawerViews.drawerLayout.setDrawerListener(toggle);
      toggle.syncState();
  }

  /**
   * Reads the stored group JSON (a parse error leaves it null) and passes it to a visible
   * HomeFragment on every call. The adapter is rebuilt only when the current list is empty or its
   * count differs from the resource array. For example, the call from onViewsReady builds it, and
   * the later call from saveProfile, with the same count, only refreshes the group.
   */
  private void setupMenu() {

    String groupJson = prefs.getGroup().get();

    Group group = null;
    if (!TextUtils.isEmpty(groupJson)){
      try {
        Gson gson = new Gson();
        group = gson.fromJson(groupJson, Group.class);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    ArrayList<String> menu = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.menuOptions)));

    Fragment currentFragment = getVisibleFragment();
    if (currentFragment instanceof HomeFragment) {
      ((HomeFragment) currentFragment).showGroup(group);
    }

    if (this.menuItems != null &&  !this.menuItems.isEmpty() && this.menuItems.size() == menu.size()) return;

    this.menuItems = menu;
    menuAdapter = new DuoOptionAdapter(menuItems);
    drawerViews.menuView.setOnMenuClickListener(this);
    drawerViews.menuView.setAdapter(menuAdapter);
    drawerViews.drawerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorNaviBackground));

  }

  private void setupToolbar() {
      setSupportActionBar(drawerViews.toolbar);
  }


  /**
   * Signs the content and posts it to v1/approvalcode. With no certificate, an empty
   * AppLoginResult is published at once and the cert tabs open on OK; ccCode and returnAuthResult
   * are kept only if OK is pressed, so onCertificateReady can retry. If signing returns null, the
   * method stops without publishing anything.
   */
  private void approveSecureLogin(String content ,final boolean needAlert) {
    TokenRepository tokenRepository = TokenRepository.getInstance(this);
    final CertificateModel certificateModel = tokenRepository.getCertificateModel();
    if (certificateModel == null) {
      final Fragment certFragment = new CertificateTabsFragment_();
      Bundle bundle = new Bundle();
      bundle.putInt("selectedTabIdx", 0);
      certFragment.setArguments(bundle);
      showDialogWithCallback(getString(R.string.dialog_title), getString(R.string.cer_secure_identity_require), new DialogUtils.OkListener() {
        @Override
        public void onOk() {
          ccCode = content;
          returnAuthResult = needAlert;
          showFragment(certFragment, false);
        }
      });

      VirtualTokenApplication_.getInstance().setLoginResult(new AppLoginResult());
      return;
    }
    String certId = certificateModel.getCertId();
    String[] data = CertificateUtils.signData(content, certificateModel);
    if (data == null) return;
    String signatureBase64 = data[1];
    String signatureHex = data[0];
    String encodedCard = certificateModel.getSerialNumber();

    final SecureLoginRequest request = new SecureLoginRequest(content, certId, signatureBase64, signatureHex);
    String sessionToken = prefs.getSessionToken().get();
    String email = prefs.getEmail().get();
    ApiRequest apiRequest = new ApiRequest(sessionToken, email, "v1/approvalcode");
    apiRequest.setHttpMethod("POST");
    Call<SecureLoginResponse> call = RetrofitProvider.getInstance(getBaseContext()).getRetrofit()
        .create(APIService.class)
        .approvalCodeSecureLogin(apiRequest.getContentType(),
            apiRequest.getTimestamp(),
            apiRequest.getAppId(),
            apiRequest.getEncodedEmail(),
            apiRequest.buildUrl(),
            apiRequest.getAuthorization(),
            request);
    // Creating or showing the dialog may throw, for example when the window is gone. pd then stays
    // null or partly set up, and the null check below covers dismissal.
    ProgressDialog pd = null;
    try {
      pd = new ProgressDialog(this);
      pd.setMessage(getString(R.string.dialog_message_loading));
      pd.show();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    final ProgressDialog progressDialog = pd;
    call.enqueue(new Callback<SecureLoginResponse>() {
      @Override
      public void onResponse(Call<SecureLoginResponse> call, Response<SecureLoginResponse> response) {
        if (response.isSuccessful() && response.code() == 200) {
          // When needAlert is set, the result for the waiting caller is built here. If the server
          // gives no approval code, the first ten characters of the hex signature are used
          // instead, lowercased with Locale.US. The header targets the verify endpoint and has no
          // session token.
          if (needAlert) {
            SecureLoginResponse loginResponse = response.body();
            String code = MessageUtils.firstTenChars(request.getSignatureHex());
            if (TextUtils.isEmpty(loginResponse.getApprovalCode())) {
              loginResponse.setApprovalCode(code);
            }
            ApiRequest apiRequest = new ApiRequest(null, email, "v1/approvalcode/verify");
            apiRequest.setHttpMethod("POST");
            AppLoginResult result = new AppLoginResult();
            result.ccCode = content;
            if (loginResponse.getApprovalCode() != null)
              result.approvalCode = loginResponse.getApprovalCode().toLowerCase(Locale.US);
            result.header = apiRequest;
            VirtualTokenApplication_.getInstance().setLoginResult(result);
          }
          // Any successful approval closes this activity, whether or not a result was published.
          finish();
        } else {
          // The error body goes through MessageUtils.parseError and is shown. With needAlert, an
          // empty AppLoginResult is published so the caller sees a failure.
          String errorString = readStreamToString(response.errorBody().byteStream());
          com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Error error = MessageUtils.parseError(errorString, MainActivity.this);
          showErrorDialog(error);
          if (needAlert) {
            SecureLoginResponse loginResponse = new SecureLoginResponse();
            loginResponse.setMessage(error.getMessage());
            loginResponse.setCode(error.getCode());
            VirtualTokenApplication_.getInstance().setLoginResult(new AppLoginResult());
          }
        }
        try {
          if (progressDialog != null) progressDialog.dismiss();
        } catch (Throwable e3) {
          e3.printStackTrace();
        }
      }

      @Override
      public void onFailure(Call<SecureLoginResponse> call, Throwable t) {
        t.printStackTrace();
        if (t instanceof IOException) {
           MainActivity.this.showDialogOnUiThread(
              getString(R.string.app_name_mine),
              getString(R.string.error_network));
        } else {
          MainActivity.this.showDialogOnUiThread(
              getString(R.string.app_name_mine),
              getString(R.string.error));
        }

        // A transport failure publishes an empty result whatever needAlert is, after showing the
        // network or generic error.
        VirtualTokenApplication_.getInstance().setLoginResult(new AppLoginResult());

        try {
          if (progressDialog != null) progressDialog.dismiss();
        } catch (Throwable e3) {
          e3.printStackTrace();
        }
      }
    });
  }

  /**
   * Copies the profile response into preferences and the repository. A missing group becomes an
   * empty Group, so the stored JSON is an object. Organization is written only when present,
   * leaving any earlier value in place. The profile flag is set only when updateAccount reports a
   * changed row, and setupMenu then refreshes the group shown on the home fragment.
   */
  private void saveProfile(ProfileResponse profileResponse) {

    Profile profile = profileResponse.getProfile();

    Group group = profileResponse.getGroup();

    Organization organization = profileResponse.getOrganization();

    if (group == null) group = new Group();

    BasicInfo basicInfo = profile.getBasicInfo();

    List<Email> emails = profile.getEmailList();

    List<Email> addresses = profile.getAddressList();

    List<Email> phones = profile.getPhoneList();

    List<Esign> signatures = profile.getHandWrittenSignatureList();

    String eSignElnoVik = profile.getESignElnoVik();

    String signatureValue = findSignatureValue(signatures);

    // The stored signature is decrypted with the account email as password. If decryption throws,
    // the original value is passed on to saveSignature unchanged.
    if (!TextUtils.isEmpty(signatureValue)) {
      try {
        String email = prefs.getEmail().get();
        signatureValue = CryptoUtils.decryptWithPassword(signatureValue, email);
      } catch (Exception e) {
        e.printStackTrace();
      }
      saveSignature(signatureValue);
    }

    // Rebuilds the in-memory account from stored ids, the profile, the mobile number picked from
    // the phone list, and the addresses.
    account = Account.getAccountInfo(prefs.getUserId().get(), prefs.getEmail().get(), profile.getGender(), profileResponse.getRole(),
        MessageUtils.getMobileNumber(phones), basicInfo, addresses);

    Gson gson = new Gson();

    prefs.getNationalId().put(profileResponse.getNationalId());

    prefs.getRole().put(profileResponse.getRole());

    prefs.getDateOfIssue().put(profileResponse.getProfile().getDateOfIssue());
    prefs.getExpiryDate().put(profileResponse.getProfile().getExpiryDate());
    prefs.getGender().put(profileResponse.getProfile().getGender());
    prefs.getESignElnoVik().put(eSignElnoVik);
    prefs.getJsonPhone().put(gson.toJson(phones));
    prefs.getJsonAddress().put(gson.toJson(addresses));
    prefs.getJsonEmail().put(gson.toJson(emails));
    prefs.getGroup().put(gson.toJson(group));

    if (organization != null) prefs.getOrganization().put(gson.toJson(organization));

    if (TokenRepository.getInstance(this).updateAccount(account) != 0)  prefs.isProfileUpdated().put(true);

    setupMenu();
  }

  /**
   * When shouldRequirePin allows it, asks whether to open the requested document. On Open, it
   * builds the signing page address with docAlias appended and opens it in a new
   * WebDocumentFragment_. Arguments are keyed by the fragment's simple class name, plus "title"
   * for the title. Adding it to the back stack lets onBackPressed return from it.
   */
  private void openSignDocument() {
    if (shouldRequirePin()) {
      DialogUtils.showCustomYesNoDialog(MainActivity.this, getString(R.string.app_name_mine),
          requestTitle,
          getString(R.string.btn_open),
          getString(R.string.btn_close),

          new  DialogUtils.ConfirmListener() {
            @Override
            public void onPositive() {

                String mSignatureUrl = "https://documents.example/PdfSign/PlaceSignatureMA?docAlias=".concat(docAlias);
                Bundle args = new Bundle();
                args.putString(WebDocumentFragment.class.getSimpleName(), mSignatureUrl);
                args.putString(WebDocumentFragment.class.getSimpleName()+"title", docTitle);
                currentFragment = new WebDocumentFragment_();
                currentFragment.setArguments(args);

                Logger.logDebug("bug_main", "openSignDocFragment url= "+ mSignatureUrl + " ; mDocTitle= " + docTitle);
                MainActivity.this.setTitle(docTitle);
                showFragment(currentFragment, true);
            }

            @Override
            public void onNegative() {

            }
          });

    } else {
      DialogUtils.showOkDialog(MainActivity.this, getString(R.string.app_name_mine),getString(R.string.text_vcard_not_validate));
    }
  }


  /**
   * Decodes the Base64 signature, decodes it to a bitmap only to record width and height, and
   * stores it as an ESign with an id from generateId(8). Any exception, including a failed decode,
   * is logged, and isSetupESign stays unchanged.
   */
  private void saveSignature(String signatureValue) {

    try {

      if (TextUtils.isEmpty(signatureValue)) return;

      byte[] signatureJpgBytes = Base64.decode(signatureValue.getBytes());

      Bitmap handWrittenBitmap = QrCodeHelper.getInstance().decodeBitmap(signatureJpgBytes);

      ESign eSign = new ESign();

      eSign.seteSignId(IdGenerator.generateId(8));
      eSign.setWith(handWrittenBitmap.getWidth());
      eSign.setHeight(handWrittenBitmap.getHeight());
      eSign.setData(signatureValue);

      TokenRepository.getInstance(this).insertESign(eSign);

      prefs.isSetupESign().put(true);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Runs only when online. If no basic certificate is stored, it shows a creation message, sets
   * isCreatingCert and asks requestBasicCertificates to create one. The server list is
   * OCSP-checked and merged with local models, then stored. If still no basic certificate exists
   * afterwards, the identity flag is cleared and a free certificate with a random passphrase is
   * requested.
   */
  private void updateCertificates() {
    Logger.logError("MainActivity", "updateBasicCertAndCreateIfNeed");

    if (!NetworkUtils.isOnline(this)) return;

    TokenRepository tokenRepository = TokenRepository.getInstance(this);

    CertificateModel certificateModel = tokenRepository.getCertificateModel(true);

    if (certificateModel == null) {
      webService.setLoadingMessage(getString(R.string.create_free_cert_msg));
      isCreatingCert = true;
    }

    final AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
    webService.requestBasicCertificates(params, certificateModel == null, new ResultListener<Object>() {
      @Override
      public void onFailure(Object error) {
        isCreatingCert = false;
      }

      @Override
      public void onSuccess(Object result) {

        if (result instanceof ListBasicCertResponse) {
          List<CertificateModel> availableCerts = ((ListBasicCertResponse) result).certs;
          if (availableCerts != null && availableCerts.size() > 0) {
            refreshCertStatus(availableCerts);
            List<CertificateModel> certificateModels =
                TokenRepository.getInstance(MainActivity.this).getCertificateModels();
            // update state
            if (certificateModels != null && certificateModels.size() > 0) {
              // Matches server and local certificates by certId. The local passphrase is copied
              // onto the server copy so it is kept when the list is written back. For example,
              // server "A" with no passphrase and local "A" with passphrase p is stored as "A"
              // with p.
              for (CertificateModel cer : availableCerts) {
                for (CertificateModel local : certificateModels) {
                  if (local.getCertId() != null && local.getCertId().equals(cer.getCertId())) {
                    local.setStatus(cer.getStatus());
                    // restore pass phrase
                    cer.setPassPhrase(local.getPassPhrase());
                    break;
                  }
                }
              }
            }
            TokenRepository.getInstance(MainActivity.this).updateCertificateModels(availableCerts, account.getUserId());
          }

          // getCertificateModel(true) is read again after the update, so the identity flag
          // reflects what was just stored.
          if (TokenRepository.getInstance(MainActivity.this).getCertificateModel(true) != null) {
            prefs.isSetupIdentity().put(true);
          }else {

            // not found basic certificate and try to create it if it hasn't
            prefs.isSetupIdentity().put(false);

            String passPhrase = IdGenerator.generateRandomString();

            AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
            webService.requestFreeNoSmimeCertificate(params, passPhrase,  false, new ResultListener<Object>() {
              @Override
              public void onFailure(Object error) {
                Logger.logError("MainActivity", "updateBasicCertAndCreateIfNeed.onFailed. error: " + error);
              }

              @Override
              public void onSuccess(Object result) {
                // Only a CertificateModel result is stored, as a one-item list under the current
                // account's user id.
                if (result instanceof CertificateModel) {
                  Logger.logError("MainActivity", "updateBasicCertAndCreateIfNeed.Automatic generate basic certificate");
                  CertificateModel model = (CertificateModel) result;
                  List<CertificateModel> models = new ArrayList<>();
                  models.add(model);
                  TokenRepository.getInstance(MainActivity.this).updateCertificateModels(models, account.getUserId());
                }
              }
            });

          }


        }

        isCreatingCert = false;
      }
    });


  }

  /**
   * Starts an OCSP task on the shared thread pool for each certificate that is neither expired nor
   * already marked Revoked. The callback only acts on a Revoked answer that differs from the
   * stored status, then persists the model; any other answer leaves it unchanged. The application
   * context is used, so tasks hold no reference to this activity.
   */
  private static void refreshCertStatus(List<CertificateModel> availableCerts) {
    for (final CertificateModel model : availableCerts) {
      if (model.isExpired() || ECertificateStatus.Revoked.name().equalsIgnoreCase(model.getStatus()))
        continue;
      OcspCertificateTask task = new OcspCertificateTask(VirtualTokenApplication.getInstance(), model.getCertificate(), status -> {
          String stt = status.name();
          if (status == ECertificateStatus.Revoked && !stt.equalsIgnoreCase(model.getStatus())) {
            model.setStatus(stt);
            TokenRepository.getInstance(VirtualTokenApplication.getInstance()).updateCertificateModel(model);
          }
      });
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }


  /**
   * Runs once the prefs and bean fields are injected. It reads the user id, takes any push extras,
   * registers push if needed and starts the background profile load.
   */
  @AfterInject
  void onInjected(){
    loginName = prefs.getUserId().get();
    readPushExtras();
    hasPasscode = CommonUtils.registerPushIfNeeded(this);
    loadProfile();
  }

  /**
   * Runs after the layout is inflated, so DrawerViews can find its views. It selects the first
   * menu entry and shows the home fragment, then syncs certificates when an account exists for
   * loginName. A redirect URI takes precedence over a stored intent. Each is cleared from the
   * application before use, so it is handled once.
   */
  @AfterViews
  void onViewsReady(){

    drawerViews = new DrawerViews();

    setupToolbar();
    setupMenu();
    setupDrawer();

    menuAdapter.selectOption(0, true);
    setTitle(menuItems.get(0));
    showFragment(new HomeFragment_(), false);

    // The assignment inside the condition sets the account field that the certificate callbacks
    // later use.
    if(loginName != null && (account = TokenRepository.getInstance(this) .getAccount(loginName)) != null) {
      updateCertificates();
    }else {
      Logger.logDebug("Account:", "None");
    }

    if(hasDocAlias) openSignDocument();

    if(VirtualTokenApplication_.getInstance().getRedirectUri() != null) {
      Uri contactUri = VirtualTokenApplication_.getInstance().getRedirectUri();
      VirtualTokenApplication_.getInstance().setRedirectUri(null);
      String path = contactUri.getPath();
      // "/qrcode:" is eight characters, so substring(8) drops it. For example, "/qrcode: abc"
      // becomes " abc", then "abc" after trim, and is confirmed before approval.
      if (path != null && path.startsWith("/qrcode:")) {
        String content = path.substring(8);
        confirmSecureLogin(content.trim());
      } else {
        Fragment fragment = new ContactFragment_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("contactUri", contactUri);
        fragment.setArguments(bundle);
        showFragment(fragment, false);
      }
    }else if(VirtualTokenApplication_.getInstance().getIntent() != null) {
      Intent intent = VirtualTokenApplication_.getInstance().getIntent();
      VirtualTokenApplication_.getInstance().setIntent(null);
      // A forwarded login intent is approved with needAlert true, so an AppLoginResult is
      // published for the caller.
      String ccCode = intent.getStringExtra("ccCode");
      String email = intent.getStringExtra("email");
      approveSecureLogin(ccCode, true);
    }

  }


  /**
   * Runs on a background thread and only when online. A failure whose text is one of the three
   * session errors leads to the expired dialog and logout; other failures are ignored. A success
   * saves the profile and retries push registration if it had not succeeded.
   */
  @Background
  void loadProfile(){

    AccountWebClient accountWebClient = new AccountWebClient(this, null);
    if (NetworkUtils.isOnline(this)) {
      accountWebClient.getProfile(VirtualTokenApplication_.getInstance().createAccountParams(), new ResultListener<Object>() {
        @Override
        public void onFailure(Object error) {

          boolean isTokenValid = false;
          if (error instanceof String) {
            String errorString = (String) error;

            if ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(errorString) ||
                "ERROR_USER_NOT_FOUND".equals(errorString) ||
                "ERROR_HEADER_SIGNATURE_MISMATCH".equals(errorString)) {
              isTokenValid = true;

            }
          }

          if (isTokenValid)
            runOnUiThread(() -> showTokenExpiredDialog());

        }

        private void logoutAndRedirect() {
          MainActivity.this.logout();
        }

        private void showTokenExpiredDialog() {
          DialogUtils.showOkDialogWithListener(MainActivity.this,
              getString(R.string.app_name_mine),
              getString(R.string.inform_token_expired),
              () -> logoutAndRedirect());
        }

        @Override
        public void onSuccess(Object result) {
          if (result instanceof ProfileResponse) {
            ProfileResponse profileResponse = (ProfileResponse) result;
            saveProfile(profileResponse);
            if(!hasPasscode) hasPasscode = CommonUtils.registerPushIfNeeded(MainActivity.this);
          }
        }
      });
    }


  }


  public List<Purchase> getPurchases() {
    return purchases;
  }

  public List<SkuDetails> getSkuDetails() {
    return skuDetails;
  }

  /**
   * Returns the first visible fragment in FragmentManager order, or null when none is visible.
   * Back handling, menu setup and billing forwarding all rely on it.
   */
  public Fragment getVisibleFragment() {
    FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
    List<Fragment> fragments = fragmentManager.getFragments();
    if(fragments != null){
      for(Fragment fragment : fragments){
        if(fragment != null && fragment.isVisible())
          return fragment;
      }
    }
    return null;
  }


  /**
   * Clears the application session and, on Android M and above, resets the biometric setup. It
   * then starts the login screen in a cleared task, so Back cannot return here, and finishes.
   */
  public void logout() {

    VirtualTokenApplication_.getInstance().logout();

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      new BiometricAuthenticator(this).reset();
    }
    Intent intent = new Intent(this, LoginActivity_.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * Resumes the secure login held back for lack of a certificate. Both fields are cleared before
   * the call, so a second call does nothing; with no pending content it is a no-op.
   */
  public void onCertificateReady(CertificateModel certificateModel) {
    if (!TextUtils.isEmpty(ccCode)) {
      String content = ccCode;
      boolean needAlert = returnAuthResult;
      ccCode = null;
      returnAuthResult = false;
      approveSecureLogin(content, needAlert);
    }

  }

  /**
   * AndroidAnnotations routes request code 32 here. On RESULT_OK, it reopens the pending document
   * when an alias is still held.
   */
  @OnActivityResult(32)
  void onPinResult(int resultCode) {
    Logger.logDebug("bug_main", "onResultCheckPin "+ + resultCode);
    if (resultCode == Activity.RESULT_OK) {
      if(hasDocAlias && !TextUtils.isEmpty(docAlias))openSignDocument();
    }
  }



  /**
   * Replaces whatever is in R.id.container. Only when addToStack is true can Back restore the
   * previous fragment.
   */
  public void showFragment(Fragment fragment, boolean addToStack) {
    FragmentManager fm = this.getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    if (addToStack) {
      ft.addToBackStack(null);
    }

    ft.replace(R.id.container, fragment).commit();
  }


  /**
   * Re-shows the stored document fragment. It must have been set by openSignDocument or
   * setCurrentFragment first.
   */
  public void showCurrentFragment(boolean addToStack) {
    FragmentManager fm = this.getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(R.id.container, currentFragment);
    if (addToStack) {
      ft.addToBackStack(null);
    }

    ft.commit();
  }

  public void setCurrentFragment(WebDocumentFragment_ currentFragment) {
    this.currentFragment = currentFragment;
  }

  /**
   * Highlights the drawer entry with this title. An unknown title or missing list selects index 0.
   */
  public void selectMenuItem(String item) {
    int index = 0;
    // slide menu
    if (this.menuItems != null) {
      int pos = this.menuItems.indexOf(item);
      if (pos != -1) index = pos;
    }
        if (menuAdapter != null) menuAdapter.selectOption(index, true);
  }

  @Override
  public void onLoadingFinished() {
        dismissProgress();
  }

  /**
   * Caches the SKU list for getSkuDetails and forwards it when a ProfileFragment is visible.
   */
  @Override
  public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
    super.onSkuDetailsLoaded(skuDetailsList);
    skuDetails = skuDetailsList;
        if(getVisibleFragment() instanceof ProfileFragment)
            ((ProfileFragment)getVisibleFragment()).onSkuDetailsLoaded(skuDetailsList);
  }

  /**
   * When offline, this only shows the network error and leaves the drawer open. Titles are matched
   * case-insensitively against string resources. Secure login, OTP generator and logout start
   * actions elsewhere, so they leave the title and selection unchanged. Only the document list is
   * added to the back stack.
   */
  @Override
  public void onMenuItemClick(int position, Object item) {

    String menuTitle = menuItems.get(position);

    if (!NetworkUtils.isOnline(this)) {
      showNetworkError();
    } else {

      if(!getString(R.string.menu_secure_login).equalsIgnoreCase(menuTitle) &&
          !getString(R.string.otp_generator).equalsIgnoreCase(menuTitle) &&
          !getString(R.string.menu_logout).equalsIgnoreCase(menuTitle)) {
          setTitle(menuItems.get(position));
          menuAdapter.selectOption(position, true);
      }

        if (getString(R.string.menu_home).equalsIgnoreCase(menuTitle) || getString(R.string.dashboard).equalsIgnoreCase(menuTitle))
            showFragment(new HomeFragment_(), false);
        else if (getString(R.string.menu_document).equalsIgnoreCase(menuTitle))
            showFragment(new DocumentListFragment_(), true);
        else if (getString(R.string.menu_virtual_card).equalsIgnoreCase(menuTitle))
            showFragment(new VirtualCardFragment_(), false);
        else if (getString(R.string.menu_identities_sign).equalsIgnoreCase(menuTitle))
            showFragment(new VallaLiaFragment_(), false);
        else if (getString(R.string.certificates).equalsIgnoreCase(menuTitle))
            showFragment(new CertificateTabsFragment_(), false);
        else if (getString(R.string.secure_contact).equalsIgnoreCase(menuTitle))
            showFragment(new ContactFragment_(), false);
        else if (getString(R.string.menu_secure_login).equalsIgnoreCase(menuTitle))
            startSecureLogin();
        else if (getString(R.string.otp_generator).equalsIgnoreCase(menuTitle))
            startActivity(new Intent(this, AuthenticatorActivity.class));
        else if (getString(R.string.menu_profile).equalsIgnoreCase(menuTitle))
            showFragment(new ProfileFragment_(), false);
        else if (getString(R.string.menu_invite_friend).equalsIgnoreCase(menuTitle))
            showFragment(new ShareFragment_(), false);
        else if (getString(R.string.menu_help_support).equalsIgnoreCase(menuTitle))
            showFragment(new HelpFragment_(), false);
        else if (getString(R.string.menu_setting).equalsIgnoreCase(menuTitle))
            showFragment(new SettingsFragment_(), false);
        else if (getString(R.string.menu_logout).equalsIgnoreCase(menuTitle)) {
            DialogUtils.showYesNoActivityDialog(this, getString(R.string.dialog_title), getString(R.string.msg_confirm_logout), new DialogUtils.ConfirmListener() {
                @Override
                public void onPositive() {
                    logout();
                }

                @Override
                public void onNegative() {

                }
            });
        }

        drawerViews.drawerLayout.closeDrawer();

    }

  }


  /**
   * Refreshes certificates when an account is known, then opens the scanner. The scan result
   * continues in onActivityResult with code 41.
   */
  private void startSecureLogin() {
    if (account != null) updateCertificates();
    startQrScanner();
  }

  /**
   * Asks for confirmation, then approves with needAlert false. A successful approval still
   * finishes this activity but builds no AppLoginResult.
   */
  private void confirmSecureLogin(final String content) {
    DialogUtils.showYesNoActivityDialog(this, getString(R.string.dialog_title),
        getString(R.string.menu_secure_login).concat(": ").concat(content),
        new DialogUtils.ConfirmListener() {
          @Override
          public void onPositive() {
            approveSecureLogin(content, false);
          }

          @Override
          public void onNegative() {

          }
        });
  }

  /**
   * Opens the scanner only when the app's required permissions and the camera permission are both
   * granted; otherwise nothing happens.
   */
  private void startQrScanner() {
    if (PermissionUtils.hasRequiredPermissions(this)
        && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    {
      Logger.logDebug("Camera Permission", "Camera is enabled !");
      Intent intent = new Intent(this, CaptureActivity.class);
      intent.setAction("com.google.zxing.client.android.SCAN");
      startActivityForResult(intent, 41);
    }
  }

  @Override
  public void onMessage(String message) {
        showProgressWithMessage(message);
  }

  /**
   * Code 41 carries a scan: the text is signed into a request and posted, unless buildLoginRequest
   * returned null after its own dialog. Code 42 with RESULT_OK returns to home. Code 25, on
   * Android R and above, retries the pending download once all-files access is granted, or shows a
   * toast asking for it.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 41) {
        if (resultCode == Activity.RESULT_OK) {
          String scanned = data.getStringExtra("SCAN_RESULT");
          if (!TextUtils.isEmpty(scanned)) {
            SecureLoginRequest request = buildLoginRequest(scanned);
            if (request != null)
                  secureLoginByQr(request);
          }
        }
    } else if (requestCode == 42) {

      if (resultCode == Activity.RESULT_OK) {
        showFragment(new HomeFragment_(), false);
      }

    } else if (requestCode == 25) {
          if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
              if(currentFragment != null) {
                currentFragment.downloadBlob();
              }
            } else {
              showToast(getString(R.string.message_alert_to_allow_all_files_access_permission));
            }
          }
      }

  }


  /**
   * Home finishes the activity. Document list and document web views use the default Back, which
   * pops the back stack. Any other fragment, or none, clears the stack and shows home. For
   * example, Back from Profile shows Home, and a second Back closes the app.
   */
  @Override
  public void onBackPressed() {

    Fragment fragment = getVisibleFragment();
    boolean isFinished = false;
    if (fragment != null) {
      if(fragment instanceof HomeFragment_)
        isFinished = true;
    }

        if(isFinished){
          finish();
        }else {

            if(fragment != null) {
              if (fragment instanceof WebDocumentFragment_){
                Logger.logDebug("bug_doc", "onback fragment instanceof ViewDocument2Fragment_");
                super.onBackPressed();
              }else if(fragment instanceof DocumentListFragment_){
                Logger.logDebug("bug_doc", "onback fragment instanceof Documents2Fragment_");
                super.onBackPressed();
              }else {
                clearBackStack();
                showFragment(new HomeFragment_(), false);
              }
            }else {
              clearBackStack();
              showFragment(new HomeFragment_(), false);
            }
        }


  }

  /**
   * popBackStack removes one entry per call, so it is called once for each entry counted at the
   * start.
   */
  private void clearBackStack() {
    FragmentManager fm = MainActivity.this.getSupportFragmentManager();
    int count = fm.getBackStackEntryCount();
    if(count > 0){
      for(int i = 0; i < count; i++)
        fm.popBackStack();
    }
  }

  /**
   * Builds the filter for the three push actions that pushReceiver registers with, restores any
   * pending secure login, and creates the certificate web service with this activity as its
   * listener.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.logError("MainActivity","onCreate");
    receiverFilter = new IntentFilter("Virtual Card acceptance request");
    receiverFilter.addAction("action push otp doc");
    receiverFilter.addAction("action request sign doc");
    if (savedInstanceState != null) {
      ccCode = savedInstanceState.getString("mCcCode");
      returnAuthResult = savedInstanceState.getBoolean("mReturnAuthenticateResult");
    }
    this.webService = new CertificateWebService(this, this);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * A new intent replaces docAlias. The title and request texts are updated only when the alias is
   * non-empty, and the document prompt then opens at once.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Logger.logError("MainActivity","onNewIntent, intent=" + intent);
    this.docAlias = intent.getStringExtra("docAlias");
    this.hasDocAlias = !TextUtils.isEmpty(docAlias);
    if (hasDocAlias) {
      docTitle = intent.getStringExtra("docTitle");
      requestTitle = intent.getStringExtra("requestTitle");
      requestMessage = intent.getStringExtra("requestMessage");
      openSignDocument();
    }
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * Stops push handling and records that the screen is not resumed, mirroring onResume.
   */
  @Override
  protected void onPause() {
    super.onPause();
    VirtualTokenApplication.isTestMode = false;
    prefs.isMainActivityResumed().put(false);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
  }

  /**
   * For the two storage request codes, a first-result grant retries the pending download and a
   * denial shows a toast. Other codes are left to the superclass.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if ((requestCode == PermissionUtils.REQUEST_ALL_PERMISSIONS || requestCode == PermissionUtils.REQUEST_REQUIRED_PERMISSIONS)
        && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if(currentFragment != null) {
             currentFragment.downloadBlob();
          }
      } else if (requestCode == PermissionUtils.REQUEST_ALL_PERMISSIONS || requestCode == PermissionUtils.REQUEST_REQUIRED_PERMISSIONS) {
          showToast(getString(R.string.message_alert_to_allow_all_files_access_permission));
      }
  }

  /**
   * Registers pushReceiver for the actions set up in onCreate and records that the screen is
   * resumed.
   */
  @Override
  protected void onResume() {
    super.onResume();
    VirtualTokenApplication.isTestMode = true;
    prefs.isMainActivityResumed().put(true);
    LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, receiverFilter);
  }

  /**
   * Keeps the pending secure login across recreation; onCreate reads the same keys back.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("mCcCode", ccCode);
    outState.putBoolean("mReturnAuthenticateResult", returnAuthResult);
  }

  /**
   * Groups the drawer layout, its menu view and the toolbar. The menu view comes from the drawer
   * layout, not from a separate lookup.
   */
  private class DrawerViews {

      DuoDrawerLayout drawerLayout;
      DuoMenuView menuView;
      Toolbar toolbar;

      DrawerViews() {

          drawerLayout = findViewById(R.id.drawer);
          menuView = drawerLayout.getMenuView();
          toolbar = findViewById(R.id.toolbar);

      }

  }


  /**
   * Latest billing data, kept so a ProfileFragment can read it through the getters above.
   */
  private List<SkuDetails> skuDetails;

  private List<Purchase> purchases;
  /**
   * Caches the purchases and passes them to a visible ProfileFragment.
   */
  @Override
  public void onPurchasesUpdated(List<Purchase> purchases) {
    super.onPurchasesUpdated(purchases);
    this.purchases = purchases;
        if(getVisibleFragment() instanceof ProfileFragment)
            ((ProfileFragment)getVisibleFragment()).onPurchasesUpdated(purchases);
  }


  @Override
  public void onBillingServiceDisconnected() {

  }

  @Override
  public void onBillingSetupFinished() {

  }

  /**
   * Passes the purchase flag update to a visible ProfileFragment after the superclass handles it.
   */
  @Override
  public void updatePurchaseFlag(String accountId, com.android.billingclient.api.g responseCode) {
    super.updatePurchaseFlag(accountId, responseCode);
        if(getVisibleFragment() instanceof ProfileFragment)
            ((ProfileFragment)getVisibleFragment()).updatePurchaseFlag(accountId, responseCode);
  }

}
