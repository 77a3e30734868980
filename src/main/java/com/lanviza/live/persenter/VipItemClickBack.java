/*
 * Callback through which VipItemPresenter hands the clicked product item back to its owner.
 */
package com.lanviza.live.persenter;

import com.lanviza.live.api.ProductApi;

public interface VipItemClickBack {
    void itemback(ProductApi.Product.ItemsDTO itemsDTO);
}
