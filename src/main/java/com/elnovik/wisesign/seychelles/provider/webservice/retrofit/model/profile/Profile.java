package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * model classs for profile details
 */
public class Profile implements Serializable {

    /**
     * Left null when the server omits the key, so callers must null-check before iterating.
     */
    @Nullable
    @SerializedName("esignToken")
    private List<Esign> esignList;

    @Nullable
    @SerializedName("handwrittenSignature")
    private List<Esign> handWrittenSignatureList;

    /**
     * Address and phone entries below also use the Email type, so all three lists share one shape.
     */
    @SerializedName("email")
    private List<Email> emailList;

    @SerializedName("address")
    private List<Email> addressList;

    @SerializedName("phone")
    private List<Email> phoneList;

    @SerializedName("gender")
    private String gender;

    /**
     * The JSON key is all lowercase "basicinfo"; changing the annotation to camel case would stop
     * parsing.
     */
    @SerializedName("basicinfo")
    private BasicInfo basicInfo;

    @SerializedName("dateOfIssue")
    private String dateOfIssue;

    /**
     * Key "esign" is the wise id string, distinct from the "esignToken" list above.
     */
    @SerializedName("esign")
    private String esign;

    @SerializedName("expiryDate")
    private String expiryDate;

    /**
     * method to get the address list from the profile response
     *
     * @return list of address
     */
    public List<Email> getAddressList() {
        return addressList;
    }

    /**
     * method to get the basic information from the profile response
     *
     * @return basic information
     */
    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    /**
     * method to get the date of issue from the profile response
     *
     * @return date of issue
     */
    public String getDateOfIssue() {
        return dateOfIssue;
    }

    /**
     * method to get the list of esign token from the profile response
     *
     * @return list of esign tokens
     */
    public List<Esign> getESignTokenList() {
        // Returns the live list without copying, so changes by the caller alter this profile.
        return esignList;
    }

    /**
     * method to get the esgn wise id from the profile response
     *
     * @return esgn wise id
     */
    public String getESignElnoVik() {
        // Despite the getter name, this reads the "esign" key.
        return esign;
    }

    /**
     * method to get the list of email from the profile response
     *
     * @return list of emails
     */
    public List<Email> getEmailList() {
        return emailList;
    }

    /**
     * method to get the expiry date from the profile response
     *
     * @return expiry date
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * method to get the gender from the profile response
     *
     * @return gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * method to get the handwritten signature list from the profile response
     *
     * @return list of handwritten signatures
     */
    public List<Esign> getHandWrittenSignatureList() {
        // May return null, per the Nullable annotation.
        return handWrittenSignatureList;
    }

    /**
     * method to get the phone number list from the profile response
     *
     * @return list of phone numbers
     */
    public List<Email> getPhoneList() {
        // Elements are Email objects, as with the address list.
        return phoneList;
    }

    /**
     * @param addressList list of address
     */
    public void setAddressList(List<Email> addressList) {
        this.addressList = addressList;
    }

    /**
     * @param basicInfo basic information
     */
    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    /**
     * @param dateOfIssue date of issue
     */
    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    /**
     * @param esignList list of esign tokens
     */
    public void setESignTokenList(List<Esign> esignList) {
        // The getter and setter names differ from the field name, so the annotation, not these
        // names, fixes the JSON key.
        this.esignList = esignList;
    }

    /**
     * @param esign esign wise id
     */
    public void setESignElnoVik(String esign) {
        this.esign = esign;
    }

    /**
     * @param emailList list of emails
     */
    public void setEmailList(List<Email> emailList) {
        this.emailList = emailList;
    }

    /**
     * @param expiryDate expiry date
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * @param gender gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @param handWrittenSignatureList handwritten signature list
     */
    public void setHandWrittenSignatureList(List<Esign> handWrittenSignatureList) {
        this.handWrittenSignatureList = handWrittenSignatureList;
    }

    /**
     * @param phoneList phone number list
     */
    public void setPhoneList(List<Email> phoneList) {
        this.phoneList = phoneList;
    }

}
