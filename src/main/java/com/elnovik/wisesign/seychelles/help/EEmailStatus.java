package com.elnovik.wisesign.seychelles.help;

/**
 * Define enum Email Status
 * <ul>
 * <li>Verified</li>
 * <li>Unverified</li>
 * </ul>
 */
public enum EEmailStatus {
    Verified, Unverified;
}
