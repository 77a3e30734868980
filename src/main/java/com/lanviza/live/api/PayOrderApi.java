/*
 * Names the api/order/pay endpoint and its PayOrder answer: a callback code, a pay QR URL and an
 * order number. VipPayDialog.setpayqr renders getQrCodeUrl as a 400 by 400 QR bitmap.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class PayOrderApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/order/pay";
    }

    public static class PayOrder {
        private String callbackCode;
        private String qrCodeUrl;
        private String orderNo;

        public String getCallbackCode() {
            return callbackCode;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
}
