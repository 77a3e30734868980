/*
 * Describes the order-check request to api/order/check. setCallBackCode stores the callback code
 * and returns this, so calls can be chained.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class CheckOrderApi implements IRequestApi {

    private String callbackCode;

    @Override
    public String getApi() {
        return "api/order/check";
    }

    public CheckOrderApi setCallBackCode(String callbackCode) {
        this.callbackCode = callbackCode;
        return this;
    }
}
