package com.elnovik.wisesign.seychelles.help;

/**
 * Define enum document type
 * <ul>
 * <li><code>SignNormal</code></li>
 * <li><code>SignWithESign</code></li>
 * </ul>
 */
public enum EDocumentType {
    SignNormal(1), SignWithESign(2);

    int value;

    EDocumentType(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }
}
