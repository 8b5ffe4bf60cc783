/*
 * Registration screen that collects identity, contact, birthday and password fields, checks them
 * in a fixed order, and sends an account request through AccountWebClient. onRegisterClick builds
 * the request: it formats the DatePicker value as yyyy-MM-dd, always uses country "SC", and puts
 * the phone number into the profile's phone list. The activity serves as both message and result
 * listener for the client, so progress text, failures and the created account come back through
 * onMessage, onFailure and onSuccess. A successful AccountResult shows a dialog that closes the
 * screen once confirmed. A gender picker, a clickable terms text and a country picker opened for
 * result fill the remaining fields.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.callback.MessageListener;
import app.callback.ResultListener;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.help.InputValidator;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.APIService;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.RetrofitProvider;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountRequest;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.account.AccountResult;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.BasicInfo;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Email;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_create_account)
public class CreateAccountActivity extends BaseAppCompatActivity implements MessageListener, ResultListener<Object> {

    @ViewById
    EditText ninField;
    @ViewById
    EditText genderField;
    @ViewById
    ImageView sortDownIcon;
    @ViewById
    DatePicker birthdayPicker;
    @ViewById
    EditText phoneField;
    @ViewById
    Toolbar toolbar;
    @ViewById
    EditText emailField;
    @ViewById
    EditText passwordField;
    @ViewById
    EditText passwordConfirmField;
    @ViewById
    EditText firstNameField;
    @ViewById
    EditText lastNameField;
    @ViewById
    TextView countryView;
    @ViewById
    CheckBox gdprCheckBox;
    @ViewById
    TextView termsView;

    private final String tag = CreateAccountActivity.class.getName();

    /**
     * Created in setUpViews with this activity as both listeners; submitAccount relies on it being
     * set first.
     */
    private AccountWebClient apiClient;
    private APIService apiService;
    /**
     * 1 while the GDPR box is checked, 0 otherwise; it stays 0 until the checkbox reports a
     * change.
     */
    private int gdprConsent;

    /**
     * Inclusive bounds: passwords of 8 to 64 characters pass the length part of validateInputs.
     */
    private final int minPasswordLength = 8;
    private final int maxPasswordLength = 64;

    /**
     * Asynchronous; the outcome arrives later through onSuccess or onFailure, not as a return
     * value.
     */
    private void submitAccount(AccountRequest account) {
        apiClient.createAccount(account, this);
    }

    /**
     * Maps the gender text back to its position in the picker by comparing it with the localized
     * labels, ignoring case; empty or unknown text gives -1.
     */
    private int selectedGenderIndex() {
        if (getString(R.string.gender_male).equalsIgnoreCase(genderField.getText().toString())) {
            return 0;
        }

        if (getString(R.string.gender_female).equalsIgnoreCase(genderField.getText().toString())) {
            return 1;
        }

        if (getString(R.string.gender_other).equalsIgnoreCase(genderField.getText().toString())) {
            return 2;
        }

        return -1;
    }

    /**
     * Validates the registration fields and shows a dialog for the first invalid one.
     *
     * @return true if an error was found
     */
    private boolean validateInputs(String firstName, String lastName, String country, String email, String emailConfirm, String password, String passwordConfirm, String nin, String gender, String phoneNumber) {
        // Only read when an error was found, and by then one branch has set it.
        int messageResId = 0;

        // Starts true, so only passing every check down to the final else clears it.
        boolean foundError = true;

        // A NIN shorter than 11 characters gets the same message as an empty one.
        if (TextUtils.isEmpty(nin) || nin.length() < 11) {
            messageResId = R.string.error_empty_nin;
        } else if (TextUtils.isEmpty(gender)) {
            messageResId = R.string.error_empty_sex;
        }
        else if (TextUtils.isEmpty(phoneNumber)) {
            messageResId = R.string.error_empty_phone;
        }
        else if (TextUtils.isEmpty(lastName)) {
            messageResId = R.string.error_empty_last_name;
        } else if (TextUtils.isEmpty(country)) {
            messageResId = R.string.error_empty_country;
        } else if (TextUtils.isEmpty(email)) {
            messageResId = R.string.error_empty_email;
        }
        else if (!InputValidator.isValidEmail(email)) {
            messageResId = R.string.error_valid_email;
        }
        else if (TextUtils.isEmpty(password)) {
            messageResId = R.string.error_empty_password;
        }
        else if (password.length() < minPasswordLength || password.length() > maxPasswordLength ||
                !InputValidator.isValidPassword(password) || password.contains(" ")) {
            // Reached when the password is under 8 or over 64 characters, fails
            // InputValidator.isValidPassword, or has an inner space. For example, a 7-character
            // password lands here. Outer spaces were already trimmed by the caller.
            messageResId = R.string.error_valid_password;
        }
        else if (TextUtils.isEmpty(passwordConfirm)) {
            messageResId = R.string.error_empty_password_confirm;
        }
        else if (!password.equals(passwordConfirm)) {
            messageResId = R.string.error_password_not_match;
        }
        else {
            foundError = false;
        }

        // Only the first failing check is reported, because the else-if chain stops at the first
        // match.
        if (foundError) {
            DialogUtils.showMessageDialog(this, getString(messageResId));
        }

        return foundError;
    }


    private void onSortDownClick(View view) {
        showGenderPicker();
    }

    private void onGenderClick(View view) {
        showGenderPicker();
    }

    private boolean onPasswordTouch(View view, MotionEvent e) {
        // Reacts to ACTION_DOWN only, so one touch shows the hint once rather than on every move
        // event.
        if(e.getAction() == e.ACTION_DOWN){
            Toast toast = Toast.makeText(this, getString(R.string.rule_password), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,0);
            toast.show();
        }
        // Returning false leaves the event unconsumed, so the field still takes focus and opens
        // the keyboard.
        return false;
    }

    private boolean onPasswordConfirmTouch(View view, MotionEvent e) {
        if(e.getAction() == e.ACTION_DOWN){
            Toast toast = Toast.makeText(this, getString(R.string.rule_password), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,0);
            toast.show();
        }
        return false;
    }

    private void showAccountCreated(AccountResult result) {
        String title = getString(R.string.dialog_title);
        String message = getString(R.string.msg_account_created);
        // The screen closes only after the user confirms the dialog.
        showDialogWithCallback(title, message, new DialogUtils.OkListener() {
            @Override
            public void onOk() {
                finish();
            }
        });
    }

    /**
     * Builds "term", a line break, then "term_of_use and privacy_policy", and makes the last two
     * phrases underlined and clickable by counting back from the end. Example: if term_of_use has
     * 12 characters, and has 3, privacy_policy has 14 and the whole text has 40, the policy span
     * starts at 40 - 14 = 26 and the terms span runs from 40 - 31 = 9 to 40 - 19 = 21.
     */
    private void setUpTermsText() {
        int termLen = getString(R.string.term).length();
        int termOfUseLen = getString(R.string.term_of_use).length();
        int andLen = getString(R.string.and).length();
        int privacyLen = getString(R.string.privacy_policy).length();

        String terms = getString(R.string.term) + "\n" + getString(R.string.term_of_use) + " " +
                getString(R.string.and) + " " + getString(R.string.privacy_policy);

        SpannableString spannableString = new SpannableString(terms);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, terms.length() - privacyLen, terms.length(), 0);

        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        // The extra 2 counts the two spaces around the "and" text, so the range covers exactly the
        // term_of_use text.
        spannableString.setSpan(underlineSpan2, terms.length() - (termOfUseLen + andLen + privacyLen + 2), terms.length() - (andLen + privacyLen + 2), 0);

        final ClickableSpan clickableTerm = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                // Opens TermPrivacyPolicyActivity_ with extras, while the policy link below opens
                // the same activity without them.
                launchActivityWithExtras(TermPrivacyPolicyActivity_.class, 1, "data");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Recolours the link with colorPrimary after the default link styling has been
                // applied.
                ds.setColor(ContextCompat.getColor(CreateAccountActivity.this, R.color.colorPrimary));
            }
        };

        final ClickableSpan clickablePolicy = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                launchActivity(TermPrivacyPolicyActivity_.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(CreateAccountActivity.this, R.color.colorPrimary));
            }
        };

        spannableString.setSpan(clickablePolicy, terms.length() - privacyLen, terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableTerm, terms.length() - (termOfUseLen + andLen + privacyLen + 2), terms.length() - (andLen + privacyLen+2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsView.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showGenderPicker() {
        String title = getString(R.string.text_hint_choose_gender);
        // The chosen item's text, not its index, is written into genderField; selectedGenderIndex
        // reads that text back to preselect a choice.
        String[] items = new String[]{getString(R.string.gender_male), getString(R.string.gender_female)};

        DialogUtils.showSingleChoiceDialog(this, title, items, selectedGenderIndex(), new DialogUtils.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String item) {
                genderField.setText(item);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onLoadingFinished() {
        // Hides the progress dialog that onMessage opened.
        dismissProgress();
    }

    @SuppressLint("ClickableViewAccessibility")
    @AfterViews
    void setUpViews() {
        // Has no back arrow; the login button, which calls finish, leaves the screen instead.
        setupToolbarWithoutBack(toolbar, R.string.title_activity_create_account);
        setUpTermsText();

        // The arrow icon and the gender field open the same picker.
        sortDownIcon.setOnClickListener(view -> onSortDownClick(view));

        genderField.setOnClickListener(view -> onGenderClick(view));

        apiClient = new AccountWebClient(this, this);

        apiService = RetrofitProvider.getInstance(this).getRetrofit().create(APIService.class);

        passwordConfirmField.setOnTouchListener((view, motionEvent) -> onPasswordTouch(view, motionEvent));

        passwordField.setOnTouchListener((view, motionEvent) -> onPasswordConfirmTouch(view, motionEvent));
    }

    @Click
    void onLoginClick() {
        finish();
    }

    @Click
    void onRegisterClick() {
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();

        // Get date dob
        String pickedYear = "" + birthdayPicker.getYear();
        int month = birthdayPicker.getMonth();
        // DatePicker months are 0-based, so one is added. Example: year 1990, month index 2 and
        // day 7 produce "1990-03-07", with a leading 0 on any value below 10.
        int pickedMonth = month + 1;
        String pickedMonthStr;
        if (pickedMonth > 9) {
            pickedMonthStr = pickedYear + "-" + pickedMonth;
        } else {
            pickedMonthStr = pickedYear + "-0" + pickedMonth;
        }
        int dayOfMonth = birthdayPicker.getDayOfMonth();
        String pickedDay;
        if (dayOfMonth > 9) {
            pickedDay = pickedMonthStr + "-" + dayOfMonth;
        } else {
            pickedDay = pickedMonthStr + "-0" + dayOfMonth;
        }
        String birthday = pickedDay;

        String email = emailField.getText().toString().trim();
        String nationalId = ninField.getText().toString().trim();
        String phoneNumber = phoneField.getText().toString().trim();
        String gender = genderField.getText().toString().trim();

        // Both passwords are trimmed, so leading or trailing spaces never reach validation or the
        // server.
        String password = passwordField.getText().toString().trim();
        String passwordConfirm = passwordConfirmField.getText().toString().trim();
        // When offline, nothing is validated and only a network error dialog appears.
        boolean isOnline = NetworkUtils.isNetworkAvailable(this);
        if (isOnline) {
            // Country is always sent as "SC"; the text shown by the country picker does not go
            // into the request.
            String country = "SC";
            boolean foundError = validateInputs(firstName, lastName, country, email, email, password, passwordConfirm, nationalId, gender, phoneNumber);

            if (!foundError) {
                BasicInfo basicInfo = new BasicInfo();
                basicInfo.setDateOfBirth(birthday);

                List<Email> phones = new ArrayList<>();
                // The phone number is wrapped in an Email object of type "mobile" and stored as
                // the profile's phone list.
                phones.add(new Email("mobile", phoneNumber));

                Profile profile = new Profile();
                profile.setGender(gender);
                profile.setBasicInfo(basicInfo);
                profile.setPhoneList(phones);

                // gdprConsent holds the current checkbox state, which is 0 unless the box was
                // ticked.
                AccountRequest account = new AccountRequest(email, password, gdprConsent);
                account.setFirstName(firstName);
                account.setLastName(lastName);
                account.setCountry(country);
                account.setNationalId(nationalId);
                account.setProfile(profile);

                submitAccount(account);
            }
        } else {
            DialogUtils.showMessageDialog(this, getString(R.string.error_network));
        }
    }

    @Override
    public void onFailure(Object object) {
        // The failure payload is cast to String, so any other type would throw here.
        showDialogOnUiThread(getString(R.string.dialog_title), (String) object);
    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(message);
    }

    @Override
    public void onSuccess(Object object) {
        // A null result is ignored and shows no dialog.
        if (object == null) {
            return;
        }

        if (object instanceof AccountResult) {
            AccountResult result = (AccountResult) object;
            showAccountCreated(result);
        }
    }

    @CheckedChange(R.id.cbGDPR)
    void onGdprChanged(CompoundButton checkbox, boolean toggled) {
        gdprConsent = toggled ? 1 : 0;
    }

    @Click({R.id.layout_country})
    void onCountryClick() {
        Intent picker = new Intent(this, CountriesListActivity_.class);
        // Request code 100 must match the @OnActivityResult(100) handler below.
        startActivityForResult(picker, 100);
    }

    @OnActivityResult(100)
    void onCountryResult(int resultCode, @OnActivityResult.Extra("country_code") String countryCode) {
        // A cancelled pick or an empty code leaves the country shown unchanged.
        if (resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(countryCode)) {
                countryView.setText(countryCode);
            }
        }
    }
}
