/*
 * Describes the api/nav/channels request, keyed by an int code that the chaining setCode sets.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class RNavigationApi implements IRequestApi {

    private int code;

    @Override
    public String getApi() {
        return "api/nav/channels";
    }

    public RNavigationApi setCode(int code) {
        this.code = code;
        return this;
    }
}
