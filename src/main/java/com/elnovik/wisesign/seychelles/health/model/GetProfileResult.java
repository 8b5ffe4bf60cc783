/*
 * Response wrapper carrying a UserProfile alongside code and updatedAt.
 */
package com.elnovik.wisesign.seychelles.health.model;

public class GetProfileResult {
    public int code;
    public String updatedAt;
    public UserProfile profile;
}
