/*
 * Lets a signed-in user answer a ten-character challenge code. The code is signed with the
 * certificate held in TokenRepository and posted, with the stored session token and email, to the
 * approval-code endpoint. On success a secure code derived from that signature is shown. The
 * submit button's text doubles as the screen's state and switches it between submitting and
 * restarting. requestInProgress is set before the asynchronous call and cleared in both callbacks,
 * so the button cannot send a second request while one is pending.
 */
package com.elnovik.wisesign.seychelles.app.activity.home.secure;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.database.token.TokenRepository;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.model.CertificateModel;
import com.elnovik.wisesign.seychelles.help.MessageUtils;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.APIService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.ApiRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.RetrofitProvider;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.Error;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.SecureLoginRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.certificate.SecureLoginResponse;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.utils.certificate.CertificateUtils;
import com.elnovik.wisesign.seychelles.view.PinEntryEditText;

import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@EActivity(R.layout.activity_challenge_code)
public class ChallengeCodeActivity extends BaseAppCompatActivity {

	@ViewById
	PinEntryEditText challengeCodeField;
	@ViewById
	PinEntryEditText secureCodeField;
	@ViewById
	TextView secureCodeLabel;
	@ViewById
	Button submitButton;
	@Pref
	VirtualTokenPrefs prefs;

	@StringRes(R.string.btn_submit)
	String submitLabel;

	@StringRes(R.string.btn_go_home)
	String goHomeLabel;

	/**
	 * Last complete ten-character code typed; null or empty means there is nothing to submit, and
	 * resetForm sets it back to empty.
	 */
	private String enteredCode;

	/**
	 * Guard read by onSubmitClicked; it stays true from the moment the call is queued until either
	 * Retrofit callback runs.
	 */
	private boolean requestInProgress;

