/* Stand-in for the TVBus P2P engine SDK (a native engine that cannot run here): start() reports
 * onStart("{}") then onPrepared with the loopback URL where the engine would relay the address,
 * http://127.0.0.1:<tvbus.playPort, default 8902>/<address without its scheme>. Callbacks come on
 * the calling thread. */
package com.tvbus.engine;

public class TVCore {

    private static TVCore sInstance;

    private volatile TVListener mListener;

    public static synchronized TVCore getInstance() {
        if (sInstance == null) {
            sInstance = new TVCore();
        }
        return sInstance;
    }

    public void setTVListener(TVListener listener) {
        mListener = listener;
    }

    /** Called by TVService.onCreate. */
    void init() {
        TVListener listener = mListener;
        if (listener != null) {
            listener.onInited("{\"tvcore\":0}");
        }
    }

    public void start(String url) {
        start(url, null);
    }

    public void start(String address, String accessCode) {
        TVListener listener = mListener;
        if (listener == null) {
            return;
        }
        int scheme = address.indexOf("://");
        String path = scheme < 0 ? address : address.substring(scheme + 3);
        listener.onStart("{}");
        listener.onPrepared("{\"http\":\"http://127.0.0.1:" + System.getProperty("tvbus.playPort", "8902") + "/" + path + "\"}");
    }
}
