/*
 * Error response: numeric code, detail and message texts, and updatedAt.
 */
package com.elnovik.wisesign.seychelles.health.model;

public class ErrorResult {
    public int code;
    public String detail;
    public String message;
    public String updatedAt;
}
