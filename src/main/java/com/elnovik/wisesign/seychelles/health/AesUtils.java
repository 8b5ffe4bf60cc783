/*
 * Wraps JCA primitives: AES in CBC mode with PKCS7 padding in both directions, SHA-256 and MD5
 * digests, and hex output through HexUtils. Each cipher call builds a new Cipher, so the methods
 * keep no state between calls.
 */
package com.elnovik.wisesign.seychelles.health;

import android.annotation.SuppressLint;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {


    public static byte[] decryptAes(byte[] cipherText, byte[] keyBytes, byte[] ivBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. A wrong key or
        // corrupted input usually surfaces as BadPaddingException from doFinal.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

        byte[] plaintext = cipher.doFinal(cipherText);

        return plaintext;
    }

    @SuppressLint("TrulyRandom")
    public static byte[] encryptAes(byte[] plaintext, byte[] keyBytes, byte[] ivBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Output length is the input rounded up to the next multiple of 16, and a whole padding
        // block is added when the input is already aligned: 32 bytes in give 48 bytes out.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);

        byte[] encoded = cipher.doFinal(plaintext);

        return encoded;
    }


    public static byte[] sha256(String input) {
        byte[] bytes = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so non-ASCII input hashes the same
            // only where that default matches.
            messageDigest.update(input.getBytes());
            bytes = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null only if SHA-256 is unavailable; sha256Hex passes that on as null.
        return bytes;
    }


    public static String md5Hex(byte[] password) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // MD5 digests are 16 bytes, so the result is 32 hex characters.
        return HexUtils.toHex(md5.digest(password));
    }

    public static String sha256Hex(String input) {
        byte[] digest = sha256(input);
        if (digest != null) {
            // The 32-byte digest becomes 64 lowercase hex characters.
            return HexUtils.toHex(digest);
        }
        return null;
    }

}
