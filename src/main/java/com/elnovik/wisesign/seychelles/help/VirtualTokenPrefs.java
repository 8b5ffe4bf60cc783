package com.elnovik.wisesign.seychelles.help;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/*
 * Generated class for shared preferences
 */
public final class VirtualTokenPrefs extends SharedPreferencesHelper {

    public VirtualTokenPrefs(Context context) {
        super(context.getSharedPreferences("VirtualTokenPref", Context.MODE_PRIVATE));
    }

    /**
     * Returns the current value of the loggedIn shared preference, or its default value.
     * @return loggedIn preference
     * @default false
     */
    public BooleanPrefField loggedIn() {
        return booleanField("loggedIn", false);
    }

    /**
     * Returns the current value of the pin shared preference, or its default value.
     * @return pin preference
     * @default 
     */
    public StringPrefField getPin() {
        return stringField("pin", "");
    }

    /**
     * Returns the current value of the pushDeviceToken shared preference, or its default value.
     * @return pushDeviceToken preference
     * @default 
     */
    public StringPrefField getPushDeviceToken() {
        return stringField("pushDeviceToken", "");
    }

    /**
     * Returns the current value of the role shared preference, or its default value.
     * @return role preference
     * @default ERole.Basic.getValue()
     */
    public IntPrefField getRole() {
        return intField("role", ERole.Basic.getValue());
    }

    /**
     * Returns the current value of the sessionToken shared preference, or its default value.
     * @return sessionToken preference
     * @default 
     */
    public StringPrefField getSessionToken() {
        return stringField("sessionToken", "");
    }

    /**
     * Returns the current value of the dallefenReferenceId shared preference, or its default value.
     * @return dallefenReferenceId preference
     * @default 
     */
    public StringPrefField getDallefenReferenceId() {
        return stringField("dallefenReferenceId", "");
    }

    /**
     * Returns the current value of the dallefenVerifiedStatus shared preference, or its default value.
     * @return dallefenVerifiedStatus preference
     * @default 
     */
    public StringPrefField getDallefenVerifiedStatus() {
        return stringField("dallefenVerifiedStatus", "");
    }

    /**
     * Returns the current value of the userId shared preference, or its default value.
     * @return userId preference
     * @default 
     */
    public StringPrefField getUserId() {
        return stringField("userId", "");
    }

    /**
     * Returns the current value of the contact shared preference, or its default value.
     * @return contact preference
     * @default 
     */
    public StringPrefField getContact() {
        return stringField("contact", "");
    }

    /**
     * Returns the current value of the contactUpdatedTime shared preference, or its default value.
     * @return contactUpdatedTime preference
     * @default 
     */
    public StringPrefField getContactUpdatedTime() {
        return stringField("contactUpdatedTime", "");
    }

    /**
     * Returns the current value of the dateOfIssue shared preference, or its default value.
     * @return dateOfIssue preference
     * @default 
     */
    public StringPrefField getDateOfIssue() {
        return stringField("dateOfIssue", "");
    }

    /**
     * Returns the current value of the eSignElnoVik shared preference, or its default value.
     * @return eSignElnoVik preference
     * @default 
     */
    public StringPrefField getESignElnoVik() {
        return stringField("eSignElnoVik", "");
    }

    /**
     * Returns the current value of the email shared preference, or its default value.
     * @return email preference
     * @default 
     */
    public StringPrefField getEmail() {
        return stringField("email", "");
    }

    /**
     * Returns the current value of the expiryDate shared preference, or its default value.
     * @return expiryDate preference
     * @default 
     */
    public StringPrefField getExpiryDate() {
        return stringField("expiryDate", "");
    }

    /**
     * Returns the current value of the fullName shared preference, or its default value.
     * @return fullName preference
     * @default 
     */
    public StringPrefField getFullName() {
        return stringField("fullName", "");
    }

    /**
     * Returns the current value of the gender shared preference, or its default value.
     * @return gender preference
     * @default 
     */
    public StringPrefField getGender() {
        return stringField("gender", "");
    }

