/*
 * Describes the api/channel/code request for an int code, set through the chaining sendCode. Its
 * CodeBean answer gives a navigation id and a content id, an int of the kind
 * GetUrlBeanApi.setContentId takes.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class SendCodeApi implements IRequestApi {

    private int code;

    @Override
    public String getApi() {
        return "api/channel/code";
    }

    public SendCodeApi sendCode(int code) {
        this.code = code;
        return this;
    }

    public static class CodeBean {
        private int navId;
        private int contentId;

        public int getNavId() {
            return navId;
        }

        public int getContentId() {
            return contentId;
        }
    }
}
