/*
 * Installs an APK file through the device's system install service when it is present, and
 * otherwise hands the file to the package installer with an ACTION_VIEW intent. installApp
 * delivers any callback on the main thread. Service results are reposted through a main-looper
 * Handler. In the installer path, a one-shot receiver waits for the added or replaced broadcast of
 * the matching package.
 */
package com.lanviza.live.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenlerel.sys.aidl.SysServiceManager;

import java.io.File;

/**
 * Installs APKs through the device's install service when it exists, else through the system
 * package installer.
 */
public class AppInstallUtils {

    /**
     * Installs apkPath under this app's own package name, with no callback.
     */
    public static void installPackage(Context context, String apkPath) {
        installApp(context, context.getPackageName(), apkPath, null);
    }

    /**
     * The callback, if any, is delivered on the main thread. With the system installer it is
     * reported when the package-added or replaced broadcast for packageName arrives.
     */
    public static void installApp(Context context, final String packageName, String apkPath,
                                  final SysServiceManager.SysServiceCallBack callBack) {
        // Created up front so both paths can hand results to the main thread; the installer path's
        // receiver also runs on it.
        final Handler handler = new Handler(Looper.getMainLooper());
        SysServiceManager manager = new SysServiceManager(context);
        if (manager.isHasPackageService(context)) {
            // Without a callback nothing is wrapped and null is passed on. Otherwise each result
            // is posted to the main looper before it reaches the caller's callback.
            manager.installPackage(apkPath, packageName, callBack == null ? null : new SysServiceManager.SysServiceCallBack() {
                @Override
                public void onPackageInstalled(final int returnCode, final String pkgName, final String pkgVersion) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onPackageInstalled(returnCode, pkgName, pkgVersion);
                        }
                    });
                }

                @Override
                public void onPackageError(final int returnCode, final String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onPackageError(returnCode, msg);
                        }
                    });
                }
            });
            // Returns here so the installer intent below does not also start when the service
            // handles the install.
            return;
        }
        if (callBack != null) {
            // Registering on the application context, which outlives the calling component, lets
            // the receiver still get the broadcast and later unregister itself.
            final Context appContext = context.getApplicationContext();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            // Passing handler as the scheduler makes onReceive run on the main thread.
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    String pkgName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                    // Broadcasts for other packages are ignored. A null packageName never matches,
                    // so in that case the receiver stays registered and the callback is never
                    // called.
                    if (packageName != null && packageName.equals(pkgName)) {
                        appContext.unregisterReceiver(this);
                        // The installer broadcast carries no result code or version, so the
                        // callback gets 0 and an empty version string.
                        callBack.onPackageInstalled(0, pkgName, "");
                    }
                }
            }, filter, null, handler);
        }
        // The receiver, if any, is registered before the installer starts, so a broadcast that
        // comes early is not missed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
