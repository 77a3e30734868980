/*
 * Describes the api/share/apps request keyed by a share code, and DataBean, one app entry. Each
 * entry holds a name, a package, a download URL, an MD5, an image URL, a size as text and an
 * install flag. Only hasInstall has a setter, so the client can overwrite it after the answer
 * arrives.
 */
package com.lanviza.live.api;

import com.qzx.tv.library_http.config.IRequestApi;

public class StoreBeanApi implements IRequestApi {

    private String shareCode;

    @Override
    public String getApi() {
        return "api/share/apps";
    }

    public StoreBeanApi setShareCode(String shareCode) {
        this.shareCode = shareCode;
        return this;
    }

    public static class DataBean {
        private String apkName;
        private String apkPackage;
        private String apkDownUrl;
        private String apkMd5;
        private String apkImgUrl;
        private String apkSize;
        private boolean hasInstall;

        public String getApkName() {
            return apkName;
        }

        public String getApkPackage() {
            return apkPackage;
        }

        public String getApkDownUrl() {
            return apkDownUrl;
        }

        public String getApkMd5() {
            return apkMd5;
        }

        public String getApkImgUrl() {
            return apkImgUrl;
        }

        public String getApkSize() {
            return apkSize;
        }

        public boolean isHasInstall() {
            return hasInstall;
        }

        /**
         * Lets a client-side check replace the server's flag, for example
         * setHasInstall(AppUtils.isAppInstalled(context, getApkPackage())).
         */
        public void setHasInstall(boolean hasInstall) {
            this.hasInstall = hasInstall;
        }
    }
}
