/*
 * Derives fixed-length key bytes from a password and a text salt with PBKDF2 over HMAC-SHA256. It
 * tries the platform's SecretKeyFactory first and the SpongyCastle generator second. Both paths
 * take the key length in bytes and convert it to bits, and both use the salt encoded as UTF-8.
 */
package com.elnovik.wisesign.seychelles.health;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

public class Pbkdf2Utils {
    /**
     * PBKDF2 implementation in java.
     */

    public static byte[] deriveKey(String password, String salt, int iterations, int keyLength) throws InvalidKeySpecException, NoSuchAlgorithmException {
        // keyLength is in bytes; for example, 32 gives a 256-bit key.
        byte[] saltBytes = salt.getBytes(StandardCharsets.UTF_8);
        return pbkdf2(password.toCharArray(), saltBytes, iterations, keyLength);
    }

    /**
     * Derives a key of the given length in bytes with PBKDF2 over HMAC-SHA256.
     * Returns an empty array if no implementation is available.
     */
    private static byte[] pbkdf2(char[] password, byte[] salt, int iterations, int bytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        try {
            // PBEKeySpec expects bits, so 32 bytes becomes 256.
            PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, bytes * 8);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return skf.generateSecret(spec).getEncoded();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // fall back to the SpongyCastle implementation
        try {
            PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA256Digest());
            // The password characters are turned into UTF-8 bytes, which is the input this
            // generator takes.
            gen.init(new String(password).getBytes(StandardCharsets.UTF_8), salt, iterations);
            return ((KeyParameter) gen.generateDerivedParameters(bytes * 8)).getKey();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Callers get an empty array rather than an exception when both paths fail; the declared
        // checked exceptions are never thrown from here.
        return new byte[0];
    }
}
