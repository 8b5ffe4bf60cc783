package com.elnovik.wisesign.seychelles.provider.webservice.retrofit.model.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "basicinfo" block of a profile, the same keys the health screens read.
 */
public class BasicInfo implements Serializable {
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("userName")
    private String userName;

    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    @SerializedName("address")
    private String address;

    @SerializedName("organization")
    private String organization;

    @SerializedName("jobTitle")
    private String jobTitle;

    @SerializedName("photo")
    private String photo;

    /**
     * Sent by the server as a number (0 or 1); Gson reads it into this string.
     */
    @SerializedName("subscribe")
    private String subscribe;

    @SerializedName("country")
    private String country;

    @SerializedName("state")
    private String state;

    @SerializedName("city")
    private String city;

    @SerializedName("website")
    private String website;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPhoto() {
        return photo;
    }

    public String getState() {
        return state;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebsite() {
        return website;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
