/*
 * Installs a package file through an install service in another app, binding to that service on
 * first use and reporting results to a caller-supplied SysServiceCallBack. installPackage either
 * calls the already connected IPackageManager directly or goes through bindAndInstall, whose
 * ServiceConnection makes the install call once onServiceConnected delivers the binder. Every
 * install passes the same installCallback Stub, which forwards the service's result to the
 * callback given in the most recent installPackage call. onDestory unbinds and sets context to
 * null, so no method that uses context may be called on this instance afterwards.
 */
package com.zenlerel.sys.aidl;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.zenlerel.otaservice.IPackageInstallComplete;
import com.zenlerel.otaservice.IPackageManager;

import java.util.List;

public class SysServiceManager {
    private final String TAG = "SysService";
    /**
     * Non-null only from onServiceConnected until onServiceDisconnected or onDestory.
     * installPackage checks it to decide whether a bind is needed.
     */
    private IPackageManager mIPackageManager;
    /**
     * One Stub instance is reused for every install, so the service always calls back into the
     * same binder. It reads callBack when a result arrives, not when the install was requested.
     */
    private IPackageInstallComplete.Stub installCallback = new IPackageInstallComplete.Stub() {
        @Override
        public void onInstallComplete(int returnCode, String pkgName, String pkgVersion) throws RemoteException {
            Log.e(TAG, "...onInstallComplete..." + returnCode + "...pkg..." + pkgName + "...msg..." + pkgVersion);
            if (callBack != null) {
                callBack.onPackageInstalled(returnCode, pkgName, pkgVersion);
            }
        }
    };
    private ServiceConnection mServiceConnection;
    private SysServiceCallBack callBack;
    private Context context;
    /**
     * Set true on connection, and false on a failed bind or a disconnect.
     */
    private boolean isBindService;

    public SysServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so only the Context constructor gives a usable instance.
     */
    private SysServiceManager() {
    }

    /**
     * 绑定系统服务
     */
    private void bindSysService(Context context, ServiceConnection conn) {
        Intent intent;
        // From Android 5.0 bindService throws for an implicit service intent, so the intent is
        // pinned to the service's package. Older releases resolve the intent by its action alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent("com.zenlerel.package.AIDL");
            intent.setPackage("com.zenlerel.otaservice");
        } else {
            intent = new Intent("com.zenlerel.package.AIDL");
        }
        // BIND_AUTO_CREATE starts the service if needed. A false result means nothing was bound
        // and onServiceConnected will not run for this request, so the failure is reported here
        // with -1.
        boolean isBind = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (!isBind) {
            isBindService = false;
            if (callBack != null) {
                callBack.onPackageError(-1, "mIPackageManager is null.");
            }
        }
    }

    /**
     * 解绑系统服务
     */
    public void onDestory() {
        // Unbinding whenever a bind was requested, connected or not; callBack and context are
        // cleared afterwards so later results are dropped.
        if (mServiceConnection != null) {
            context.unbindService(mServiceConnection);
        }
        context = null;
        callBack = null;
        mIPackageManager = null;
    }

    /**
     * 安装应用
     *
     * @param pkg  应用包路径
     * @param pkgName  应用包名
     * @param callback
     */
    public void installPackage(final String pkg, final String pkgName, SysServiceCallBack callback) {
        // A null or empty path returns without any callback, so the caller gets neither a result
        // nor an error.
        if (TextUtils.isEmpty(pkg)) {
            Log.e(TAG, "...install pkg is isEmpty.");
            return;
        }
        // Overwrites any earlier callback. For example, if installPackage is called with callback
        // A and then with callback B before A's result arrives, both results go to B.
        this.callBack = callback;
        // With no live connection, the install waits for onServiceConnected. If installPackage is
        // called twice before the first connect, the second call unbinds the first connection, so
        // only the second path is installed.
        if (mIPackageManager == null) {
            bindAndInstall(pkg, pkgName);
        } else {
            try {
                // A connected service gets the call directly. A RemoteException from it is
                // reported as -1.
                mIPackageManager.installPackage(pkg, pkgName, installCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onPackageError(-1, e.toString());
                }
            }
        }
    }

    /**
     * 检查服务是否正在运行
     *
     * @param context
     * @param serviceName
     * @return
     */
    public boolean isServiceRunning(Context context, String serviceName) {
        // serviceName must be non-null because equals is called on it. Only class names are
        // compared, so a service with the same class name in another package also matches.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
        if (mServiceList == null || mServiceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < mServiceList.size(); i++) {
            if (serviceName.equals(mServiceList.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查升级服务是否存在
     *
     * @param context
     * @return
     */
    public boolean isHasPackageService(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent("com.zenlerel.package.AIDL");
            intent.setPackage("com.zenlerel.otaservice");
        } else {
            intent = new Intent("com.zenlerel.package.AIDL");
        }
        // The service counts as present only when resolveService finds a match and
        // queryIntentServices lists at least one service. The intent is built as in
        // bindSysService, so this check looks for what a bind would target.
        if (context.getPackageManager().resolveService(intent, 0) == null ||
                context.getPackageManager().queryIntentServices(intent, 0).size() == 0) {
            return false;
        }
        return true;
    }

    private void bindAndInstall(final String apkPath, final String pkgName) {
        // A binding still pending or left after a disconnect is let go before it is replaced.
        if (mServiceConnection != null) {
            context.unbindService(mServiceConnection);
        }
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "service connected");
                try {
                    isBindService = true;
                    // Gives a Proxy for the service's binder, or null if the binder is null.
                    mIPackageManager = com.zenlerel.otaservice.IPackageManager.Stub.asInterface(service);
                    if (mIPackageManager != null) {
                        // The archive at apkPath is parsed before installing. If it can't be
                        // parsed, the result is null and the launcher check is skipped.
                        PackageInfo packageInfo = getPackageInfo(apkPath);
                        // The launcher activity is started before the install call is made, and
                        // only when the archive's package matches this name.
                        if (packageInfo != null && TextUtils.equals("com.cos.launcher", packageInfo.packageName)) {
                            startLauncherScreen();
                        }
                        // Uses the path and name captured when this connection was created, not
                        // those of any later installPackage call.
                        mIPackageManager.installPackage(apkPath, pkgName, installCallback);
                    } else {
                        Log.e(TAG, "...mIPackageManager is null.");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onPackageError(-1, e.toString());
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.e(TAG, "service disconnected");
                // Clearing it sends the next installPackage through bindAndInstall again.
                mIPackageManager = null;
                isBindService = false;
            }
        };
        bindSysService(context, mServiceConnection);
    }

    private void startLauncherScreen() {
        try {
            Log.i(TAG, "startLauncherScreen");
            Intent intent = new Intent("com.zenlerel.launcher.SCREEN");
            // NEW_TASK lets the start work from a context that is not an Activity. Any failure to
            // start, such as no matching activity, is only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PackageInfo getPackageInfo(String apkPath) {
        // GET_ACTIVITIES also reads the archive's activity list, though the caller reads only
        // packageName.
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }

    /**
     * Results from the install service; onPackageError receives -1 when the bind request itself
     * or the install call to the service fails.
     */
    public interface SysServiceCallBack {
        /**
         * 安装完成
         *
         * @param returnCode
         * @param pkgName
         * @param pkgVersion
         */
        void onPackageInstalled(int returnCode, String pkgName, String pkgVersion);

        /**
         * 安装异常
         *
         * @param returnCode
         * @param msg
         */
        void onPackageError(int returnCode, String msg);
    }
}
