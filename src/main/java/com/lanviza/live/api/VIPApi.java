/*
 * Names the api/user/vip endpoint and its VIP answer: an isExpired Integer, which is null when
 * absent, and the expiration time as text.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class VIPApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/user/vip";
    }

    public static class VIP {
        private Integer isExpired;
        private String expirationTime;

        public Integer getIsExpired() {
            return isExpired;
        }

        public String getExpirationTime() {
            return expirationTime;
        }
    }
}
