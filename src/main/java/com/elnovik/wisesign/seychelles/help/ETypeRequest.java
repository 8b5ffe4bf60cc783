package com.elnovik.wisesign.seychelles.help;

/**
 * The request type of activity
 * <ul>
 * <li>SignDocument</li>
 * <li>Normal</li>
 * </ul>
 */
public enum ETypeRequest {
    SignDocument, Normal;
}
