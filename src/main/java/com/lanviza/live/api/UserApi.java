/*
 * Names the api/user/info endpoint and its User answer, a display name and a headImg string.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class UserApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/user/info";
    }

    public static class User {
        private String name;
        private String headImg;

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
