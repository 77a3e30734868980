/*
 * Describes the api/version update check and its Bean answer. setUpdateParams sets the version
 * code, IP and MAC together in one chaining call. Bean carries the latest version code, a
 * description, the APK URL and its MD5, and a mandatory-update flag.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class UpdateVersionApi implements IRequestApi {

    private String versionCode;
    private String ip;
    private String mac;

    @Override
    public String getApi() {
        return "api/version";
    }

    /**
     * The request takes the version code as a String, while Bean returns an Integer, so comparing
     * the two needs a conversion.
     */
    public UpdateVersionApi setUpdateParams(String versionCode, String ip, String mac) {
        this.versionCode = versionCode;
        this.ip = ip;
        this.mac = mac;
        return this;
    }

    public static class Bean {
        /**
         * Integer rather than int, so it is null when the answer leaves it out; unboxing a null
         * for a comparison throws NullPointerException.
         */
        private Integer versionCode;
        private String versionDesc;
        private String versionApkDownUrl;
        private String versionApkMd5;
        private int isMandatoryUpdate;

        public Integer getVersionCode() {
            return versionCode;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public String getVersionApkDownUrl() {
            return versionApkDownUrl;
        }

        public String getVersionApkMd5() {
            return versionApkMd5;
        }

        public int getIsMandatoryUpdate() {
            return isMandatoryUpdate;
        }

        @Override
        public String toString() {
            return "Bean{versionCode=" + versionCode + ", versionDesc='" + versionDesc
                    + "', versionApkDownUrl='" + versionApkDownUrl + "', versionApkMd5='" + versionApkMd5
                    + "', isMandatoryUpdate=" + isMandatoryUpdate + "}";
        }
    }
}
