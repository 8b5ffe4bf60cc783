/*
 * Four document states: All, plus Signed, Pending and Rejected.
 */
package com.elnovik.wisesign.seychelles.help;

public enum EDocStatus {
    All, Signed, Pending, Rejected;

}
