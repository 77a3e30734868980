/* Stand-in for the qzx HTTP library (com.qzx.tv.library_http): HTTP methods. */
package com.qzx.tv.library_http.model;

public enum HttpMethod {
    GET
}
