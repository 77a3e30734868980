/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): the server the apis' paths are appended to. */
package com.qzx.tv.library_http.config;

public interface IRequestServer {

    String getHost();
}
