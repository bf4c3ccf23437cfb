package com.aldelix.fellow.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 and AES helpers, and the hash that passwords are sent as.
 */
public class FellowEncryptUtils {

    private static final FellowEncryptUtils sInstance = new FellowEncryptUtils();

    public static FellowEncryptUtils getInstance() {
        return sInstance;
    }

    /**
     * @return the MD5 of the UTF-8 bytes of data, as 32 lower-case hex digits
     */
    public String getMD5Digest(String data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * AES/ECB/PKCS5Padding with the key's UTF-8 bytes padded with zeros (or cut) to 16 bytes.
     *
     * @return the cipher text in Base64, without line breaks
     */
    public String AESEncrypt(String data, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Passwords never leave the device in clear: this MD5 hex is what login, register and the
     * password changes send.
     */
    public String passwordEncode(String password) {
        try {
            return getMD5Digest(password);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
