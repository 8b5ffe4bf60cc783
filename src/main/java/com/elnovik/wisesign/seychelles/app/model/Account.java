/*
 * Holds a user's profile as a Serializable object that Gson fills from the JSON keys named in the
 * SerializedName annotations. Two static factories build an Account from ids the caller passes
 * plus a BasicInfo, and clone copies profile fields through the getters. First and last names are
 * stored as received and URL-decoded by CommonUtils on every read. The full-name helpers build on
 * those decoding getters, and getSubscribe reports an empty value as "0".
 */
package com.elnovik.wisesign.seychelles.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.BasicInfo;
import com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile.Email;
import com.elnovik.wisesign.seychelles.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class Account implements Serializable{
	/**
	 * Stored exactly as deserialized or set; decoding happens in getFirstname on each read, not
	 * once on storage.
	 */
	@SerializedName("firstName")
	private String firstname;
	@SerializedName("lastName")
	private String lastname;
	@SerializedName("dateOfBirth")
	private String dateOfBirth;
	@SerializedName("gender")
	private String gender;
	@SerializedName("jobTitle")
	private String jobTitle;
	@SerializedName("photo")
	private String photo;
	@SerializedName("address")
	private String address;
	@SerializedName("website")
	private String website;
	@SerializedName("subscribe")
	private String subscribe;
	
	@SerializedName("country")
	private String country;
	@SerializedName("organization")
	private String organization;
	@SerializedName("stateProvince")
	private String stateProvince;
	@SerializedName("city")
	private String city;
	
	
	/**
	 * sessionToken, code, validTo, group and updatedAt are filled only by deserialization or their
	 * own setters; neither factory nor clone writes them.
	 */
	@SerializedName("sessionToken")
	private String sessionToken;
	/**
	 * Primitive int, so it stays 0 when the JSON lacks the key or when the five-argument factory
	 * builds the account.
	 */
	@SerializedName("role")
	private int role;
	@SerializedName("mobile")
	private String mobile;
	@SerializedName("userId")
	private String userId;
	@SerializedName("email")
	private String email;
	@SerializedName("userName")
	private String username;
	
	@SerializedName("code")
	private int code;
	@SerializedName("validTo")
	private String validTo;
	@SerializedName("group")
	private String group;
	@SerializedName("updatedAt")
	private String updatedAt;
	
	
	/**
	 * Takes ids, role, gender and mobile from the arguments and every other profile value from
	 * basicInfo, so basicInfo must be non-null because each of those reads dereferences it.
	 */
	public static Account getAccountInfo(String userId, String email, String gender, int role, String mobile, BasicInfo basicInfo, List<Email> emails) {
		Account account = new Account();
		account.setUserId(userId);
		account.setEmail(email);
		account.setRole(role);
		account.setGender(gender);
		account.setUsername(basicInfo.getUserName());
		account.setLastname(basicInfo.getLastName());
		account.setFirstname(basicInfo.getFirstName());
		account.setCountry(basicInfo.getCountry());
		account.setOrganization(basicInfo.getOrganization());
		account.setStateProvince(basicInfo.getState());
		account.setCity(basicInfo.getCity());
		account.setPhoto(basicInfo.getPhoto());
		account.setAddress(basicInfo.getAddress());
		account.setMobile(mobile);
		account.setSubscribe(basicInfo.getSubscribe());
		account.setDateOfBirth(basicInfo.getDateOfBirth());
		account.setJobTitle(basicInfo.getJobTitle());
		account.setWebsite(basicInfo.getWebsite());
		return account;
	}

	/**
	 * Same assembly as the seven-argument overload but without role and gender, so the result has
	 * role 0 and gender null.
	 */
	public static Account getAccountInfo(String userId, String email, String mobile, BasicInfo basicInfo, List<Email> emails) {
		Account account = new Account();
		account.setUserId(userId);
		account.setEmail(email);
		account.setUsername(basicInfo.getUserName());
		account.setLastname(basicInfo.getLastName());
		account.setFirstname(basicInfo.getFirstName());
		account.setCountry(basicInfo.getCountry());
		account.setOrganization(basicInfo.getOrganization());
		account.setStateProvince(basicInfo.getState());
		account.setCity(basicInfo.getCity());
		account.setPhoto(basicInfo.getPhoto());
		account.setAddress(basicInfo.getAddress());
		account.setMobile(mobile);
		account.setSubscribe(basicInfo.getSubscribe());
		account.setDateOfBirth(basicInfo.getDateOfBirth());
		account.setJobTitle(basicInfo.getJobTitle());
		account.setWebsite(basicInfo.getWebsite());
		return account;
	}
	
	/**
	 * Copies through the getters rather than the fields, so the copy stores already-decoded first
	 * and last names. It also stores "0" where this account's subscribe value is null or empty.
	 */
	@Override
	public Account clone(){
		Account account = new Account();
		account.setUserId(getUserId());
		account.setEmail(getEmail());
		account.setUsername(getUsername());
		account.setLastname(getLastname());
		account.setFirstname(getFirstname());
		account.setCountry(getCountry());
		account.setOrganization(getOrganization());
		account.setStateProvince(getStateProvince());
		account.setCity(getCity());
		account.setMobile(getMobile());
		account.setPhoto(getPhoto());
		account.setSubscribe(getSubscribe());
		account.setDateOfBirth(getDateOfBirth());
		account.setJobTitle(getJobTitle());
		account.setWebsite(getWebsite());
		return account;
	}

	public String getAddress() {
		return address;
	}
	public String getCity() {
		return city;
	}
	public int getCode() {
		return code;
	}
	public String getCountry() {
		return country;
	}
	public String getDateOfBirth() {
		return dateOfBirth;
	}
	public String getEmail() {
		return email;
	}
	public String getFirstname() {
		return CommonUtils.urlDecode(firstname);
	}
	/**
	 * Joins the decoded first and last names with one space, then decodes the joined text again.
	 * Example: "Ann" and "Lee" give "Ann Lee". With only the last name "Lee" the result is " Lee"
	 * with a leading space, and with neither name it is the empty string.
	 */
	public String getFullName(){
		String fullName = "";
		if(!TextUtils.isEmpty(getFirstname())){
			fullName = getFirstname();
		}
		if(!TextUtils.isEmpty(getLastname())){
			fullName += " " + getLastname();
		}
		fullName = CommonUtils.urlDecode(fullName);
		return fullName;
	}
	/**
	 * Falls back to the email when the full name is made only of digits. TextUtils.isDigitsOnly is
	 * also true for an empty string, so an account with no first or last name returns its email.
	 */
	public String getFullNameOrEmail(){
		String fullName = getFullName();
		if (TextUtils.isDigitsOnly(fullName)) {
			return getEmail();
		}
		return fullName;
	}
	public String getGender() {
		return gender;
	}
	public String getGroup() {
		return group;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public String getLastname() {
		return CommonUtils.urlDecode(lastname);
	}
	public String getMobile() {
		return mobile;
	}

	public String getOrganization() {
		return organization;
	}
	public String getPhoto() {
		return photo;
	}
	public int getRole() {
		return role;
	}
	public String getSessionToken() {
		return sessionToken;
	}
	public String getStateProvince() {
		return stateProvince;
	}
	/**
	 * Null and empty both give "0", so this getter never returns null. Any other stored value
	 * comes back unchanged, and clone relies on this when it copies the value.
	 */
	public String getSubscribe() {
		if(TextUtils.isEmpty(subscribe)){
			return "0";
		}
		return subscribe;
	}
	public String getUpdatedAt() {
		return updatedAt;
	}
	public String getUserId() {
		return userId;
	}
	public String getUsername() {
        return username;
	}

	public String getValidTo() {
		return validTo;
	}
	public String getWebsite() {
		return website;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCode(int code) {
		this.code = code;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public void setLastname(String lastname){
		this.lastname = lastname;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setRole(int role) {
		this.role = role;
	}
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	public void setStateProvince(String stateProvince) {
		this.stateProvince = stateProvince;
	}

	public void setSubscribe(String subscribe){
		this.subscribe = subscribe;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUsername(String userName) {
		this.username = userName;
	}
	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	
}
