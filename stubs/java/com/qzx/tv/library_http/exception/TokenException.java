/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): exception. */
package com.qzx.tv.library_http.exception;

public class TokenException extends HttpException {

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
