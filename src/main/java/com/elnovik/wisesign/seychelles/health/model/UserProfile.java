/*
 * Groups address, email and phone as name-value lists, plus the basic profile fields.
 */
package com.elnovik.wisesign.seychelles.health.model;

import java.util.List;

public class UserProfile {
    public List<NameValue> address;
    public List<NameValue> email;
    public List<NameValue> phone;
    public BasicProfile basicinfo;
}
