/*
 * Reaches the hidden android.os.SystemProperties class through reflection to read and write system
 * properties by key. get returns the given default when the lookup throws and logs the exception.
 * set logs a failure and returns nothing, so callers cannot tell whether the write took effect.
 */
package com.lanviza.live.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {

    private static final String TAG = SystemProperties.class.getName();

    public static String get(String key, String defValue) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class, String.class});
            // The class is passed as the receiver, which Method.invoke ignores for a static
            // method. A null default reaches the platform call as an empty string, but if
            // reflection throws, the original default, possibly null, is returned.
            return (String) method.invoke(cls, new Object[]{new String(key),
                    defValue == null ? new String() : new String(defValue)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return defValue;
    }

    public static void set(String key, String value) {
        try {
            final Class cls = Class.forName("android.os.SystemProperties");
            final Method method = cls.getMethod("set", new Class[]{String.class, String.class});
            method.invoke(cls, new Object[]{new String(key), new String(value)});
        } catch (Exception e) {
            ALog.e(TAG, e.toString());
        }
    }

}
