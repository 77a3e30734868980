/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): exception. */
package com.qzx.tv.library_http.exception;

public class CancelException extends HttpException {

    public CancelException(String message, Throwable cause) {
        super(message, cause);
    }
}
