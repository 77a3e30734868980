/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): download listener; all calls come on the main thread. */
package com.qzx.tv.library_http.listener;

import java.io.File;

public interface OnDownloadListener {

    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
