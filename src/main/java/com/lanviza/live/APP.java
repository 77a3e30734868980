/*
 * Sets up process-wide services when the app process starts: the key-value stores Hawk and MMKV,
 * toasts, the file downloader, and then the shared HTTP configuration that every screen's requests
 * go through. onCreate must initialize Hawk before httpinit runs, because httpinit reads the saved
 * token and nickname from it. The class also holds public static state that activities read and
 * overwrite, including the token, user and VIP records and the device identity fields. Every
 * request then carries headers fixed at startup: channel tag, version code, MAC, product mode,
 * start time, a per-launch UUID and an MD5 check value derived from them.
 */
package com.lanviza.live;

import androidx.multidex.MultiDexApplication;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.lanviza.live.api.UserApi;
import com.lanviza.live.api.VIPApi;
import com.lanviza.live.server.HttpServer;
import com.lanviza.live.server.RequestHandler;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.MD5;
import com.lanviza.live.utils.SystemProperties;
import com.lanviza.live.utils.SystemProperty;
import com.lanviza.live.utils.TrustAllCerts;
import com.lanviza.live.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyConfig;
import com.tencent.mmkv.MMKV;

import java.net.Proxy;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

public class APP extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null only if it is called before the
     * Application has been created.
     */
    private static APP mApp;
    public static UserApi.User user;
    public static VIPApi.VIP vip;
    public static Map<String, String> dataDict = new HashMap(20);
    /**
     * Starts empty, is replaced in httpinit by the value saved in Hawk, and is overwritten by the
     * login screen after a successful sign-in.
     */
    public static String token = "";
    public static String username="";//昵称
    public static String tag;//渠道号
    public static String deviceMacAddress;
    public static int versionCode;
    public static boolean isdata=false;
    TrustAllCerts trustAllCerts;
    public static String mineIP = "127.0.0.1";

    /**
     * Regenerated on every process start, so the uuid header and the ck value change with each
     * launch.
     */
    public static UUID uuid;

    /**
     * Start time in milliseconds, taken in onCreate before httpinit, which copies it into the tm
     * header and into the ck input.
     */
    public long times = 0;

    public static APP getInstance() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        isdata=false;
        uuid = UUID.randomUUID();
        // Hawk must be ready before httpinit calls Hawk.get for the nickname and token.
        Hawk.init(this).build();
        MMKV.initialize(this);
        times = System.currentTimeMillis();
        ToastUtils.init(this);
         // Downloads use URL connections with 15 000 ms connect and read timeouts.
         FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection
                .Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15_000) // set connection timeout.
                .readTimeout(15_000) // set read timeout.
        )).commit();
        httpinit();

    }


    /**
     * The header values are turned into strings once, here, so they keep their startup values for
     * the life of the process. The token is not added here; screens add it to the shared config
     * before their own requests.
     */
    private void httpinit() {
        //初始化http框架
        username= Hawk.get(Config.USERNAME,"");//昵称
        token= Hawk.get(Config.TOKENKEY,"");
        HttpServer httpServer = new HttpServer();
        String productMode;
        // NO_PROXY makes the client connect directly even when a system proxy is set.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .build();
        deviceMacAddress = SystemProperty.getDeviceMacAddress();
        versionCode = Utils.getAppVersionCode(this);
        // When the channel system property is absent, the tag falls back to "default".
        tag = SystemProperties.get("sys.qzx.customerChannelsTag", "default");
        productMode = SystemProperty.getProductMode();
        // A null or empty product mode becomes "default", so the machine header is never blank.
        if (productMode == null || productMode.equals("")) {
            productMode = "default";
        }
        ALog.e("MainAPP", "productMode==============" + productMode);

        ALog.e("app", "tag=====" + tag + ";appVersion=" + Utils.getAppVersionCode(this) + ";mac=" + SystemProperty.getDeviceMacAddress() + ";mineIP=" + mineIP + ";times=" + times + ";uuid=" + uuid.toString() + ";ck=" + MD5.encode(times + uuid.toString() + tag)  );

        // ck is the MD5 of the start time, the UUID text and the tag joined in that order. For
        // example, times 1000 and tag default hash "1000", then the UUID, then "default". If the
        // MAC lookup returns null, the string concatenation sends the text "null" in the mac
        // header.
        MyConfig.with(okHttpClient)
                .setLogEnabled(false)
                .setServer(httpServer)
                .setHandler(new RequestHandler(this))
                .setRetryCount(3)
                .setRetryTime(25000)
                 .addHeader("customerChannelsTag", tag)
                .addHeader("versionCode", versionCode + "")
                .addHeader("mac", deviceMacAddress + "")
                .addHeader("appType", "1")
                .addHeader("machine", productMode + "")
                .addHeader("tm", times + "")
                .addHeader("uuid", uuid.toString())
                .addHeader("ck", MD5.encode(times + uuid.toString() + tag))
                .into();
    }

    private SSLSocketFactory createSSLSocketFactory() {
        trustAllCerts = new TrustAllCerts();
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustAllCerts}, new SecureRandom());

            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }
}
