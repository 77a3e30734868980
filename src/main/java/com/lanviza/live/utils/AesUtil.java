package com.lanviza.live.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the server's play URLs: AES/CBC/PKCS5Padding over the UTF-8 URL, standard Base64 text.
 */
public class AesUtil {
    /**
     * Both are 16 UTF-8 bytes: KEY selects AES-128, and CBC needs an IV of exactly 16 bytes.
     */
    private static final String KEY = "tvlive-aes-key-1";
    private static final String IV = "tvlive-aes-iv-01";

    /**
     * Returns the plain URL, or null when the text cannot be decrypted.
     */
    public static String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            // Base64.DEFAULT reads the standard alphabet and skips line breaks; bad Base64,
            // padding or key errors all land in the catch.
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            ALog.e("AesUtil", "decrypt " + e);
            return null;
        }
    }
}
