/*
 * A checked exception carrying only a message, with a fixed serialVersionUID.
 */
package com.elnovik.wisesign.seychelles.utils.exception;

public class CryptoException extends Exception {

    public static final long serialVersionUID = 1000011001L;

    public CryptoException(String message) {
        super(message);
    }

}
