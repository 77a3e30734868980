/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): a listener that forwards to the listener it wraps; the result type is its
 * subclass's generic argument. */
package com.qzx.tv.library_http.listener;

public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener mListener;

    public HttpCallback(OnHttpListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) {
        mListener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        mListener.onFail(e);
    }
}
