/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): downloads a URL into a file on an OkHttp thread and reports
 * onStart, onProgress (0-100), then onComplete or onError (MD5Exception when md5(...) was given and
 * the file's MD5 differs, the file is deleted), then onEnd, all on the main thread. */
package com.qzx.tv.library_http.request;

import androidx.lifecycle.LifecycleOwner;

import com.qzx.tv.library_http.MyConfig;
import com.qzx.tv.library_http.MyUtils;
import com.qzx.tv.library_http.exception.MD5Exception;
import com.qzx.tv.library_http.exception.ResponseException;
import com.qzx.tv.library_http.listener.OnDownloadListener;
import com.qzx.tv.library_http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest extends BaseRequest<DownloadRequest> {

    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private String mMd5;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner owner) {
        super(owner);
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest md5(String md5) {
        mMd5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected Request createRequest(String url, Map<String, String> params, Headers headers) {
        return new Request.Builder().url(url).headers(headers).method(mMethod.name(), null).build();
    }

    public DownloadRequest start() {
        MyConfig config = MyConfig.getInstance();
        Request request = createRequest(mUrl, null, config.getHeaders());
        post(() -> mListener.onStart(mFile));
        config.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response ignored = response) {
                    if (!response.isSuccessful()) {
                        throw new ResponseException("responseCode：" + response.code() + "，message：" + response.message(), response);
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long done = 0;
                    int last = -1;
                    mFile.getAbsoluteFile().getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                post(() -> mListener.onProgress(mFile, progress));
                            }
                        }
                    }
                    if (last != 100) {
                        post(() -> mListener.onProgress(mFile, 100));
                    }
                    if (mMd5 != null && !mMd5.isEmpty()
                            && !mMd5.equalsIgnoreCase(MyUtils.getFileMd5(MyUtils.openFileInputStream(mFile)))) {
                        mFile.delete();
                        throw new MD5Exception("MD5 verify failure", mMd5);
                    }
                    finish(null);
                } catch (Exception e) {
                    finish(e);
                }
            }
        });
        return this;
    }

    private void finish(Exception e) {
        post(() -> {
            if (e == null) {
                mListener.onComplete(mFile);
            } else {
                mListener.onError(mFile, e);
            }
            mListener.onEnd(mFile);
        });
    }
}
