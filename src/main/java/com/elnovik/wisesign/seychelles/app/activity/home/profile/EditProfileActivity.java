/*
 * Edits the profile fields the profile screen shows: first and last name, gender, date of birth,
 * mobile number, organization, job title, address, city and state. The form is filled from the
 * Account passed under "Account". Save posts the profile (v1/account/profile) through
 * AccountWebClient. The phone, address and email lists last stored by the profile load are sent
 * back with it, the mobile entry replaced by the typed number, so no other entry is lost. The
 * basic fields not on this form (country, user name, photo, website, subscription) are sent as
 * they were. On success the account and the preferences are updated and RESULT_OK is returned with
 * the edited account under "Account".
 */
package com.elnovik.wisesign.seychelles.app.activity.home.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.callback.MessageListener;
import app.callback.ResultListener;
import app.database.token.TokenRepository;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication_;
import com.elnovik.wisesign.seychelles.app.model.Account;
import com.elnovik.wisesign.seychelles.help.VirtualTokenPrefs;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.AccountWebClient;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.BasicInfo;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Email;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Profile;
import com.elnovik.wisesign.seychelles.utils.DateUtils;
import com.elnovik.wisesign.seychelles.utils.NetworkUtils;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_edit_profile)
public class EditProfileActivity extends BaseAppCompatActivity implements MessageListener, ResultListener<Object> {

    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.edtFirstName)
    EditText firstNameField;

    @ViewById(R.id.edtLastName)
    EditText lastNameField;

    @ViewById(R.id.edtUserGender)
    EditText genderField;

    @ViewById
    DatePicker birthdayPicker;

    @ViewById(R.id.edtPhoneNumber)
    EditText phoneField;

    @ViewById(R.id.edtOrganization)
    EditText organizationField;

    @ViewById(R.id.edtJobTitle)
    EditText jobTitleField;

    @ViewById(R.id.edtAddress)
    EditText addressField;

    @ViewById(R.id.edtCity)
    EditText cityField;

    @ViewById(R.id.edtStateProvince)
    EditText stateField;

    @ViewById(R.id.btnSave)
    Button saveButton;

    @Pref
    VirtualTokenPrefs prefs;

    /**
     * This screen's own copy of the account shown by the profile screen, changed in place by save;
     * null leaves the form empty, and saving then starts from a new account.
     */
    @Extra("Account")
    Account account;

    private AccountWebClient apiClient;

    @AfterViews
    void setupViews() {
        setupToolbar(toolbar, R.string.edit_profile_title);
        apiClient = new AccountWebClient(this, this);
        genderField.setOnClickListener(view -> showGenderPicker());
        if (account == null) {
            return;
        }
        firstNameField.setText(account.getFirstname());
        lastNameField.setText(account.getLastname());
        genderField.setText(account.getGender());
        phoneField.setText(account.getMobile());
        organizationField.setText(account.getOrganization());
        jobTitleField.setText(account.getJobTitle());
        addressField.setText(account.getAddress());
        cityField.setText(account.getCity());
        stateField.setText(account.getStateProvince());
        int[] parts = DateUtils.parseDateParts(account.getDateOfBirth());
        if (parts != null && parts.length == 3) {
            birthdayPicker.updateDate(parts[0], parts[1], parts[2]);
        }
    }

    private void showGenderPicker() {
        final String[] items = getResources().getStringArray(R.array.profile_sex_items);
        int selected = -1;
        String current = genderField.getText().toString();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equalsIgnoreCase(current)) {
                selected = i;
                break;
            }
        }
        DialogUtils.showSingleChoiceDialog(this, getString(R.string.text_hint_choose_gender), items, selected,
                new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        genderField.setText(item);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * The picker's date as yyyy-MM-dd, the form the profile stores.
     */
    private String pickedBirthday() {
        return String.format(Locale.US, "%04d-%02d-%02d", birthdayPicker.getYear(),
                birthdayPicker.getMonth() + 1, birthdayPicker.getDayOfMonth());
    }

    private List<Email> readStoredList(String json) {
        List<Email> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<Email>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<>();
    }

    /**
     * The stored phone entries with the mobile one replaced, or added first when there was none.
     */
    private List<Email> buildPhoneList(String mobile) {
        List<Email> phones = new ArrayList<>();
        phones.add(new Email("mobile", mobile));
        for (Email phone : readStoredList(prefs.getJsonPhone().get())) {
            if (phone != null && !"mobile".equalsIgnoreCase(phone.getFieldName())) {
                phones.add(phone);
            }
        }
        return phones;
    }

    @Click(R.id.btnSave)
    void onSaveClick() {
        hideKeyboard();
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String gender = genderField.getText().toString().trim();
        String mobile = phoneField.getText().toString().trim();

        if (TextUtils.isEmpty(lastName)) {
            lastNameField.setError(getString(R.string.error_empty_last_name));
            lastNameField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            showToast(getString(R.string.error_empty_sex));
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            phoneField.setError(getString(R.string.error_empty_phone));
            phoneField.requestFocus();
            return;
        }
        if (!NetworkUtils.isOnline(this)) {
            showNetworkError();
            return;
        }

        if (account == null) {
            account = new Account();
        }
        account.setFirstname(firstName);
        account.setLastname(lastName);
        account.setGender(gender);
        account.setDateOfBirth(pickedBirthday());
        account.setMobile(mobile);
        account.setOrganization(organizationField.getText().toString().trim());
        account.setJobTitle(jobTitleField.getText().toString().trim());
        account.setAddress(addressField.getText().toString().trim());
        account.setCity(cityField.getText().toString().trim());
        account.setStateProvince(stateField.getText().toString().trim());

        BasicInfo basicInfo = new BasicInfo();
        basicInfo.setFirstName(account.getFirstname());
        basicInfo.setLastName(account.getLastname());
        basicInfo.setUserName(account.getUsername());
        basicInfo.setDateOfBirth(account.getDateOfBirth());
        basicInfo.setAddress(account.getAddress());
        basicInfo.setOrganization(account.getOrganization());
        basicInfo.setJobTitle(account.getJobTitle());
        basicInfo.setPhoto(account.getPhoto());
        basicInfo.setSubscribe(account.getSubscribe());
        basicInfo.setCountry(account.getCountry());
        basicInfo.setState(account.getStateProvince());
        basicInfo.setCity(account.getCity());
        basicInfo.setWebsite(account.getWebsite());

        Profile profile = new Profile();
        profile.setGender(gender);
        profile.setBasicInfo(basicInfo);
        profile.setPhoneList(buildPhoneList(mobile));
        profile.setAddressList(readStoredList(prefs.getJsonAddress().get()));
        profile.setEmailList(readStoredList(prefs.getJsonEmail().get()));

        apiClient.setLoadingMessage(getString(R.string.dialog_message_saving));
        apiClient.updateProfile(VirtualTokenApplication_.getInstance().createAccountParams(), profile, this);
    }

    @Override
    public void onSuccess(Object result) {
        runOnUiThread(() -> {
            dismissProgress();
            prefs.getGender().put(account.getGender());
            prefs.getJsonPhone().put(new Gson().toJson(buildPhoneList(account.getMobile())));
            if (TokenRepository.getInstance(this).updateAccount(account) != 0) {
                prefs.isProfileUpdated().put(true);
            }
            Intent data = new Intent();
            data.putExtra("Account", account);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public void onFailure(Object error) {
        showDialogOnUiThread(getString(R.string.dialog_title), String.valueOf(error));
    }

    @Override
    public void onMessage(String message) {
        showProgressWithMessage(message);
    }

    @Override
    public void onLoadingFinished() {
        dismissProgress();
    }

    @OptionsItem(android.R.id.home)
    void onHomeSelected() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
