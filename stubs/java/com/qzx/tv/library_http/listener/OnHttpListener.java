/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): request result listener; results come on the main thread. */
package com.qzx.tv.library_http.listener;

public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);

    default void onSucceed(T result, boolean cache) {
        onSucceed(result);
    }
}
