/*
 * Callback that delivers either a chosen URL item or a type string.
 */
package com.lanviza.live.dialog;

import com.lanviza.live.api.GetUrlBeanApi;

public interface PlayerDownBack {
    public void urlback(GetUrlBeanApi.UrlItem url);

    public void strback(String type);
}
