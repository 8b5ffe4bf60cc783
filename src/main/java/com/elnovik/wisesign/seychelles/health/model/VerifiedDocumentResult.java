/*
 * Response wrapper with code, result and message strings and an array of VerifiedDocument entries.
 */
package com.elnovik.wisesign.seychelles.health.model;

public class VerifiedDocumentResult {
    public int code;
    public String result;
    public String message;
    public VerifiedDocument[] data;
}
