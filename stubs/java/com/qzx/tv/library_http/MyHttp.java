/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): entry point that creates the requests. */
package com.qzx.tv.library_http;

import androidx.lifecycle.LifecycleOwner;

import com.qzx.tv.library_http.request.DownloadRequest;
import com.qzx.tv.library_http.request.GetRequest;
import com.qzx.tv.library_http.request.PostRequest;

public final class MyHttp {

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }
}
