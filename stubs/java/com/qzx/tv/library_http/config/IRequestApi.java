/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): an api: its path (appended to the host) and, as declared fields, its parameters. */
package com.qzx.tv.library_http.config;

public interface IRequestApi {

    String getApi();
}
