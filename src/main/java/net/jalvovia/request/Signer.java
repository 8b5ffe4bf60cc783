/*
 * Produces request signatures and AES-encrypted strings using settings from WaConfig. sign
 * encrypts the request body, puts it under the given header name next to the caller's headers, and
 * hands everything to buildSignature. buildSignature joins the request fields and the sorted
 * headers into one string and signs it with HMAC-SHA256. Results are Base64 text, and a failure
 * yields null instead of an exception.
 */
package net.jalvovia.request;

import android.text.TextUtils;
import android.util.Base64;

import app.config2.WaConfig;

import app.log.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Signer {

    /**
     * AES-256 in CBC mode with PKCS7 padding. The key's UTF-8 bytes fill a 32-byte key, cut off
     * after 32 bytes and zero-filled when shorter, and the IV is fixed, so equal text and key
     * always give equal output. Padding always adds 1 to 16 bytes, so 16 bytes of text encrypt to
     * 32 bytes, or 44 Base64 characters.
     */
    private static String aesEncrypt(String text, String key) throws Exception {
        byte[] textBytes = text.getBytes("UTF-8");
        byte[] keyBytes = new byte[32];
        for (int i = 0; i < 32; ++i) {
            keyBytes[i] = 0;
        }
        byte[] keyByteMutables = key.getBytes("UTF-8");
        System.arraycopy(keyByteMutables, 0, keyBytes, 0, keyByteMutables.length <= 32 ? keyByteMutables.length : 32);
        byte[] ivBytes = new byte[16];
        for (int i = 0; i < 16; ++i) {
            ivBytes[i] = 0;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(ivBytes));
        byte[] encrypted = cipher.doFinal(textBytes);
        // Flag 0 is Base64.DEFAULT, which breaks lines every 76 characters; trim removes only the
        // outer whitespace, so longer outputs keep their inner line breaks.
        return Base64.encodeToString(encrypted, 0).trim();
    }

    /**
     * Builds the string to sign from the verb, contentMD5, lowercased contentType, date,
     * canonicalizedResource and lowercased host, each followed by "\n", then the headers as
     * "key:value" lines. Keys are sorted by their original text, so uppercase sorts first, and are
     * lowercased only when written: {"b":"2","A":"1"} gives "a:1\nb:2", with no trailing newline.
     */
    private static String buildSignature(String apiSecret, String httpVerb, String contentMD5, String contentType, String date, String canonicalizedResource, String host, Map<String, String> headers) {
        StringBuilder headersStr = new StringBuilder();
        if (headers.size() > 0) {
            List<String> keys = new ArrayList<>();
            keys.addAll(headers.keySet());
            Collections.sort(keys);
            int size = keys.size();
            for (int i = 0; i < size; i++) {
                String key = keys.get(i).trim();
                headersStr.append(key.toLowerCase());
                headersStr.append(":");
                headersStr.append(headers.get(key));
                if (i < size - 1) {
                    headersStr.append("\n");
                }
            }
        }
        String signedBody = httpVerb + "\n" +
                contentMD5 + "\n" +
                contentType.toLowerCase(Locale.US) + "\n" +
                date + "\n" +
                canonicalizedResource + "\n" +
                host.toLowerCase(Locale.US) + "\n" +
                headersStr.toString();

        DebugLog.debug("StringToSign:", signedBody);

        String signature = hmacSha256(apiSecret, signedBody);
        // A 32-byte HMAC encodes to 44 characters plus the newline that Base64.DEFAULT appends,
        // and that newline is removed here. A null from hmacSha256 is passed back unchanged.
        if (signature != null && signature.endsWith("\n")) {
            signature = signature.substring(0, signature.length() - 1);
        }
        return signature;
    }

    private static String hmacSha256(String key, String content) {
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            // getBytes() without a charset uses the platform default, unlike aesEncrypt, which
            // asks for UTF-8.
            SecretKey secret = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            hmac.init(secret);
            byte[] bytes = hmac.doFinal(content.getBytes());
            return Base64.encodeToString(bytes, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats the current time in GMT with an English day and month abbreviation, a two-digit day,
     * a four-digit year, 24-hour time and a literal "GMT". Locale.US keeps the names English under
     * any device locale.
     */
    public static String getGmtDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }

    public static String sign(String apiSecret, String requestBody, String httpVerb, String contentMD5, String contentType, String date,
                                    String canonicalizedResource, String host, Map<String, String> headers, final String x_content_sha256) {
        Map<String, String> tempHeaders = new HashMap<>();

        // The encrypted request body is added as a header so that it becomes part of the signed content
        String signedRequestBody = Signer.encryptWithDefaultKey(requestBody).toLowerCase();
        // The header name is lowercased, and so is the Base64 value. putAll runs afterwards, so a
        // caller header with the same lowercase name replaces this entry.
        tempHeaders.put(x_content_sha256.toLowerCase(java.util.Locale.US), signedRequestBody);
        if (headers != null && headers.size() > 0) {
            tempHeaders.putAll(headers);
        }

        return buildSignature(apiSecret, httpVerb, contentMD5, contentType, date, canonicalizedResource, host, tempHeaders);
    }

   /**
    * The key is WaConfig.appChannel when it is non-empty and WaConfig.clientSecret otherwise. If
    * encryption throws, the exception is only printed and null is returned.
    */
   public static String encryptWithDefaultKey(String data) {
        Map<String, String> cachedEncryptedStrings = new HashMap<>();
        String encryptedData = cachedEncryptedStrings.get(data);
        if (encryptedData == null || encryptedData.length() <= 0) {
            String secretKey = TextUtils.isEmpty(WaConfig.appChannel) ? WaConfig.clientSecret : WaConfig.appChannel;
            try {
                encryptedData = aesEncrypt(data, secretKey);
                if (encryptedData != null && encryptedData.endsWith("\n")) {
                    encryptedData = encryptedData.substring(0, encryptedData.length() - 1);
                }
                cachedEncryptedStrings.put(data, encryptedData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return encryptedData;
    }

    /**
     * Works like encryptWithDefaultKey but with a key from the caller; aesEncrypt ignores key
     * bytes past 32.
     */
    public static String encryptWithKey(String data, String key) {
        Map<String, String> cachedEncryptedStrings = new HashMap<>();
        String encryptedData = cachedEncryptedStrings.get(data);
        if (encryptedData == null || encryptedData.length() <= 0) {
            try {
                encryptedData = aesEncrypt(data, key);
                if (encryptedData != null && encryptedData.endsWith("\n")) {
                    encryptedData = encryptedData.substring(0, encryptedData.length() - 1);
                }
                cachedEncryptedStrings.put(data, encryptedData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return encryptedData;
    }
}
