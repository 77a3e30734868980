/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): base of its exceptions. */
package com.qzx.tv.library_http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