	/**
	 * Runs once the views are bound, so challengeCodeField is available for the listener.
	 */
	@AfterViews
	void setupViews() {
		setScreenTitle(R.string.home_login_with_wise_id_title);

		challengeCodeField.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
			@Override
			public void onPinEntered(CharSequence str) {
				// Only a full ten-character entry is submitted; a nine-character entry does
				// nothing and enteredCode keeps its previous value.
				if (str.length() == 10) {
					enteredCode = str.toString();
					submitChallenge(enteredCode);
				}
			}
		});
	}

	@OptionsItem(android.R.id.home)
	void onHomeSelected() {
		// The Up arrow behaves exactly like the system back button.
		super.onBackPressed();
	}

	@Click
	void onSubmitClicked() {
		// The button text is the state. The submit label means a code is waiting to be sent; any
		// other text, such as the restart label set by showSecureCode, means the next click clears
		// the form. The comparison ignores case.
		if (submitButton.getText().toString().equalsIgnoreCase(submitLabel)) {
			if (TextUtils.isEmpty(enteredCode)) {
				return;
			}
			if (!requestInProgress) {
				submitChallenge(enteredCode);
			}
		} else {
			resetForm();
		}
	}

	/**
	 * If buildLoginRequest yields null because there is no certificate or signing gave nothing, no
	 * request is sent.
	 */
	private void submitChallenge(String code) {
		// check network connection first
		if (NetworkUtils.isNetworkAvailable(this)) {
			showProgressWithMessage(getString(R.string.dialog_message_loading));
			SecureLoginRequest request = buildLoginRequest(code);
			if (request != null) {
				sendSecureLogin(request);
			} else {
				dismissProgress();
			}
		} else {
			showNetworkErrorSnackbar();
		}
	}

	/**
	 * Headers are taken from one ApiRequest built from the stored session token and email, and the
	 * signed SecureLoginRequest goes as the body. The call is asynchronous and Retrofit on Android
	 * delivers the callbacks on the main thread, so they may update views directly.
	 */
	private void sendSecureLogin(final SecureLoginRequest request) {
		requestInProgress = true;

		String sessionToken = prefs.getSessionToken().get();
		String email = prefs.getEmail().get();
		String methodPath = "v1/approvalcode";

		ApiRequest apiRequest = new ApiRequest(sessionToken, email, methodPath);
		apiRequest.setHttpMethod("POST");

		Retrofit retrofit = RetrofitProvider.getInstance(getBaseContext()).getRetrofit();
		APIService service = retrofit.create(APIService.class);
		Call<SecureLoginResponse> call = service.approvalCodeSecureLogin(apiRequest.getContentType(), apiRequest.getTimestamp(), apiRequest.getAppId(),
				apiRequest.getEncodedEmail(), apiRequest.buildUrl(), apiRequest.getAuthorization(), request);
		call.enqueue(new Callback<SecureLoginResponse>() {
			@Override
			public void onResponse(Call<SecureLoginResponse> call, Response<SecureLoginResponse> response) {
				dismissProgress();
				requestInProgress = false;

				// Only an HTTP 200 counts as success; any other status goes to the error branch.
				if (response.isSuccessful() && response.code() == 200) {
					// process response
					SecureLoginResponse responseBody = response.body();

					showSecureCode();
					// The secure code comes from the signature hex of the request that was sent,
					// not from the response body, and is shown lowercased in the disabled field.
					String textToDisplay = MessageUtils.firstTenChars(request.getSignatureHex());
					secureCodeField.setText(textToDisplay.toLowerCase());

				} else {
					// The error body is read as text and parsed into an Error, which is then shown
					// in a dialog.
					InputStream stream = response.errorBody().byteStream();
					Error error = MessageUtils.parseError(readStream(stream), ChallengeCodeActivity.this);
					showErrorDialog(error);
				}
			}

			@Override
			public void onFailure(Call<SecureLoginResponse> call, Throwable t) {
				// Clearing the flag here lets the user submit again after a network failure.
				t.printStackTrace();

				dismissProgress();
				requestInProgress = false;
			}
		});
	}

	/**
	 * Loads the stored certificate and signs the code with it. signData returns the signature at
	 * index 0 and the certificate file at index 1. The method returns null when either the
	 * certificate or the signed array is missing.
	 */
	private SecureLoginRequest buildLoginRequest(String code) {
		// get certificate for sign data request
		TokenRepository repository = TokenRepository.getInstance(this);
		CertificateModel certificate = repository.getCertificateModel();
		if (certificate != null) {
			String certId = certificate.getCertId();
			String signedData[] = CertificateUtils.signData(code, certificate);
			if (signedData != null) {
				String signatureData = signedData[0];
				String certificateFile = signedData[1];
				String serialNumber = certificate.getSerialNumber();
				// The request carries the plain code together with the certificate id, the
				// certificate file and the signature, so the receiver can check the signature
				// against the code.
				return new SecureLoginRequest(code, certId, certificateFile, signatureData);
			}
		}

		return null;
	}

	/**
	 * Returns the screen to the entry state: the secure code is hidden, the challenge field is
	 * re-enabled and cleared, and the button is labelled for submitting again.
	 */
	private void resetForm() {
		// secure code field, label
		secureCodeField.setVisibility(View.GONE);
		secureCodeLabel.setVisibility(View.GONE);
		secureCodeField.setEnabled(false);

		// challenge code field
		challengeCodeField.setClickable(true);
		challengeCodeField.setEnabled(true);
		challengeCodeField.setFocusable(true);
		challengeCodeField.setText(null);
		challengeCodeField.requestFocus();
		challengeCodeField.clear();
		// With an empty code, onSubmitClicked ignores clicks until a new ten-character code is
		// entered.
		enteredCode = "";

		// submit button
		submitButton.setText(getString(R.string.btn_submit));
	}

	/**
	 * Locks both fields and relabels the button as restart, so the next click goes to resetForm
	 * instead of sending again.
	 */
	private void showSecureCode() {
		secureCodeField.setVisibility(View.VISIBLE);
		secureCodeLabel.setVisibility(View.VISIBLE);
		secureCodeField.setEnabled(false);
		challengeCodeField.setEnabled(false);
		submitButton.setText(getString(R.string.btn_restart));
	}

}
