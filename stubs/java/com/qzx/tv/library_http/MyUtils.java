/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): file helpers (MD5 as lower-case hex). */
package com.qzx.tv.library_http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MyUtils {

    public static InputStream openFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    /** MD5 of the whole stream as lower-case hex, or null if it cannot be read; closes the stream. */
    public static String getFileMd5(InputStream in) {
        try (InputStream input = in) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
