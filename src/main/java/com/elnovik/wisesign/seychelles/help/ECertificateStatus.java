/*
 * Lists the seven status values a certificate may be given.
 */
package com.elnovik.wisesign.seychelles.help;

public enum ECertificateStatus {
    Expired,
    Good,
    Revoked,
    Unknown,
    Active,
    Activated,
    Issued;
}
