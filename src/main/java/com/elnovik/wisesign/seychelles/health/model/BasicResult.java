/*
 * Bare response with only a numeric code and an updatedAt string.
 */
package com.elnovik.wisesign.seychelles.health.model;

public class BasicResult {
    public int code;
    public String updatedAt;
}
