/*
 * Describes the login-check request to api/login/check. setCallBackCode stores the callback code
 * and returns this, so calls can be chained.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class CheckLoginApi implements IRequestApi {

    private String callbackCode;

    @Override
    public String getApi() {
        return "api/login/check";
    }

    public CheckLoginApi setCallBackCode(String callbackCode) {
        this.callbackCode = callbackCode;
        return this;
    }
}
