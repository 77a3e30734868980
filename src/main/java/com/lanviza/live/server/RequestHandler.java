/*
 * Adapts raw OkHttp results for the HTTP library. requestSucceed turns a response into whatever
 * type the caller asked for, and requestFail maps thrown exceptions onto the library's exception
 * classes. readCache and writeCache keep results in Hawk storage, keyed by the JSON form of the
 * request's API object. Each entry has a companion key ending in .time that holds its write time,
 * which readCache compares against cacheTime. The Application is kept so that some error texts can
 * be read from string resources.
 */
package com.lanviza.live.server;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanviza.live.R;
import com.lanviza.live.utils.ALog;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_gson.GsonFactory;
import com.qzx.tv.library_http.MyLog;
import com.qzx.tv.library_http.config.IRequestHandler;
import com.qzx.tv.library_http.exception.CancelException;
import com.qzx.tv.library_http.exception.DataException;
import com.qzx.tv.library_http.exception.HttpException;
import com.qzx.tv.library_http.exception.NetworkException;
import com.qzx.tv.library_http.exception.ResponseException;
import com.qzx.tv.library_http.exception.ServerException;
import com.qzx.tv.library_http.exception.TimeoutException;
import com.qzx.tv.library_http.exception.TokenException;
import com.qzx.tv.library_http.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(BaseRequest<?> request, Response response, Type type) throws Exception {
        // A caller asking for Response itself gets it back before the success check, so that
        // caller also receives unsuccessful status codes and must inspect them.
        if (Response.class.equals(type)) {
            return response;
        }
        if (!response.isSuccessful()) {
            throw new ResponseException(mApplication.getString(R.string.http_response_error) +
                    "，responseCode：" + response.code() +
                    "，message：" + response.message(), response);
        }
        // Only successful responses get this far, and their headers can be returned without
        // touching the body.
        if (Headers.class.equals(type)) {
            return response.headers();
        }

        ResponseBody body = response.body();
        // A missing body gives null for every type handled below, including String, the JSON types
        // and Gson results.
        if (body == null) {
            return null;
        }
        if (ResponseBody.class.equals(type)) {
            return body;
        }

        // The raw-bytes branch runs only when the type is a generic array type whose component
        // type is byte.
        if (type instanceof GenericArrayType) {
            Type elementType = ((GenericArrayType) type).getGenericComponentType();
            if (byte.class.equals(elementType)) {
                //byte类型则以二进制方式返回
                return body.bytes();
            }
        }

        // The stream branches return before body.string() reads the whole body. A body can be read
        // only once, so these branches must stay above that call.
        if (InputStream.class.equals(type)) {
            return body.byteStream();
        }
        // BitmapFactory returns null when the bytes do not decode as an image, and that null is
        // returned as the result.
        if (Bitmap.class.equals(type)) {
            return BitmapFactory.decodeStream(body.byteStream());
        }
        String text;
        try {
            text = body.string();
        } catch (IOException e) {
            Log.e("Maindemo", "数据解析异常,请稍后======11" + e.getMessage());
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }

        // The text is logged before any parsing, so bodies that later fail to parse still show up
        // in the log.
        MyLog.printJson(request, text);

        if (String.class.equals(type)) {
            return text;
        }
        if (JSONObject.class.equals(type)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                Log.e("Maindemo", "数据解析异常,请稍后======22" + e.getMessage());
                throw new DataException("数据解析异常,请稍后", e);
            }
        }
        if (JSONArray.class.equals(type)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                Log.e("Maindemo", "数据解析异常,请稍后======33" + e.getMessage());
                throw new DataException("数据解析异常,请稍后", e);
            }
        }


        try {
            // Any other type is built by Gson from the body text. A body that does not match the
            // type's JSON shape becomes a DataException, as in the JSON branches above.
            return new GsonBuilder().serializeNulls().create().fromJson(text, type);
        } catch (JsonSyntaxException e) {
            Log.e("Maindemo", "数据解析异常,请稍后======00" + e.getMessage());
            throw new DataException("数据解析异常,请稍后", e);
        }
    }

    @Override
    public Exception requestFail(BaseRequest<?> request, Exception e) {
        // Library exceptions are returned unchanged, and a TokenException is not handled any
        // differently.
        if (e instanceof HttpException) {
            // 自定义的错误信息，可以直接抛出
            if (e instanceof TokenException) {
                // Token 过期，这里不做处理
            }
            return e;
        } else if (e instanceof SocketTimeoutException) {
            return new TimeoutException("网络无法连接,请检查网络状况！", e);
        } else if (e instanceof UnknownHostException) {
            ConnectivityManager cm = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // An unknown host while a network is connected is blamed on the server; with no active
            // or connected network it is reported as a network error.
            if (networkInfo != null && networkInfo.isConnected()) {
                return new ServerException("服务器连接异常,请稍后再试", e);
            } else {
                return new NetworkException(mApplication.getString(R.string.http_network_error), e);
            }
        } else if (e instanceof IOException) {
            ALog.e("RequestHandller", "e=======================" + e.getMessage());
            return new CancelException("请求被中断，请重试", e);
        } else {
            return new HttpException(e.getMessage(), e);
        }
    }

    @Override
    public Object readCache(BaseRequest<?> request, Type type, long cacheTime) {

        // The key is the request's API object written as JSON, so two requests whose API objects
        // serialize the same share one cache entry.
        String cacheKey = GsonFactory.getSingletonGson().toJson(request.getRequestApi());
        ALog.e("requestHa", "API====" + cacheKey);
        String cacheValue = Hawk.get(cacheKey, null);
        // Null, empty or "{}" cached values count as a miss, and so does an entry written longer
        // than cacheTime milliseconds ago.
        if (cacheValue == null || "".equals(cacheValue) || "{}".equals(cacheValue)
                || System.currentTimeMillis() - Hawk.get(cacheKey + ".time", 0L) > cacheTime) {
            return null;
        }
        MyLog.printLog(request, "---------------cacheKey------------------");
        MyLog.printJson(request, cacheKey);
        MyLog.printLog(request, "---------------cachValue--------------------------");
        MyLog.printJson(request, cacheValue);
        // The cached JSON is parsed into the requested type with the shared Gson instance, not the
        // serializeNulls builder that requestSucceed uses.
        return GsonFactory.getSingletonGson().fromJson(cacheValue, type);
    }

    @Override
    public boolean writeCache(BaseRequest<?> request, Response response, Object result) {

        String cacheKey = GsonFactory.getSingletonGson().toJson(request.getRequestApi());

        String cacheValue = GsonFactory.getSingletonGson().toJson(result);

        // Results that serialize to an empty string or to an empty object are not cached, and the
        // method returns false for them.
        if (cacheValue == null || "".equals(cacheValue) || "{}".equals(cacheValue))

            return false;
        MyLog.printLog(request, "-------cacheKey-------");
        MyLog.printJson(request, cacheKey);
        MyLog.printLog(request, "-------cacheValue-------");
        MyLog.printJson(request, cacheValue);

        // The timestamp is stored next to the value so readCache can judge the entry's age; the
        // method returns whatever Hawk reports for the value write.
        Hawk.put(cacheKey + ".time", System.currentTimeMillis());
        return Hawk.put(cacheKey, cacheValue);
    }
}
