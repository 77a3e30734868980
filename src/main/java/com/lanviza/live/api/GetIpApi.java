/*
 * Names the api/ip endpoint; the request carries no fields of its own.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class GetIpApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/ip";
    }
}
