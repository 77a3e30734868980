/*
 * Supplies the HTTP library with Config.baseAdress as the host for its requests.
 */
package com.lanviza.live.server;

import com.lanviza.live.utils.Config;
import com.qzx.tv.library_http.config.IRequestServer;

public class HttpServer implements IRequestServer {

    @Override
    public String getHost() {
        return Config.baseAdress;
    }
}
