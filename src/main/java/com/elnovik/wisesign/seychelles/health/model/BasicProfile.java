/*
 * Plain holder for a user's basic profile; UserProfile keeps it as basicinfo, and every field is
 * public and unchecked.
 */
package com.elnovik.wisesign.seychelles.health.model;

public class BasicProfile {
    public String firstName;
    public String lastName;
    public String address;
    public String organization;
    public String jobTitle;
    public String photo;
    public int subscribe;
    public String country;
    public String state;
    public String city;
    public String website;
    public String dateOfBirth;
    public String userName;
}
