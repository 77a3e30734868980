/*
 * Describes the paged api/orders request and its Orders entries. setPageNo sets the page and
 * returns this for chaining. Orders is a read-only record of one purchase: product and spec names,
 * the amount paid, the pay type, the trade number, the status name, and the create and pay times
 * as text.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class OrdersApi implements IRequestApi {

    private int pageNo;

    @Override
    public String getApi() {
        return "api/orders";
    }

    public OrdersApi setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    public static class Orders {
        private String productName;
        private String productSpecName;
        /**
         * Declared as Number, so both whole and fractional amounts fit; the concrete subclass
         * depends on whatever fills the field, so format it through Number methods.
         */
        private Number payMoney;
        private String payTypeName;
        private String outTradeNo;
        private String orderStatusName;
        private String createTime;
        private String payTime;

        public String getProductName() {
            return productName;
        }

        public String getProductSpecName() {
            return productSpecName;
        }

        public Number getPayMoney() {
            return payMoney;
        }

        public String getPayTypeName() {
            return payTypeName;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPayTime() {
            return payTime;
        }
    }
}
