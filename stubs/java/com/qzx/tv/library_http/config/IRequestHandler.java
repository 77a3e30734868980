/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): turns responses into results and failures into exceptions. */
package com.qzx.tv.library_http.config;

import com.qzx.tv.library_http.request.BaseRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    Object requestSucceed(BaseRequest<?> request, Response response, Type type) throws Exception;

    Exception requestFail(BaseRequest<?> request, Exception e);

    default Object readCache(BaseRequest<?> request, Type type, long cacheTime) {
        return null;
    }

    default boolean writeCache(BaseRequest<?> request, Response response, Object result) {
        return false;
    }
}
