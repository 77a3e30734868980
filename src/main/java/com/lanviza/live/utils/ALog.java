package com.lanviza.live.utils;

import android.util.Log;

/**
 * Log wrapper; a null message is logged as "null" instead of failing.
 */
public class ALog {
    public static void e(String tag, String msg) {
        // The concatenation, not msg itself, is passed, so Log.e never receives null.
        Log.e(tag, "" + msg);
    }
}