    /**
     * Returns the current value of the group shared preference, or its default value.
     * @return group preference
     * @default 
     */
    public StringPrefField getGroup() {
        return stringField("group", "");
    }

    /**
     * Returns the current value of the isFingerPrint shared preference, or its default value.
     * @return isFingerPrint preference
     * @default false
     */
    public BooleanPrefField isFingerPrint() {
        return booleanField("isFingerPrint", false);
    }

    /**
     * Returns the current value of the isMainActivityResumed shared preference, or its default value.
     * @return isMainActivityResumed preference
     * @default false
     */
    public BooleanPrefField isMainActivityResumed() {
        return booleanField("isMainActivityResumed", false);
    }

    /**
     * Returns the current value of the isPasswordSet shared preference, or its default value.
     * @return isPasswordSet preference
     * @default false
     */
    public BooleanPrefField isPasswordSet() {
        return booleanField("isPasswordSet", false);
    }

    /**
     * Returns the current value of the isPatternSet shared preference, or its default value.
     * @return isPatternSet preference
     * @default false
     */
    public BooleanPrefField isPatternSet() {
        return booleanField("isPatternSet", false);
    }

    /**
     * Returns the current value of the isPinSet shared preference, or its default value.
     * @return isPinSet preference
     * @default false
     */
    public BooleanPrefField isPinSet() {
        return booleanField("isPinSet", false);
    }

    /**
     * Returns the current value of the isProfileUpdated shared preference, or its default value.
     * @return isProfileUpdated preference
     * @default false
     */
    public BooleanPrefField isProfileUpdated() {
        return booleanField("isProfileUpdated", false);
    }

    /**
     * Returns the current value of the isSetupESign shared preference, or its default value.
     * @return isSetupESign preference
     * @default false
     */
    public BooleanPrefField isSetupESign() {
        return booleanField("isSetupESign", false);
    }

    /**
     * Returns the current value of the isSetupIdentity shared preference, or its default value.
     * @return isSetupIdentity preference
     * @default false
     */
    public BooleanPrefField isSetupIdentity() {
        return booleanField("isSetupIdentity", false);
    }

    /**
     * Returns the current value of the isSetupUpdateProfile shared preference, or its default value.
     * @return isSetupUpdateProfile preference
     * @default false
     */
    public BooleanPrefField isSetupUpdateProfile() {
        return booleanField("isSetupUpdateProfile", false);
    }

    /**
     * Returns the current value of the isSetupValidateEmail shared preference, or its default value.
     * @return isSetupValidateEmail preference
     * @default false
     */
    public BooleanPrefField isSetupValidateEmail() {
        return booleanField("isSetupValidateEmail", false);
    }

    /**
     * Returns the current value of the jsonAddress shared preference, or its default value.
     * @return jsonAddress preference
     * @default 
     */
    public StringPrefField getJsonAddress() {
        return stringField("jsonAddress", "");
    }

    /**
     * Returns the current value of the jsonEmail shared preference, or its default value.
     * @return jsonEmail preference
     * @default 
     */
    public StringPrefField getJsonEmail() {
        return stringField("jsonEmail", "");
    }

    /**
     * Returns the current value of the jsonPhone shared preference, or its default value.
     * @return jsonPhone preference
     * @default 
     */
    public StringPrefField getJsonPhone() {
        return stringField("jsonPhone", "");
    }

    /**
     * Returns the current value of the nationalId shared preference, or its default value.
     * @return nationalId preference
     * @default 
     */
    public StringPrefField getNationalId() {
        return stringField("nationalId", "");
    }

    /**
     * Returns the current value of the organization shared preference, or its default value.
     * @return organization preference
     * @default 
     */
    public StringPrefField getOrganization() {
        return stringField("organization", "");
    }

    /**
     * Returns the current value of the password shared preference, or its default value.
     * @return password preference
     * @default 
     */
    public StringPrefField getPassword() {
        return stringField("password", "");
    }

    /**
     * Returns the current value of the photo shared preference, or its default value.
     * @return photo preference
     * @default 
     */
    public StringPrefField getPhoto() {
        return stringField("photo", "");
    }

}
