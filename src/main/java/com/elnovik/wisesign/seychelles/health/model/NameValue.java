/*
 * One named field and its value, used in UserProfile's address, email and phone lists.
 */
package com.elnovik.wisesign.seychelles.health.model;

public class NameValue {
    public String fieldName;
    public String fieldValue;
}
