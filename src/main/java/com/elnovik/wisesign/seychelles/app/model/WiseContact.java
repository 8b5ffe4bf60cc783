/*
 * Gson-mapped contact with scalar person fields and four lists of NameValue entries for emails,
 * phones, addresses and URLs. fromAccount fills it from an Account: it copies the scalar fields
 * and turns the account's email, address and website into one-entry lists.
 */
package com.elnovik.wisesign.seychelles.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WiseContact implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("company")
    public String company;

    @SerializedName("dateOfBirth")
    public String dateOfBirth;

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("group")
    public String group;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("sex")
    public String sex;
    @SerializedName("title")
    public String title;
    @SerializedName("elnovikEmail")
    public String elnovikEmail;
    /**
     * Is an empty list, not null, for a contact built in code or parsed without this key.
     */
    @SerializedName("emails")
    public List<NameValue> emails = new ArrayList<>();

    @SerializedName("phones")
    public List<NameValue> phones = new ArrayList<>();

    @SerializedName("addresses")
    public List<NameValue> addresses = new ArrayList<>();

    @SerializedName("urls")
    public List<NameValue> urls = new ArrayList<>();

    /**
     * The scalar fields are overwritten even when the account value is null; phones is never
     * touched.
     */
    public void fromAccount(Account account) {
        firstName = account.getFirstname();
        lastName = account.getLastname();
        title = account.getJobTitle();
        company = account.getOrganization();
        elnovikEmail = account.getEmail();
        dateOfBirth = account.getDateOfBirth();
        group = account.getGroup();
        // TextUtils.isEmpty treats null and "" alike, so an empty email leaves the current emails
        // list as it was. Example: email "x" gives emails = [registered: x] and drops any earlier
        // entries.
        if (!TextUtils.isEmpty(account.getEmail())) {
            emails = new ArrayList<>();
            NameValue e = new NameValue();
            e.name = "registered";
            e.value = account.getEmail();
            emails.add(e);
        }
        if (!TextUtils.isEmpty(account.getAddress())) {
            addresses = new ArrayList<>();
            NameValue e = new NameValue();
            e.name = "home";
            e.value = account.getAddress();
            addresses.add(e);
        }
        if (!TextUtils.isEmpty(account.getWebsite())) {
            urls = new ArrayList<>();
            NameValue e = new NameValue();
            e.name = "home";
            e.value = account.getWebsite();
            urls.add(e);
        }
    }
}
