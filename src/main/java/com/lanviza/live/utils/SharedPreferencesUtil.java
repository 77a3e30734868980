/*
 * Reads and writes boolean and long settings in one private preferences file. Every call opens
 * that file through the given context, so callers need no shared instance. Single writes are
 * applied asynchronously, while clearing everything commits synchronously.
 */
package com.lanviza.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the "config" preferences file.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after already returns the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        // Same asynchronous write as putBoolean; values come back through getLong with the
        // caller's default when the key is absent.
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * Clears every setting and writes at once, since the process may exit right after.
     */
    public static void deleteAall(Context context) {
        sp(context).edit().clear().commit();
    }
}
