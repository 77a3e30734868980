/* Stand-in for the qzx Gson factory library: one shared Gson instance. */
package com.qzx.tv.launcher.library_gson;

import com.google.gson.Gson;

public final class GsonFactory {

    private static final Gson GSON = new Gson();

    public static Gson getSingletonGson() {
        return GSON;
    }
}
