/*
 * Turns text into a QR code bitmap with ZXing. The encoder builds a BitMatrix at the requested
 * size. Each dark module becomes a black pixel and each light module a white one, copied row by
 * row into an ARGB array that becomes the bitmap.
 */
package com.lanviza.live.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR code drawing with ZXing.
 */
public class EncodingUtils {
    /**
     * Returns a black-on-white QR bitmap of content, or null when it cannot be encoded.
     */
    public static Bitmap createQrcodeBitmap(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            // One int per pixel in row-major order: pixel (x, y) sits at y * width + x, so with
            // width 200 the point (3, 2) lands at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // Any failure inside the try, such as content the writer rejects, is logged and handed
            // back to the caller as null instead of being thrown.
            ALog.e("EncodingUtils", "createQrcodeBitmap " + e);
            return null;
        }
    }
}
