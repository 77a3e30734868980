/* Stand-in for MMKV (its native library cannot load here): initialize() only makes the root folder
 * <filesDir>/mmkv and returns its path. */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    /**
     * Loads no native library, unlike MMKV.
     */
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
