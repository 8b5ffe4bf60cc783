/*
 * Wraps AES in CBC mode with PKCS7 padding around string keys and passwords, and adds SHA-1 and
 * SHA-256 digest helpers. Keys come from three sources. encryptAes and decryptAes use the UTF-8
 * password padded or cut to 32 bytes. encryptWithPassword uses PBKDF2 with 1000 iterations.
 * encryptWithPasswordToBase64 and decryptWithPassword use PBKDF2 with 50000 iterations and a fixed
 * IV string. Every cipher path goes through encryptBytes or decryptBytes, and data decrypts only
 * with the same key derivation, IV and Base64 codec it was encrypted with.
 */
package com.elnovik.wisesign.seychelles.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.elnovik.wisesign.seychelles.health.HexUtils;
import com.elnovik.wisesign.seychelles.health.Pbkdf2Utils;
import com.elnovik.wisesign.seychelles.utils.exception.CryptoException;
import com.elnovik.wisesign.seychelles.utils.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils
{
    /**
     * Reverses encryptAes: it Base64-decodes the input, builds the same padded 32-byte key and
     * zero IV, and reads the plaintext as UTF-8. Malformed Base64 throws IllegalArgumentException,
     * which becomes a CryptoException. A wrong password usually surfaces as BadPaddingException,
     * which propagates unchanged.
     */
    public static String decryptAes(String encryptedDataB64, String password) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException, CryptoException {
        try {
            // Decode from Base64
            byte[] secretKey = Base64.decode(encryptedDataB64, Base64.DEFAULT);
            // The password's UTF-8 bytes fill the key from the start: "abc" gives 3 bytes followed
            // by 29 zeros, and passwords over 32 bytes are cut.
            byte[] keyBase = padKey(password, 32);
            // All-zero 16-byte IV
            byte[] iv = new byte[16];
            int count = 0;
            for (int i=0; i< iv.length; i++) {
                iv[count++] = (byte) 0;
            }
            // Decrypt here
            byte[] dataBytes = decryptBytes(secretKey, keyBase, iv);
            return new String(dataBytes, "UTF-8");
        }
        catch (IllegalArgumentException e) {
            throw new CryptoException("Failed to decrypt data");
        }
    }

    /**
     * Mirror of encryptBytes. The key length selects AES-128, -192 or -256 (16, 24 or 32 bytes;
     * other lengths throw InvalidKeyException), the IV must be 16 bytes, and doFinal strips the
     * PKCS7 padding.
     */
    public static byte[] decryptBytes(byte[] ciphertext, byte[] key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Get the Cryptographer
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        // Decrypt
        byte[] dataToDecrypt = ciphertext;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);

        return cipher.doFinal(dataToDecrypt);
    }

    /**
     * Empty or null input yields null rather than an exception. The plaintext bytes are decoded
     * with the platform default charset, matching encryptWithPasswordToBase64, which encodes with
     * it too.
     */
    public static String decryptWithPassword(String encryptedText, String password) throws Exception {
        if (TextUtils.isEmpty(encryptedText))
        {
            return null;
        }
        String derivationSalt = "PLACEHOLDER_SALT";
        int iterations = 50000;
        int keyLength = 32;
        // Salt, 50000 iterations and 32-byte length must match encryptWithPasswordToBase64
        // exactly; changing any of them here makes existing ciphertexts unreadable.
        byte[] key = Pbkdf2Utils.deriveKey(password, derivationSalt, iterations, keyLength);
        String aesIV = "eLXaik8SKkDwFv4D";
        // Uses the BouncyCastle decoder here, while decryptAes uses android.util.Base64.
        byte[] dataBytes = org.bouncycastle.util.encoders.Base64.decode(encryptedText);
        // CBC needs a 16-byte IV; this 16-character ASCII literal yields 16 bytes.
        byte[] iv = aesIV.getBytes();
        byte[] cipherData2 = CryptoUtils.decryptBytes(dataBytes, key, iv);
        String result2 = new String(cipherData2);
        return result2;
    }

    /**
     * Base64.DEFAULT wraps lines every 76 characters and appends a newline, and decryptAes accepts
     * that form. An empty message still yields one 16-byte padding block.
     */
    public static String encryptAes(String message, String password) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] dataBytes = message.getBytes("UTF-8");
        byte[] keyBase = padKey(password, 32);
        // All-zero 16-byte IV
        byte[] iv = new byte[16];
        int count = 0;
        for (int i = 0; i < iv.length; i++) {
            iv[count++] = (byte) 0;
        }
        byte[] encryptedBytes = encryptBytes(dataBytes, keyBase, iv);
        // Prep the final output, Base64 encoded encrypted string
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }

    /**
     * Encrypt data with the given key
     * @param data String data to encrypt
     * @param key Encryption key
     * @return Base64 encoded encrypted string
     */
    public static String encryptWithKey(String data, byte[] key) throws UnsupportedEncodingException, CryptoException, IOException {
        // Null data returns null. The key must be 16, 24 or 32 bytes. All six checked cipher
        // exceptions become a CryptoException with one message and no cause attached.
        if (data == null) {
            return null;
        }
        byte[] dataBytes = data.getBytes("UTF-8");
        byte[] encrypted;

        // All-zero 16-byte IV
        byte[] iv = new byte[16];
        int count = 0;
        for (int i=0; i< iv.length; i++) {
            iv[count++] = (byte) 0;
        }
        try {
            encrypted = encryptBytes(dataBytes, key, iv);
        } catch (BadPaddingException e) {
            throw new CryptoException("Failed to encrypt data");
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException("Failed to encrypt data");
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException("Failed to encrypt data");
        } catch (InvalidKeyException e) {
            throw new CryptoException("Failed to encrypt data");
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException("Failed to encrypt data");
        } catch (NoSuchPaddingException e) {
            throw new CryptoException("Failed to encrypt data");
        }

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * A new Cipher is created on each call. Output length is the input length rounded up to the
     * next multiple of 16, because PKCS7 always adds padding: 20 bytes become 32, and 16 bytes
     * also become 32.
     */
    @SuppressLint("TrulyRandom")
    public static byte[] encryptBytes(byte[] message, byte[] key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // Get the Cryptographer
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        // Encrypt
        byte[] dataToEncrypt = message;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(dataToEncrypt);
        return encrypted;
    }

    /**
     * Derives a 32-byte key from deviceId and encryptionSalt through deriveKey and encrypts it
     * with encryptWithKey. Null plain and every caught failure return null, with only a stack
     * trace recording the cause; unchecked exceptions still propagate.
     */
    public static String encryptWithPassword(String plain, String deviceId, String encryptionSalt)
    {
        try
        {
            byte[] key = deriveKey(deviceId, encryptionSalt);
            String encText2 = encryptWithKey(plain, key);
            return encText2;
        }
        catch (CryptoException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Counterpart of decryptWithPassword, with the same PBKDF2 parameters and IV. The plaintext is
     * encoded with the platform default charset, and the output is unwrapped Base64 from
     * BouncyCastle.
     */
    public static String encryptWithPasswordToBase64(String plain, String password) throws Exception
    {
        String derivationSalt = "PLACEHOLDER_SALT";
        int iterations = 50000;
        int keyLength = 32;
        byte[] key = Pbkdf2Utils.deriveKey(password, derivationSalt, iterations, keyLength);
        String aesIV = "eLXaik8SKkDwFv4D";
        byte[] cipherData2 = CryptoUtils.encryptBytes(plain.getBytes(), key, aesIV.getBytes());
        String result2 = org.bouncycastle.util.encoders.Base64.toBase64String(cipherData2);
        return result2;
    }

    /**
     * Returns null only if SHA-256 is unavailable, after logging; otherwise the result is 32
     * bytes. The input is encoded with the default charset.
     */
    public static byte[] sha256Bytes(String pin) {
        byte[] digestBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(pin.getBytes());
            digestBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.logDebug("genSHA256ByteArray error: ", e.getMessage());
        }
        return digestBytes;
    }

    /**
     * The 256-bit key size becomes a 32-byte PBKDF2 output with 1000 iterations.
     */
    public static byte[] deriveKey(String passPhrase, String saltValue) throws NoSuchAlgorithmException, InvalidKeySpecException {
        int keySize = 256;
        int iterationCount = 1000;
        return Pbkdf2Utils.deriveKey(passPhrase, saltValue, iterationCount, keySize/8 );
    }

    /**
     * Copies as many UTF-8 bytes as fit into a zero-filled array: for len 32, "pässword" is 9
     * bytes because ä takes two, leaving 23 zeros. Java arrays already start zeroed, so the loop
     * only restates that.
     */
    public static byte[] padKey(String rawKeyData, int len) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[len];
        for (int i=0; i<len; i++) {
            keyBytes[i] = 0;
        }
        byte[] rawBytes = rawKeyData.getBytes("UTF-8");
        System.arraycopy(rawBytes, 0, keyBytes, 0, Math.min(rawBytes.length, len));
        return keyBytes;
    }

    /**
     * Adding 0x100 moves each byte into 0x100..0x1ff, which prints as three hex digits; dropping
     * the leading '1' leaves exactly two. For example, 0x0a becomes "10a" and then "0a", and the
     * whole result is 40 lowercase hex characters.
     */
    public static String sha1Hex(String input) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA1");
        byte[] result = mDigest.digest(input.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString().toLowerCase();
    }

    /**
     * NO_WRAP keeps the 44-character result on one line with no trailing newline.
     */
    public static String sha256Base64(String password) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = digest.digest(password.getBytes());
        String hash = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return hash;
    }

    /**
     * Null when sha256Bytes failed; otherwise the hex form produced by HexUtils.
     */
    public static String sha256Hex(String value) {
        byte[] bytes = sha256Bytes(value);
        String hex = null;
        if (bytes != null)
            hex = HexUtils.toHex(bytes);
        return hex;
    }
}
