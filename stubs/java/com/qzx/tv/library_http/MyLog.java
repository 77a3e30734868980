/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): request logging, silent unless MyConfig.setLogEnabled(true). */
package com.qzx.tv.library_http;

import android.util.Log;

import com.qzx.tv.library_http.request.BaseRequest;

public final class MyLog {

    static volatile boolean sEnabled;

    public static void printJson(BaseRequest<?> request, String json) {
        printLog(request, json);
    }

    public static void printLog(BaseRequest<?> request, String log) {
        if (sEnabled) {
            Log.d("MyHttp", String.valueOf(log));
        }
    }
}
