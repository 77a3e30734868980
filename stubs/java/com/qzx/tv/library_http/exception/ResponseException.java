/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): exception for an unusable response. */
package com.qzx.tv.library_http.exception;

import okhttp3.Response;

public class ResponseException extends HttpException {

    public ResponseException(String message, Response response) {
        super(message);
    }
}
