/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): the global configuration (client, host, handler, retries, headers). */
package com.qzx.tv.library_http;

import com.qzx.tv.library_http.config.IRequestHandler;
import com.qzx.tv.library_http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

public final class MyConfig {

    private static volatile MyConfig sInstance;

    private final OkHttpClient mClient;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private volatile int mRetryCount;
    private volatile long mRetryTime;

    private MyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static MyConfig with(OkHttpClient client) {
        return new MyConfig(client);
    }

    public static MyConfig getInstance() {
        return sInstance;
    }

    public MyConfig setLogEnabled(boolean enabled) {
        MyLog.sEnabled = enabled;
        return this;
    }

    public MyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public MyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public MyConfig setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    public MyConfig setRetryTime(long millis) {
        mRetryTime = millis;
        return this;
    }

    public synchronized MyConfig addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public void into() {
        sInstance = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryTime() {
        return mRetryTime;
    }

    /** Snapshot of the current headers (null values are left out). */
    public synchronized Headers getHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            if (entry.getValue() != null) {
                builder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
