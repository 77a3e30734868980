/*
 * Lets the user type a share code, either on an on-screen grid of characters or with the remote's
 * digit keys, then fetches the apps shared under that code and lists them in a three-column grid.
 * Typed input builds up in sharedstr, which the search, clear and delete buttons read or trim. A
 * successful fetch stores the list in sharedlist, marks each entry as installed or not, and
 * rebuilds the app grid. Clicking an installed app launches it; clicking any other starts a
 * download into the public Downloads folder, shows progress on that item, checks the file's MD5,
 * installs it, and then refreshes the matching grid item.
 */
package com.lanviza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.zenlerel.sys.aidl.SysServiceManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.api.StoreBeanApi;
import com.lanviza.live.down.DownloadManager;
import com.lanviza.live.persenter.InputClickBack;
import com.lanviza.live.persenter.InputStrPresenter;
import com.lanviza.live.persenter.SearchStorePresenter;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.AppInstallUtils;
import com.lanviza.live.utils.AppUtils;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.FontDisplayUtil;
import com.lanviza.live.widget.MyItemBridgeAdapter;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyConfig;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.MyUtils;
import com.qzx.tv.library_http.exception.MD5Exception;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;
import com.qzx.tv.library_permissions.OnPermissionCallback;
import com.qzx.tv.library_permissions.XXPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

