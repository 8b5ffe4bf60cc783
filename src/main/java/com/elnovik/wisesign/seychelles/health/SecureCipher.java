/*
 * Encrypts and decrypts byte payloads with AES, under a key bound to a seed and the current access
 * token. The constructor derives the key once. encrypt produces "base64(iv);base64(ciphertext)",
 * and decrypt expects exactly that shape.
 */
package com.elnovik.wisesign.seychelles.health;

import android.util.Base64;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

public class SecureCipher {

    private byte[] secretKey;
    private String seed;
    private String hashedSeed;

    public SecureCipher(String seed) throws InvalidKeySpecException, NoSuchAlgorithmException {
        this.seed = seed;
        // Because the token is mixed in, a different token yields a different key, and data
        // encrypted under the earlier token can't be decrypted by the new instance.
        this.hashedSeed = AesUtils.sha256Hex(seed + HealthCacheHelper.getInstance().getToken());
        // 20000 PBKDF2 rounds over a 32-byte output give a 256-bit AES key; the iteration count
        // makes construction comparatively slow.
        this.secretKey = Pbkdf2Utils.deriveKey(hashedSeed + seed, "examplevendor", 20000, 32);
    }

    public byte[] decrypt(String cipherText) throws Exception {
        String[] parts = cipherText.split(";");
        // Base64 never contains ';', so a valid string splits into exactly two parts; anything
        // else is rejected as malformed.
        if (parts.length == 2) {
            byte[] iv = Base64.decode(parts[0], Base64.NO_WRAP);
            byte[] encoded = Base64.decode(parts[1], Base64.NO_WRAP);
            return AesUtils.decryptAes(encoded, secretKey, iv);
        }

        throw new IOException("Malformed data");
    }

    public String encrypt(byte[] clear) throws Exception {
        byte[] iv = new byte[16]; // one AES block
        SecureRandom secureRandom = new SecureRandom();
        // random IV, stored in front of the cipher text
        secureRandom.nextBytes(iv);
        byte[] encoded = AesUtils.encryptAes(clear, secretKey, iv);
        String encodedString = Base64.encodeToString(encoded, Base64.NO_WRAP);
        String ivString = Base64.encodeToString(iv, Base64.NO_WRAP);
        return ivString + ";" + encodedString;
    }

    /**
     * Returns the hex SHA-256 of the seed plus the token, 64 characters long, without exposing the
     * seed itself.
     */
    public String getHashedSeed() {
        return hashedSeed;
    }
}
