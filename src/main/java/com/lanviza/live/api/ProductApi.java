/*
 * Names the api/products endpoint and the Product answer, a list of ItemsDTO offers. Each offer
 * holds an id, a spec name, a price, an original price and a discount. VipPayDialog shows the spec
 * name and price of the chosen offer through string concatenation, so a null value appears as
 * "null".
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

import java.util.List;

public class ProductApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/products";
    }

    public static class Product {
        private List<ItemsDTO> items;

        public List<ItemsDTO> getItems() {
            return items;
        }

        public static class ItemsDTO {
            private int id;
            private String productSpecName;
            private Number price;
            private Number originalPrice;
            private Number discount;

            public int getId() {
                return id;
            }

            public String getProductSpecName() {
                return productSpecName;
            }

            public Number getPrice() {
                return price;
            }

            public Number getOriginalPrice() {
                return originalPrice;
            }

            public Number getDiscount() {
                return discount;
            }
        }
    }
}
