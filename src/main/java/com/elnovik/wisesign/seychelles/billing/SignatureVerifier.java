/*
 * Verifies a Base64 RSA signature over a string using a Base64 X.509 public key. verifyPurchase
 * rejects empty input, decodes the key with decodePublicKey, and then verify runs SHA1withRSA over
 * the data's bytes.
 */
package com.elnovik.wisesign.seychelles.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    public static PublicKey decodePublicKey(String base64EncodedPublicKey) throws IOException {

        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and that is not
            // caught here; a decodable but invalid key becomes an IOException.
            byte[] decodedKey = Base64.decode(base64EncodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {

            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {

            String msg = "Invalid key specification: " + e;

            throw new IOException(msg);
        }
    }

    public static boolean verify(PublicKey key, String signedData, String signature){

        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 returns false instead of throwing.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {

            return false;
        }

        Signature signatureAlgorithm = null;
        try {
            signatureAlgorithm = Signature.getInstance("SHA1withRSA");

            signatureAlgorithm.initVerify(key);
            // getBytes encodes the data with the platform default charset before hashing.
            signatureAlgorithm.update(signedData.getBytes());
            boolean result = signatureAlgorithm.verify(signatureBytes);
            return result;
        } catch (NoSuchAlgorithmException e) {

            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {

            e.printStackTrace();
            return false;
        } catch (SignatureException e) {

            // A SignatureException is printed and falls through to return false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty signature, data or key returns false before any decoding; the key is decoded
     * again on every call.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if ( TextUtils.isEmpty(signature)
                || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(base64PublicKey)) {

            return false;
        }
        PublicKey key = SignatureVerifier.decodePublicKey(base64PublicKey);
        return SignatureVerifier.verify(key, signedData, signature);
    }
}
