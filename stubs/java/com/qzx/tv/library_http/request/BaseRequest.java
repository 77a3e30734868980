/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): base of the self-typed requests. request() runs the call on the
 * configured OkHttp client (URL = host + api path, headers as configured at that moment), passes
 * the response through the IRequestHandler and delivers the result on the main thread, unless the
 * LifecycleOwner is destroyed by then. IO failures are retried MyConfig's retry count times. */
package com.qzx.tv.library_http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.qzx.tv.library_http.MyConfig;
import com.qzx.tv.library_http.config.IRequestApi;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<T extends BaseRequest<?>> {

    private static final ScheduledExecutorService RETRY = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MyHttp-retry");
        thread.setDaemon(true);
        return thread;
    });

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;

    protected BaseRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mApi = api;
        return (T) this;
    }

    public IRequestApi getRequestApi() {
        return mApi;
    }

    protected abstract Request createRequest(String url, Map<String, String> params, Headers headers);

    public void request(OnHttpListener<?> listener) {
        MyConfig config = MyConfig.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        for (Field field : mApi.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(mApi);
                if (value != null) {
                    params.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        Request request = createRequest(config.getServer().getHost() + mApi.getApi(), params, config.getHeaders());
        call(config, request, (OnHttpListener) listener, resultType(listener), 0);
    }

    @SuppressWarnings("unchecked")
    private void call(MyConfig config, Request request, OnHttpListener listener, Type type, int attempt) {
        config.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    result = config.getHandler().requestSucceed(BaseRequest.this, response, type);
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                post(() -> listener.onSucceed(result, false));
            }

            private void fail(Exception e) {
                if (e instanceof IOException && attempt < config.getRetryCount()) {
                    RETRY.schedule(() -> call(config, request, listener, type, attempt + 1),
                            config.getRetryTime(), TimeUnit.MILLISECONDS);
                    return;
                }
                Exception error = config.getHandler().requestFail(BaseRequest.this, e);
                post(() -> listener.onFail(error));
            }
        });
    }

    /** Runs on the main thread, skipped if the owner is destroyed by then. */
    protected void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }

    /** The type argument of the HttpCallback<T> the listener's class extends (Object if none). */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HttpCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
