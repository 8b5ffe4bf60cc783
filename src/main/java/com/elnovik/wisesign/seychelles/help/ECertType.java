/*
 * Names three certificate-related modes: Detail, Choose and Import.
 */
package com.elnovik.wisesign.seychelles.help;

public enum ECertType {
    Detail, Choose, Import;
}
