/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): exception for a download whose MD5 does not match. */
package com.qzx.tv.library_http.exception;

public class MD5Exception extends HttpException {

    public MD5Exception(String message, String md5) {
        super(message);
    }
}
