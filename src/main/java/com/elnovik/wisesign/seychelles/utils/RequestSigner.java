package com.elnovik.wisesign.seychelles.utils;

import net.jalvovia.request.Signer;

/**
 * Request value encryption used by the web services; the work is done by Signer.
 */
public class RequestSigner {

    /**
     * The value AES-encrypted with the app's default key, as Base64 text.
     */
    public static String encryptWithDefaultKey(String data) {
        return Signer.encryptWithDefaultKey(data);
    }
}
