/*
 * Names the api/login/qr endpoint and its LoginQR answer: a QR image URL and a callback code, the
 * same kind of String that CheckLoginApi.setCallBackCode takes.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class LoginQRApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/login/qr";
    }

    public static class LoginQR {
        private String qrCodeUrl;
        private String callbackCode;

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public String getCallbackCode() {
            return callbackCode;
        }
    }
}