//分享应用界面
public class SharedActivity extends AppCompatActivity implements View.OnClickListener, OnHttpListener {
    TextView shared_tx;//分享码显示
    TextView searchtx;//查询
    LinearLayout cleartx;//清除
    LinearLayout deletetx;//删除
    VerticalGridView numbergridview;
    VerticalGridView appgridview;
    /**
     * Starts empty rather than null, so appending and the length checks in onClick work before any
     * input arrives.
     */
    String sharedstr = "";//分享码
    /**
     * Apps returned for the last successful search; null until the first one succeeds and replaced
     * by each later one.
     */
    List<StoreBeanApi.DataBean> sharedlist;
    /**
     * Kept as a field so the install callback can redraw a single grid item by its index.
     */
    MyItemBridgeAdapter itemBridgeAdapter;
    /**
     * Backing list for the app grid, created once in onCreate and cleared and refilled on every
     * search result.
     */
    private ArrayObjectAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared);

        shared_tx = (TextView) this.findViewById(R.id.shared_tx);
        searchtx = (TextView) this.findViewById(R.id.searchtx);
        cleartx = this.findViewById(R.id.cleartx);
        deletetx = (LinearLayout) this.findViewById(R.id.deletetx);
        numbergridview = (VerticalGridView) this.findViewById(R.id.numbergridview);
        appgridview = (VerticalGridView) this.findViewById(R.id.appgridview);
        searchtx.setOnClickListener(this);
        cleartx.setOnClickListener(this);
        deletetx.setOnClickListener(this);

        // The app adapter has to exist before any search result arrives, because showapplist only
        // clears and refills it.
        mAdapter = new ArrayObjectAdapter(new SearchStorePresenter());
        numberinit();
    }

    private void showapplist() {
        // Clearing first stops a second search from adding its apps after those of the previous
        // one.
        mAdapter.clear();
        // Install state is read again here, so each item shows the state current at the moment the
        // grid is rebuilt.
        for (int i = 0; i < sharedlist.size(); i++) {
            if (AppUtils.isAppInstalled(this, sharedlist.get(i).getApkPackage())) {
                sharedlist.get(i).setHasInstall(true);
            } else {
                sharedlist.get(i).setHasInstall(false);
            }
        }
        mAdapter.addAll(0, sharedlist);
        // The column count, spacing and a new bridge adapter are applied on every call, replacing
        // the grid's previous adapter.
        appgridview.setNumColumns(3);
        appgridview.setVerticalSpacing(FontDisplayUtil.dip2px(this, 20));
        itemBridgeAdapter = new MyItemBridgeAdapter(mAdapter) {
            @Override
            public OnItemFocusChangedListener getOnItemFocusChangedListener() {
                return new OnItemFocusChangedListener() {

                    @Override
                    public void onItemFocusChanged(View itemView, Presenter.ViewHolder itemHolder, Object item, boolean hasFocus, int position) {
                        // Focus changes are only logged with the item's position; they have no
                        // effect on the screen.
                        if (itemView.hasFocus()) {

                            if (item instanceof StoreBeanApi.DataBean) {
                                ALog.e("当前的焦点的位置是--------------", "" + position);
                            }

                        }
                    }
                };
            }

            @Override
            public OnItemViewClickedListener getOnItemViewClickedListener() {
                return new OnItemViewClickedListener() {

                    @Override
                    public void onItemClicked(View itemView, Presenter.ViewHolder itemHolder, Object item, int position) {
                        // Only an item that holds focus reacts to a click.
                        if (itemView.hasFocus()) {
                            if (item instanceof StoreBeanApi.DataBean) {
                                StoreBeanApi.DataBean appInfo = (StoreBeanApi.DataBean) item;

                                String apkPackage = appInfo.getApkPackage();

                                // The install check is repeated at click time because the app may
                                // have been installed or removed since the list was built.
                                if (AppUtils.isAppInstalled(SharedActivity.this, apkPackage)) {
                                    appInfo.setHasInstall(true);
                                    PackageManager packageManager = getPackageManager();
                                    Intent intent = packageManager.getLaunchIntentForPackage(apkPackage);
                                    // Falls back to the leanback launcher entry when the package
                                    // has no regular launcher activity; if it has neither, the
                                    // click does nothing.
                                    if (intent == null) {
                                        intent = packageManager.getLeanbackLaunchIntentForPackage(apkPackage);
                                    }
                                    if (intent != null) {
                                        startActivity(intent);
                                    }
                                } else {
                                    appInfo.setHasInstall(false);
                                    // The holder is cast to the app presenter's ViewHolder so the
                                    // download callbacks can update its progress bar and status
                                    // text.
                                    startDownLoad(appInfo, position, (SearchStorePresenter.ViewHolder) itemHolder, itemView);
                                }
                            }
                        }
                    }
                };
            }
        };
        appgridview.setAdapter(itemBridgeAdapter);
    }

    private void numberinit() {
        // Each key chosen on the on-screen grid appends its text to the code, in the same way
        // changeNum does for the remote's digit keys.
        InputStrPresenter inputStrPresenter = new InputStrPresenter(this, new InputClickBack() {
            @Override
            public void click(String text) {
                sharedstr += text;
                shared_tx.setText(sharedstr);
            }
        });
        ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(inputStrPresenter);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(arrayObjectAdapter);
        numbergridview.setAdapter(itemBridgeAdapter);
        numbergridview.setHorizontalSpacing(5);
        // The keys come from Config.getCharAndNumberlist and are laid out six to a row.
        numbergridview.setNumColumns(6);
        arrayObjectAdapter.clear();
        arrayObjectAdapter.addAll(0, Config.getCharAndNumberlist());
    }

    private void changeNum(String num) {
        sharedstr += num;
        shared_tx.setText(sharedstr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Digit keys 0 to 9 append that digit. Every key, digit or not, is still passed on to the
        // default handling, so Back and navigation keep working.
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                changeNum("0");
                break;
            case KeyEvent.KEYCODE_1:
                changeNum("1");
                break;
            case KeyEvent.KEYCODE_2:
                changeNum("2");
                break;
            case KeyEvent.KEYCODE_3:
                changeNum("3");
                break;
            case KeyEvent.KEYCODE_4:
                changeNum("4");
                break;
            case KeyEvent.KEYCODE_5:
                changeNum("5");
                break;
            case KeyEvent.KEYCODE_6:
                changeNum("6");
                break;
            case KeyEvent.KEYCODE_7:
                changeNum("7");
                break;
            case KeyEvent.KEYCODE_8:
                changeNum("8");
                break;
            case KeyEvent.KEYCODE_9:
                changeNum("9");
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchtx:
                // An empty code is refused with a prompt, and no request is sent.
                if (sharedstr != null && sharedstr.length() > 0) {
                    getapplist(sharedstr);
                } else {
                    ToastUtils.show("请输入分享码");
                }
                break;
            case R.id.cleartx:
                sharedstr = "";
                shared_tx.setText("");
                break;
            case R.id.deletetx:
                // Removes the last character. With one character or none the code becomes empty,
                // so "AB1" becomes "AB" and "A" becomes "".
                if (sharedstr.length() > 1) {
                    sharedstr = sharedstr.substring(0, sharedstr.length() - 1);
                    shared_tx.setText(sharedstr + "");
                } else {
                    sharedstr = "";
                    shared_tx.setText("");
                }
                break;
        }
    }

    private void getapplist(String code) {
        // The token header is set on the shared HTTP config before each request, so the request
        // carries the current APP.token.
        MyConfig.getInstance().addHeader("token", APP.token);
        MyHttp.get(this).api(new StoreBeanApi().setShareCode(code))
                .request(new HttpCallback<HttpData<List<StoreBeanApi.DataBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<StoreBeanApi.DataBean>> result) {
                        ALog.e("main", "result==onResume=" + result.getCode() + ";" + result.getMessage() + ";" + result.getData());
                        // Only code 200 with non-null data counts as success; any other reply
                        // shows the server's message instead.
                        if (result.getCode() == 200 && result.getData() != null) {
                            sharedlist = result.getData();
                            for (int i = 0; i < sharedlist.size(); i++) {

                                if (AppUtils.isAppInstalled(SharedActivity.this, sharedlist.get(i).getApkPackage())) {
                                    sharedlist.get(i).setHasInstall(true);
                                } else {
                                    sharedlist.get(i).setHasInstall(false);
                                }

                            }
                            // showapplist repeats the install check and rebuilds the grid from
                            // sharedlist.
                            showapplist();
                        } else {
                            ToastUtils.show(result.getMessage() + "");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Adding "" turns a null message into the text "null" instead of passing
                        // null to the toast.
                        ToastUtils.show(e.getMessage() + "");

                    }
                });
    }

    /**
     * Both methods are required by OnHttpListener. The activity is passed to HttpCallback in
     * getapplist, whose own overrides handle the result, and these two are left empty.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }

    /**
     * Downloads the app's APK to Downloads/<apkName>.apk and registers an updater that drives the
     * clicked item's view. new File(name).getName() drops any directory part of the name, so a
     * name such as "a/b" is saved as b.apk. Progress and completion act only on tasks whose tag
     * equals this download URL.
     */
    private void startDownLoad(final StoreBeanApi.DataBean appInfo, int downpostion, final SearchStorePresenter.ViewHolder downViewHolder, final View archorView) {

        final String appName = appInfo.getApkName();
        final String appPackageName = appInfo.getApkPackage();
        final String downloadUrl = appInfo.getApkDownUrl();
        final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final String localApkPath = new File(downloadDir, new File(appName + ".apk").getName()).getAbsolutePath();
        final File appInstallFile = new File(localApkPath);
        final String tag = downloadUrl;
        // With position -1, the updater skips tag bookkeeping, progress display and installation.
        final int position = downpostion;
        DownloadManager.getImpl().startDownLoad(downloadUrl, localApkPath);
        /*用于任务进度的更新*/
        DownloadManager.getImpl().addUpdater(new DownloadManager.DownloadStatusUpdater() {
            @Override
            public void blockComplete(BaseDownloadTask task) {
                // 完整的下载完成了
                ALog.e("Down", "task=====" + task.getEtag());

            }

            @Override
            public void update(BaseDownloadTask task) {
                if (position == -1)
                    return;
                // Records in Hawk which grid position this task's tag belongs to; installAPP later
                // resets the entry to -1.
                Hawk.put((String) task.getTag(), position);
            }

            @Override
            public void progressing(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (position == -1) {
                    return;
                }
                ALog.e("task" + task.getId() + "-=-------", "进度：" + soFarBytes);
                ALog.e("task:::::" + task.getTag() + "---tag =====" + tag, "进度：" + soFarBytes);

                // Progress is shown only on the item whose download this is, not for other tasks
                // the updater hears about.
                if (task.getTag().equals(tag)) {
                    downViewHolder.mProgress.setVisibility(View.VISIBLE);
                    downViewHolder.mProgress.setMax(99);
                    // The percentage is worked out in float: 512 of 2048 bytes gives 0.25 * 100 =
                    // 25, shown as "下载中25%".
                    downViewHolder.mProgress.setProgress((int) ((float) soFarBytes / totalBytes * 100));
                    downViewHolder.isInstall.setText("下载中" + ((int) ((float) soFarBytes / totalBytes * 100) + "%"));
                    // The item is made unclickable while its download runs and clickable again
                    // once it completes.
                    downViewHolder.view.setClickable(false);
                }
            }

            @Override
            public void complete(BaseDownloadTask task) throws FileNotFoundException, MD5Exception {
                if (position == -1)
                    return;

                // The same suffix is added on both sides, so this is a plain check that the tag
                // equals the URL.
                String tag = (String) task.getTag() + "code";
                if (tag.equals(downloadUrl + "code")) {
                    // 校验下载文件的MD5，不一致则抛出异常
                    String md5 = MyUtils.getFileMd5(MyUtils.openFileInputStream(appInstallFile));
                    String fileMd5 = appInfo.getApkMd5();
                    // An empty expected MD5 skips the check, and the comparison ignores case. On a
                    // mismatch MD5Exception is thrown before any install starts, so the item keeps
                    // its last progress text.
                    if (!TextUtils.isEmpty(fileMd5) && !fileMd5.equalsIgnoreCase(md5)) {
                        throw new MD5Exception("MD5 verify failure", md5);
                    }
                    // The install runs in permission and installer callbacks, so the status
                    // switches to the installing text straight away.
                    installAPP(downloadUrl, SharedActivity.this, localApkPath, appPackageName, appInstallFile, downViewHolder);
                    downViewHolder.isInstall.setText("安装中...");
                    downViewHolder.view.setClickable(true);
                    downViewHolder.mProgress.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void bindTag(BaseDownloadTask task, String tag) {
                ALog.e("Down", "bindTagtask=====" + task.getEtag());
            }
        });
    }

    /**
     * Asks for REQUEST_INSTALL_PACKAGES and hands the APK to AppInstallUtils.installApp only when
     * all requested permissions are granted. On denial nothing happens and the item keeps its
     * installing text.
     */
    private void installAPP(String tag, final Context mContext, final String path, final String appPackageName, File appInstallFile, SearchStorePresenter.ViewHolder downViewHolder) {
        XXPermissions.with(mContext)
                .permission("android.permission.REQUEST_INSTALL_PACKAGES")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            AppInstallUtils.installApp(mContext, appPackageName,  path, new SysServiceManager.SysServiceCallBack() {
                                @Override
                                public void onPackageInstalled(int packageId, String packageName, String errorMessage) {

                                    // Clears the grid position that update stored under this
                                    // download's tag.
                                    Hawk.put(tag, -1);
                                    // For each entry with the installed package, the APK is
                                    // deleted only if it is still a regular file, and the entry is
                                    // marked installed only if the system now reports the package
                                    // as installed.
                                    for (int i = 0; i < sharedlist.size(); i++) {
                                        if (sharedlist.get(i).getApkPackage().equals(packageName)) {
                                            // 安装完成后删除安装包
                                            if (appInstallFile.isFile() && appInstallFile.exists()) {
                                                appInstallFile.delete();

                                                if (AppUtils.isAppInstalled(mContext, sharedlist.get(i).getApkPackage())) {
                                                    downViewHolder.isInstall.setVisibility(View.VISIBLE);
                                                    sharedlist.get(i).setHasInstall(true);
                                                }
                                            }
                                            // The matching grid item is redrawn whether or not the
                                            // APK file was found.
                                            itemBridgeAdapter.notifyItemChanged(i);
                                        }
                                    }

                                }

                                @Override
                                public void onPackageError(int installFlags, String message) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {


                    }
                });
    }

}
