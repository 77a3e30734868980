/*
 * Describes the api/channel/urls request for one content id and the shape of its answer. UrlBean
 * wraps a list of UrlItem, and each UrlItem holds an id, a title and a play URL.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

import java.util.List;

public class GetUrlBeanApi implements IRequestApi {

    private int contentId;

    @Override
    public String getApi() {
        return "api/channel/urls";
    }

    /**
     * Returns this so it chains onto the constructor, for example new
     * GetUrlBeanApi().setContentId(5).
     */
    public GetUrlBeanApi setContentId(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public static class UrlBean {
        /**
         * Has no setter and no default, so it stays null unless the answer fills it; a reader
         * should check it before iterating.
         */
        private List<UrlItem> items;

        public List<UrlItem> getItems() {
            return items;
        }

        @Override
        public String toString() {
            return "UrlBean{items=" + items + "}";
        }
    }

    public static class UrlItem {
        private int id;
        private String title;
        private String playUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        @Override
        public String toString() {
            return "UrlItem{id=" + id + ", title='" + title + "', playUrl='" + playUrl + "'}";
        }
    }
}
