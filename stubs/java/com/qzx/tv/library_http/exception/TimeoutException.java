/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): exception. */
package com.qzx.tv.library_http.exception;

public class TimeoutException extends HttpException {

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
