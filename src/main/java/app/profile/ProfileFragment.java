package app.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.vallalia.VallaLiaFragment_;
import app.callback.MessageListener;
import app.callback.ResultListener;
import app.database.token.TokenRepository;
import app.sdk.launcher.VerificationLauncher;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.g;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shutipro.sdk.utils.b_2;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.home.MainActivity;
import com.elnovik.wisesign.seychelles.app.activity.home.contact.AddContactActivity;
import com.elnovik.wisesign.seychelles.app.activity.home.contact.EditContactActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.esign.ESignCreateActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.esign.ESignIntroActivity_;
import com.elnovik.wisesign.seychelles.app.activity.home.profile.EditProfileActivity_;
import com.elnovik.wisesign.seychelles.app.base.BaseFragment;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.app.model.ESign;
import com.elnovik.wisesign.seychelles.app.model.WiseContact;
import com.elnovik.wisesign.seychelles.health.HealthActivity;
import com.elnovik.wisesign.seychelles.help.CommonPrefs;
import com.elnovik.wisesign.seychelles.help.ERole;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountParams;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.KycParam;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.PaymentBody;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.DalleFenBody;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.ValidationRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.ValidationRequestResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.kyc.ValidationTime;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.BasicInfo;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Email;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Esign;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.ProfileResponse;
import com.elnovik.wisesign.seychelles.utils.ContactUtils;
import com.elnovik.wisesign.seychelles.utils.CryptoUtils;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.IdGenerator;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.QrCodeHelper;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;
import com.elnovik.wisesign.seychelles.utils.log.Logger;
import com.elnovik.wisesign.seychelles.view.CircleImageView;
import com.elnovik.wisesign.seychelles.view.PasswordStrengthView;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_profile)
public class ProfileFragment extends BaseFragment implements MessageListener, ResultListener<Object>,
		SwipeRefreshLayout.OnRefreshListener {

	@ViewById
	TextView
			countryView, displayCountryView, stateView, stateValueView, organizationView,
			organizationValueView, roleView, kycInfoView, priceView;
	@ViewById
	Button actionButton;
	@ViewById
	TextView
			revalidatedView;
	@ViewById
	Button extendButton;

	@ViewById
	TextView
			addressView, addressValueView, cityView, cityValueView, mobileView, mobileValueView,
			healthView;

	@OptionsMenuItem
	MenuItem optionsMenuItem;

	@Pref
	VirtualTokenPrefs prefs;
	private String sessionToken;
	private Account account;
	private CertificateModel certificate;
	private ESign eSign;
	private ValidationRequestResult validationResult;
	private ProfileResponse profileResponse;
	private AccountWebClient apiClient;
	private SkuDetails skuDetails;
	private KycParam kycParam;

	@ViewById
	SwipeRefreshLayout swipeRefresh;

	@ViewById
	CircleImageView photoView;

	@ViewById
	PasswordStrengthView passwordStrengthView;

	@ViewById
	TextView percentText;

	@ViewById
	ImageView certImage;

	@ViewById
	ImageView esignImage;

	@ViewById
	Button certButton;

	@ViewById
	TextView
			idView, nameView, genderView,
			firstNameView, lastNameView, dobView, emailView, certStatusView;

	private boolean faceRequired = false, documentRequired = false, addressRequired = false,
			documentTwoRequired = false, consentRequired = false, phoneRequired = false,
			backgroundChecksRequired = false;

	private boolean shouldRefresh = true;
	private boolean purchasingKyc = false;
	private String purchaseToken = null;

	private void startEditContact(WiseContact contact) {
		Intent intent = new Intent(getActivity(), EditContactActivity_.class);
		intent.putExtra("contact", contact);
		startActivity(intent);
	}

	private void handlePurchase(String orderId, String purchaseToken, long purchaseTime) {
		if (hasActivity()) {
			requireActivity().runOnUiThread(this::hidePriceView);
		}

		this.purchaseToken = purchaseToken;

		if (purchasingKyc) {
			submitPayment(orderId, purchaseTime);
		} else {
			if (validationResult != null) {
				applyValidationResult(validationResult);
			}
		}

		if (prefs.getSharedPreferences().getBoolean(this.purchaseToken, false) &&
				hasActivity() && requireActivity() instanceof MainActivity) {
			((MainActivity) requireActivity()).consumePurchase(this.purchaseToken);
		}
	}

	private String firstSignatureValue(List<Esign> signatures) {
		if (signatures != null && signatures.size() > 0) {
			return signatures.get(0).getFieldValue();
		}
		return null;
	}

	int progressPercent = 0;

	private void updateProgress() {
		progressPercent = 0;
		if (prefs.isProfileUpdated().get()) {
			progressPercent += 20;
		}
		progressPercent += 10;
		TokenRepository repository = TokenRepository.getInstance(getActivity());
		CertificateModel model = repository.getCertificateModel();
		if (model != null) {
			if (model.getType() == ERole.Validated.getValue() || model.getType() == ERole.ValidatedPro.getValue()) {
				progressPercent = 100;
			} else {
				progressPercent += 30;
			}
		}

		String text = String.format("%d%%", progressPercent);
		percentText.setText(text);
		passwordStrengthView.postDelayed(this::updatePercent, 100);

	}

	private void fetchProfileOrRefresh() {
		// check group policy
		if (profileResponse != null && profileResponse.getGroup() != null && profileResponse.getGroup().isPrivate) {
			kycInfoView.setVisibility(View.GONE);
			priceView.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
		} else {
			if (hasActivity()) {
				if (NetworkUtils.isOnline(getActivity())) {
					AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
					apiClient.getValidationRequest(params, ProfileFragment.this);
				} else {
					swipeRefresh.setRefreshing(false);
					showNetworkError();
				}
			}
		}
	}

	private void onHealthClick(View view) {
		startActivity(new Intent(getActivity(), HealthActivity.class));
		shouldRefresh = false;
	}

	private void showTokenExpired(MainActivity activity) {
		DialogUtils.showOkDialogWithListener(activity, getString(R.string.app_name_mine),
				getString(R.string.inform_token_expired), activity::logout);
	}

	private void stopRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	private void stopRefreshingOnSuccess() {
		swipeRefresh.setRefreshing(false);
	}

	private void startShuftiVerification(String ref, String status) {
		submitDalleFen(ref, status);
	}

	private void onShuftiResult(HashMap hashMap) {
		Logger.logError("Response", hashMap.toString());
		String ref = (String) hashMap.get("reference");
		String status = (String) hashMap.get("event");
		if (!TextUtils.isEmpty(ref) && !TextUtils.isEmpty(status)) {
			prefs.getDallefenReferenceId().put(ref);
			prefs.getDallefenVerifiedStatus().put(status);
			if (hasActivity()) {
				requireActivity().runOnUiThread(() -> startShuftiVerification(ref, status));
			}
		}
	}

	private void onExtendClick(View v) {
		startPurchase();
	}

	private void onRevalidateClick(View v) {
		startKyc();
	}

	private void onVerifyClick(View v) {
		verifyOrRetry();
	}

	private void onVerifyBasicClick(View v) {
		verifyOrRetry();
	}

	private void onPurchaseClick(View v) {
		startPurchase();
	}

	/*-------------------------------------------price view---------------------------------------*/
	private void hidePriceView() {
		priceView.setVisibility(View.GONE);
	}
	/*-------------------------------------------end price view---------------------------------------*/

	private void updatePercent() {
		if (hasActivity()) {
			passwordStrengthView.setPercent(progressPercent / 100f);
		}
	}

	private void onProfileParsed(ProfileResponse profileResponse) {
		this.profileResponse = profileResponse;

		Profile profile = profileResponse.getProfile();

		BasicInfo basicInfo = profile.getBasicInfo();
		List<Email> emails = profile.getEmailList();
		List<Email> addresses = profile.getAddressList();
		List<Email> phones = profile.getPhoneList();
		List<Esign> signatures = profile.getHandWrittenSignatureList();
		String eSignElnoVik = profile.getESignElnoVik();


		String encryptedString = firstSignatureValue(signatures);
		String sig = encryptedString;
		try {
			String email = prefs.getEmail().get();
			sig = CryptoUtils.decryptWithPassword(encryptedString, email);
		} catch (Exception e) {
			e.printStackTrace();
		}
		saveSignature(sig);

		account = Account.getAccountInfo(prefs.getUserId().get(),
				prefs.getEmail().get(), profile.getGender(), profileResponse.getRole(),
				MessageUtils.getMobileNumber(phones), basicInfo, addresses);

		Logger.logDebug("bug_profileFragment", "onParserProfileResponse getDateOfIssue= " + profileResponse.getProfile().getDateOfIssue() + " ; getExpiryDate=" + profileResponse.getProfile().getExpiryDate());
		//save to Prefs
		prefs.getGender().put(profileResponse.getProfile().getGender());
		prefs.getNationalId().put(profileResponse.getNationalId());
		prefs.getDateOfIssue().put(profileResponse.getProfile().getDateOfIssue());
		prefs.getExpiryDate().put(profileResponse.getProfile().getExpiryDate());
		prefs.getRole().put(profileResponse.getRole());
		prefs.getESignElnoVik().put(eSignElnoVik);

		prefs.getJsonPhone().put(new Gson().toJson(phones));
		prefs.getJsonAddress().put(new Gson().toJson(addresses));
		prefs.getJsonEmail().put(new Gson().toJson(emails));
		int ups = TokenRepository.getInstance(getActivity()).updateAccount(account);

		if (ups != 0) {
			prefs.isProfileUpdated().put(true);
		}
		bindAccount(account);

		TokenRepository repository = TokenRepository.getInstance(getActivity());
		certificate = repository.getCertificateModel();

		updateCertificateView();

		fetchProfileOrRefresh();
	}

	private void setTextOrHide(View v, String text) {
		v.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/*-----------------------------------start - payment -------------------------------------*/

	private void submitPayment(String orderId, long purchaseTime) {
		if (hasActivity()) {
			if (NetworkUtils.isOnline(getActivity())) {
				AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
				PaymentBody paymentBody = new PaymentBody();
				String transactionId = orderId;
				if (kycParam != null) {
					paymentBody.amount = kycParam.price;
				}
				paymentBody.paymentDate = DateUtils.formatDateTime(new Date(purchaseTime));
				paymentBody.platform = "Android";
				paymentBody.status = "success";
				paymentBody.transactionID = transactionId;
				apiClient.postPaymentDetail2(params, paymentBody, ProfileFragment.this);
			} else {
				swipeRefresh.setRefreshing(false);
				showNetworkError();
			}
		}
	}


	/*-------------------------shufti pro--------------------------------------*/
	private void submitDalleFen(String ref, String status) {
		Logger.logError("TAG", "postDallefenVerificationAsync, ref=" + ref + ", status=" + status);
		if (hasActivity()) {
			if (NetworkUtils.isOnline(getActivity())) {
				AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
				DalleFenBody shuftiBody = new DalleFenBody();
				shuftiBody.referenceID = ref;
				shuftiBody.status = status;
				apiClient.postDalleFenStatus(params, shuftiBody, new ResultListener<Object>() {
					@Override
					public void onSuccess(Object response) {
						if (hasActivity()) {
							requireActivity().runOnUiThread(this::hideRefresh);
						}
						if (response == null) {
							return;
						}
						if (response instanceof ValidationRequestResult) {
							ValidationRequestResult result = (ValidationRequestResult) response;
							applyValidationResult(result);

							String status = prefs.getDallefenVerifiedStatus().get();
							prefs.getDallefenReferenceId().remove();
							prefs.getDallefenVerifiedStatus().remove();

							if (!TextUtils.isEmpty(purchaseToken) && requireActivity() instanceof MainActivity
									&& !TextUtils.isEmpty(status) && "verification.accepted".equalsIgnoreCase(status)) {
								((MainActivity) requireActivity()).consumePurchase(purchaseToken);
							}

							// fetch profile
							if ("verification.accepted".equalsIgnoreCase(status)) {
								requireActivity().runOnUiThread(ProfileFragment.this::onRefresh);
							}
						}
					}

					@Override
					public void onFailure(Object response) {
						ProfileFragment.this.onFailure(response);
					}

					private void hideRefresh() {
						swipeRefresh.setRefreshing(false);
					}
				});
			} else {
				swipeRefresh.setRefreshing(false);
				showNetworkError();
			}
		}
	}
	/*-------------------------END shufti pro--------------------------------------*/


	/*-------------------------kyc------------------------------------------------*/

	private void startPurchase() {
		shouldRefresh = false;
		purchasingKyc = true;
		String orderId = "android_order_kyc";
		handlePurchase(orderId, orderId, System.currentTimeMillis());
	}


	private void verifyOrRetry() {
		String reference = prefs.getDallefenReferenceId().get();
		String status = prefs.getDallefenVerifiedStatus().get();
		if (TextUtils.isEmpty(reference) || TextUtils.isEmpty(status)) {
			startShuftiKyc();
		} else {
			submitDalleFen(reference, status);
		}

	}

	private void startKyc() {
		startShuftiKyc();
	}

	private void startShuftiKyc() {
		try {

			if (account != null && !TextUtils.isEmpty(account.getFirstname()) && !TextUtils.isEmpty(account.getLastname())
					&& !TextUtils.isEmpty(account.getCountry())) {
				shouldRefresh = false;
				documentRequired = true;
				faceRequired = true;

				VerificationLauncher launcher = VerificationLauncher.getInstance();
				JSONObject auth = new JSONObject();
				auth.put("auth_type", "basic_auth");
				auth.put("client_Id", "YOUR_CLIENT_ID");
				auth.put("secret_key", "YOUR_SECRET_KEY");


				JSONObject flags = new JSONObject();
				flags.put("open_webview", false);
				flags.put("asyncRequest", false);
				flags.put("captureEnabled", false);
				JSONObject params = buildVerificationParams();
				if (params != null) {
					launcher.start(params, auth, flags, requireActivity(), this::onShuftiResult);
				}
			} else { //missing first name, family name, country
				DialogUtils.showOkDialogFromRes(requireActivity(),
						R.string.app_name_mine, R.string.err_kyc_miss_info, null);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private void setMenuTitle() {
		try {
			((MainActivity) getActivity()).selectMenuItem(getString(R.string.menu_profile));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@UiThread
	void updateCertificateView() {
		if (!hasActivity()) {
			return;
		}
		if (certificate == null) {
			setCertStatusText(getString(R.string.cer_do_not_exists));
			setCertButtonVisible(true);
			certImage.setVisibility(View.GONE);
			return;
		}
		updateCertIcon();

		if (CertificateUtils.isExpired(certificate.getValidUntil())) {
			setCertButtonVisible(true);
			setCertButtonText(getString(R.string.btn_extend));
			setCertStatusText(getString(R.string.certificate_expired));
		} else if (CertificateUtils.isExpiringSoon(certificate.getValidUntil())) {
			setCertButtonVisible(true);
			setCertButtonText(getString(R.string.btn_extend));
			String date = DateUtils.convertUtcToLocal(certificate.getValidUntil());
			setCertStatusText(getString(R.string.cer_expire_status, date));
		} else {
			String date = DateUtils.convertUtcToLocal(certificate.getValidUntil());
			setCertStatusText(getString(R.string.cer_expire_status, date));
		}
	}

	private void setCertButtonText(String title) {
		certButton.setText(title);
	}

	private void setCertStatusText(String title) {
		certStatusView.setText(title);
	}

	private void setCertButtonVisible(boolean visible) {
		certButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void updateCertIcon() {
		if (certificate.getType() == ERole.ValidatedPro.getValue()) {
			certImage.setImageResource(R.drawable.cert_validate_pro);
		} else if (certificate.getType() == ERole.Validated.getValue()) {
			certImage.setImageResource(R.drawable.cert_validate);
		} else {
			certImage.setImageResource(R.drawable.cert_basic);
		}
	}

	@OptionsItem
	void onEditProfileClick() {
		if (NetworkUtils.isOnline(getActivity())) {
			Intent intent = new Intent(getActivity(), EditProfileActivity_.class);
			intent.putExtra("Account", account);
			startActivity(intent);
		} else {
			showNetworkError();
		}
	}

	@Click({R.id.esignCreateView})
	void onEsignCreateClick() {
		if (NetworkUtils.isOnline(getActivity())) {
			CommonPrefs.setIntroESign(getActivity(), false);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ESignCreateActivity_.class);
			intent.putExtra("KEY_E_SIGN", eSign);
			startActivity(intent);
		} else {
			showNetworkError();
		}
	}


	@AfterViews
	void initViews() {
		getActivity().setTitle(getString(R.string.menu_profile));
		sessionToken = prefs.getUserId().get();

		apiClient = new AccountWebClient(getActivity(), ProfileFragment.this);
		updateProgress();
		setMenuTitle();

		setRetainInstance(true);
		swipeRefresh.setOnRefreshListener(this);
		healthView.setOnClickListener(this::onHealthClick);

		if (requireActivity() instanceof MainActivity) {
			onPurchasesUpdated(((MainActivity) getActivity()).getPurchases());
			onSkuDetailsLoaded(((MainActivity) getActivity()).getSkuDetails());
		}
	}


	private void showSignature() {
		if (eSign == null) {
			return;
		}
		String esign = eSign.getData();
		byte[] signatureBytes = Base64.decode(esign.getBytes());
		Bitmap bitmap = QrCodeHelper.getInstance().decodeBitmap(signatureBytes);
		esignImage.setImageBitmap(bitmap);
	}

	private void showUpgradeButton() {
		kycInfoView.setText("");
		actionButton.setText(R.string.upgrade_level);
		priceView.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(this::onPurchaseClick);
	}

	@Click(R.id.scanButton)
	void onScanClick() {
		Intent intent = new Intent(getActivity(), AddContactActivity.class);
		intent.putExtra("viewMyCode", true);
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("SAVE_HISTORY", false);
		// 101: request code of the contact scan, checked in onActivityResult
		startActivityForResult(intent, 101);
	}

	@Override
	public void onLoadingFinished() {
		dismissProgress();
	}

	public void updatePurchaseFlag(String orderId, g billingResult) {
		try {
			SharedPreferences.Editor editor;
			if (billingResult.a() == 0) {
				editor = prefs.getSharedPreferences().edit().remove(orderId);
			} else {
				editor = prefs.getSharedPreferences().edit().putBoolean(orderId, true);
			}
			editor.apply();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	public void onPurchasesUpdated(List<Purchase> purchases) {
		if (!hasActivity()) {
			return;
		}
		if (purchases != null) {
			Logger.logError("ProfileFragment", "Purchased count = " + purchases.size());
			for (Purchase purchase : purchases) {
				if (purchase.c() == 1) {
					List<String> list = purchase.g();
					for (String id : list) {
						if ("upgrade_level_to_validate".equalsIgnoreCase(id)) {
							handlePurchase(purchase.a(), purchase.e(), purchase.d());
							break;
						}
					}
				}
			}
		}
	}


	public void onSkuDetailsLoaded(List<SkuDetails> detailsList) {
		// Process the result.
		if (!hasActivity() || detailsList == null || priceView == null) {
			return;
		}
		for (SkuDetails skuDetails : detailsList) {
			if ("upgrade_level_to_validate".equalsIgnoreCase(skuDetails.b())) {
				String price = getString(R.string.price) + " " + skuDetails.a();
				priceView.setText(price);
				this.skuDetails = skuDetails;
				break;
			}
		}
	}


	@Override
	public void onMessage(String message) {
		showProgressWithMessage(getActivity(), message);
	}

	@Override
	public void onFailure(Object response) {
		if (!hasActivity()) {
			return;
		}

		if ("ERROR_HEADER_SESSION_TOKEN_INVALID_OR_EXPIRED".equals(response)
				|| "ERROR_USER_NOT_FOUND".equals(response) || "ERROR_HEADER_SIGNATURE_MISMATCH".equals(response)) {
			final MainActivity activity = (MainActivity) requireActivity();
			activity.runOnUiThread(() -> showTokenExpired(activity));
		} else {
			if (hasActivity()) {
				requireActivity().runOnUiThread(this::stopRefreshing);
			}
			if (response != null && "ERROR_VALIDATION_REQUEST_NOT_FOUND".equalsIgnoreCase(response.toString())) {
				showUpgradeButton();
			} else if (response != null && purchasingKyc && "ERROR_VALIDATION_REQUEST_IS_DENIED".equalsIgnoreCase(response.toString())) {
				showDialog(getString(R.string.dialog_title), getString(R.string.err_purchased_item_other_account_msg));
			} else {
				try {
					throw new Exception((String) response);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
					showDialog(getString(R.string.dialog_title), (String) response);
				}
			}
		}
	}

	@UiThread
	public void applyValidationResult(ValidationRequestResult response) {
		validationResult = response;
		if (!hasActivity()) {
			return;
		}

		ValidationRequest data = response.data;
		if (profileResponse == null) {
			return;
		}
		String groupName = profileResponse != null ? (profileResponse.getGroup() != null ? profileResponse.getGroup().name : null) : null;

		String status = data.status;
		String[] checkedStatus = new String[]{"pending", "inProgress", "approved", "declined"};
		boolean upgrading = !TextUtils.isEmpty(purchaseToken);
		for (String s : checkedStatus) {
			if (s.equalsIgnoreCase(status)) {
				upgrading = true;
				break;
			}
		}

		String kycValidation = profileResponse.getKycValidation();

		if ("true".equalsIgnoreCase(kycValidation)) {
			if ("Automated KYC validation".equalsIgnoreCase(groupName)) {
				String createdDate = data.validatedFrom;
				String expiredDate = data.validatedTo;
				String kycCreateDate = null;
				String kycExpireDate = null;
				ValidationTime kycValidationTime = data.kycValidation;
				if (kycValidationTime != null) {
					kycCreateDate = kycValidationTime.from;
					kycExpireDate = kycValidationTime.to;
				}

				if (!TextUtils.isEmpty(expiredDate) && !TextUtils.isEmpty(kycExpireDate)) {
					String validationInfo = getString(R.string.validated_at) + " " + createdDate + "\n";
					validationInfo += getString(R.string.validated_to) + " " + expiredDate + "\n";
					validationInfo += getString(R.string.kyc_renew_msg) + " " + expiredDate;
					kycInfoView.setText(validationInfo);
					actionButton.setText(R.string.extend);
					actionButton.setOnClickListener(this::onExtendClick);

					Date date = DateUtils.parseDate(expiredDate);
					actionButton.setVisibility(View.GONE);
					if (date != null) {
						long expiredTime = date.getTime() / 1000;
						long now = new Date().getTime() / 1000;
					}

					String kycValidateInfo = "KYC " + getString(R.string.cer_created_date) + " " + kycCreateDate + "\n";
					kycValidateInfo += "KYC " + getString(R.string.cer_expired_date) + " " + kycExpireDate + "\n";
					kycValidateInfo += getString(R.string.kyc_revalidated_msg) + " " + expiredDate;
					revalidatedView.setText(kycValidateInfo);
					extendButton.setOnClickListener(this::onRevalidateClick);
					extendButton.setVisibility(View.GONE);
					Date date2 = DateUtils.parseDate(kycExpireDate);
					if (date2 != null) {
						long expiredTime = date2.getTime() / 1000;
						long now = new Date().getTime() / 1000;
					}
				}
			} else {
				kycInfoView.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);
			}
		} else if (TextUtils.isEmpty(groupName) || "Automated KYC validation".equalsIgnoreCase(groupName)) {
			if ("false".equalsIgnoreCase(kycValidation)) {
				if (upgrading) {
					if (data.dallefenFailTimes < 2) {
						kycInfoView.setText(R.string.kyc_basic_2_msg);
						actionButton.setOnClickListener(this::onVerifyClick);
						actionButton.setText(R.string.upgrade_level_btn_2);
					} else {
						kycInfoView.setText(R.string.kyc_basic_3_msg);
						actionButton.setVisibility(View.GONE);
					}
				} else {
					showUpgradeButton();
				}
			} else {
				roleView.setText(getString(R.string.basic).toUpperCase(Locale.US));
				if (upgrading) {
					kycInfoView.setText(R.string.kyc_basic_2_msg);
					actionButton.setText(R.string.upgrade_level_btn_2);
					actionButton.setOnClickListener(this::onVerifyBasicClick);
				} else {
					showUpgradeButton();
				}
			}
		} else {
			kycInfoView.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(Object response) {
		if (hasActivity()) {
			requireActivity().runOnUiThread(this::stopRefreshingOnSuccess);
		}
		if (response == null) {
			return;
		}
		if (response instanceof ProfileResponse) {
			onProfileParsed((ProfileResponse) response);
		} else if (response instanceof ValidationRequestResult) {
			ValidationRequestResult requestResult = (ValidationRequestResult) response;
			applyValidationResult(requestResult);
		}
	}

	private void saveSignature(String sig) {
		try {
			if (TextUtils.isEmpty(sig)) {
				eSign = null;
				esignImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_esign_1));
			} else {
				byte[] signatureBytes = Base64.decode(sig.getBytes());
				Bitmap bitmap = QrCodeHelper.getInstance().decodeBitmap(signatureBytes);
				if (eSign == null) {
					eSign = new ESign();
					eSign.seteSignId(IdGenerator.generateId(8));
				}
				eSign.setWith(bitmap.getWidth());
				eSign.setHeight(bitmap.getHeight());
				eSign.setData(sig);
				TokenRepository repository = TokenRepository.getInstance(getActivity());
				repository.insertESign(eSign);
				prefs.isSetupESign().put(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshProfile() {
		if (hasActivity()) {
			if (NetworkUtils.isOnline(getActivity())) {
				AccountParams params = VirtualTokenApplication_.getInstance().createAccountParams();
				apiClient.getProfile(params, ProfileFragment.this);
			} else {
				swipeRefresh.setRefreshing(false);
				showNetworkError();
			}
		}
	}


	public JSONObject buildVerificationParams() throws JSONException {
		// required
		JSONObject params = new JSONObject();
		params.put("reference", b_2.e(requireActivity()));
		params.put("country", account.getCountry());
		params.put("language", "EN");
		params.put("email", prefs.getEmail().get());
		params.put("callback_url", "");
		params.put("redirect_url", "");
		params.put("verification_mode", "image_only");
		params.put("show_privacy_policy", "1");
		params.put("show_results", "1");
		params.put("show_consent", "1");


		JSONObject faceObject = new JSONObject();
		faceObject.put("proof", "");
		if (faceRequired) {
			params.put("face", faceObject);
		}


		JSONObject matchName = new JSONObject();
		matchName.put("first_name", account.getFirstname());
		matchName.put("last_name", account.getLastname());
		JSONObject documentObject = new JSONObject();
		ArrayList<Object> documentList = new ArrayList<>();
		documentList.add("passport");
		documentList.add("id_card");
		documentList.add("driving_license");
		documentList.add("credit_or_debit_card");
		documentObject.put("proof", "");
		documentObject.put("additional_proof", "");
		documentObject.put("name", matchName);
		documentObject.put("dob", "");
		documentObject.put("document_number", "");
		documentObject.put("expiry_date", "");
		documentObject.put("issue_date", "");
		documentObject.put("backside_proof_required", "0");
		documentObject.put("supported_types", new JSONArray(documentList));


		if (documentRequired) {
			params.put("document", documentObject);
		}
		//
		JSONObject document2Object = new JSONObject();
		ArrayList<Object> document2List = new ArrayList<>();
		document2List.add("passport");
		document2List.add("id_card");
		document2List.add("driving_license");
		document2Object.put("proof", "");
		document2Object.put("additional_proof", "");
		document2Object.put("name", matchName);
		document2Object.put("dob", "");
		document2Object.put("document_number", "");
		document2Object.put("expiry_date", "");
		document2Object.put("issue_date", "");
		document2Object.put("backside_proof_required", "0");
		document2Object.put("supported_types", new JSONArray(document2List));
		document2Object.put("gender", "");

		if (documentTwoRequired) {
			params.put("document_two", document2Object);
		}

		//
		JSONObject addressObject = new JSONObject();
		ArrayList<Object> addressList = new ArrayList<>();
		addressList.add("id_card");
		addressList.add("passport");
		addressList.add("driving_license");
		addressList.add("bank_statement");
		addressList.add("utility_bill");
		addressList.add("rent_agreement");

		addressObject.put("proof", "");
		addressObject.put("full_address", "");
		addressObject.put("name", "");
		addressObject.put("supported_types", new JSONArray(addressList));
		if (addressRequired) {
			params.put("address", addressObject);
		}
		//
		JSONObject consentObject = new JSONObject();
		ArrayList<Object> consentList = new ArrayList<>();
		consentList.add("handwritten");

		consentObject.put("proof", "");
		consentObject.put("text", "This is my consent test");
		consentObject.put("supported_types", new JSONArray(consentList));
		if (consentRequired) {
			params.put("consent", consentObject);
		}

		if (phoneRequired) {
			params.put("phone", "");
		}

		if (backgroundChecksRequired) {
			params.put("background_checks", "");
		}
		return params;
	}

	@Click(R.id.esignIntroView)
	void onEsignIntroClick() {
		if (NetworkUtils.isOnline(getActivity())) {
			CommonPrefs.setIntroESign(getActivity(), false);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ESignIntroActivity_.class);
			startActivity(intent);
		} else {
			showNetworkError();
		}
	}

	@Click
	void onVallaLiaClick() {
		if (NetworkUtils.isOnline(getActivity())) {
			String renewString = getString(R.string.btn_extend);
			String buttonLabel = certButton.getText().toString();
			if (renewString.equalsIgnoreCase(buttonLabel)) {
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.container, new VallaLiaFragment_(), "VallaLiaFragment_");
				transaction.commit();
			}
		} else {
			showNetworkError();
		}
	}


	/*---bindAccount-----------------------------------------------------------------------*/
	@UiThread
	void bindAccount(Account account) {
		if (!hasActivity()) {
			return;
		}
		try {

			if (account != null) {
				String photo = account.getPhoto();
				if (!TextUtils.isEmpty(photo)) {
					byte[] encodeByte = Base64.decode(photo);
					Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
					photoView.setImageBitmap(bitmap);
					prefs.getPhoto().put(photo);
				}

				String name = "";
				if (!TextUtils.isEmpty(account.getFirstname())) {
					name = account.getFirstname();
				}
				if (!TextUtils.isEmpty(account.getLastname())) {
					name += " " + account.getLastname();
				}
				name = name.trim();

				setTextOrHide(nameView, name);
				setTextOrHide(countryView, account.getCountry());
				String countryName = new Locale("", account.getCountry()).getDisplayCountry();
				setTextOrHide(displayCountryView, countryName);
				setTextOrHide(stateView, account.getStateProvince());
				setTextOrHide(stateValueView, account.getStateProvince());
				setTextOrHide(organizationView, account.getOrganization());
				setTextOrHide(organizationValueView, account.getOrganization());
				setTextOrHide(addressView, account.getAddress());
				setTextOrHide(addressValueView, account.getAddress());
				setTextOrHide(cityView, account.getCity());
				setTextOrHide(cityValueView, account.getCity());
				setTextOrHide(mobileView, account.getMobile());
				setTextOrHide(mobileValueView, account.getMobile());

				idView.setText(prefs.getNationalId().get());
				nameView.setText(name);
				emailView.setText(account.getEmail());
				firstNameView.setText(account.getFirstname());
				lastNameView.setText(account.getLastname());
				genderView.setText(account.getGender());
				dobView.setText(account.getDateOfBirth());
				displayCountryView.setText(account.getCountry());
				stateValueView.setText(account.getStateProvince());
				organizationValueView.setText(account.getOrganization());
				roleView.setText(ERole.getRoleName(account.getRole()));
				addressValueView.setText(account.getAddress());
				cityValueView.setText(account.getCity());
				mobileValueView.setText(account.getMobile());

				showSignature();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (getActivity() != null) {
				dismissProgress();
			}
		}
	}

	private void startAddContact(WiseContact contact) {
		Intent intent = new Intent(getActivity(), EditContactActivity_.class);
		intent.putExtra("contact", contact);
		intent.putExtra("AddContact", true);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			shouldRefresh = false;
			if (resultCode == Activity.RESULT_OK && data != null) {
				String result = data.getStringExtra("SCAN_RESULT");
				if (result != null && result.length() > 0) {
					WiseContact newContact = ContactUtils.parseContact(result);
					if (newContact != null) {
						String json = prefs.getContact().get();
						if (!TextUtils.isEmpty(json)) {

							Type type = new TypeToken<ArrayList<WiseContact>>() {
							}.getType();
							ArrayList<WiseContact> wiseContacts = new Gson().fromJson(json, type);
							boolean alreadyExists = false;
							if (wiseContacts != null) {
								for (WiseContact contact : wiseContacts) {
									if (ContactUtils.isSameContact(contact, newContact)) {
										newContact.id = contact.id;
										alreadyExists = true;
										break;
									}
								}
							}
							if (alreadyExists) { //update exist contact detail
								DialogUtils.showContactExistsDialog(getActivity(), newContact, new DialogUtils.ContactActionListener() {
									@Override
									public void onUpdate(WiseContact contact) {
										startEditContact(contact);
									}

									@Override
									public void onCreate(WiseContact contact) {
										startAddContact(contact);
									}
								});
							} else {
								startAddContact(newContact);
							}
						} else {
							startAddContact(newContact);
						}
					} else {
						Toast.makeText(getContext(), getString(R.string.malformed_data), Toast.LENGTH_SHORT).show();
					}


				}
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			purchasingKyc = savedInstanceState.getBoolean("purchasingKYC", false);
			purchaseToken = savedInstanceState.getString("purchaseTokenKYC");
		}
	}

	@Override
	public void onRefresh() {
		refreshProfile();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() == null) {
			return;
		}
		if (shouldRefresh && !TextUtils.isEmpty(sessionToken)) {
			refreshProfile();
		}
		shouldRefresh = true;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("purchasingKYC", purchasingKyc);
		outState.putString("purchaseTokenKYC", purchaseToken);
	}

}
