/*
 * A settings screen that fills two leanback grids: a horizontal row of items built from
 * Config.topbeanname with icon pairs, and a three-column grid built from Config.bottombeanname.
 * onCreate reads the navigation list from the intent and the id of Config.playbean, then builds
 * both adapters, so both values must be set before settopadapter runs. The clear button, after
 * confirmation, wipes Hawk and the shared preferences, relaunches the app and ends the process.
 * The click listener given to the bottom presenter starts initUpdate, which queries the server,
 * shows an UpdateDialog and hands off to downAndIns, which downloads the APK and asks for install
 * permission.
 */
package com.lanviza.live.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.api.UpdateVersionApi;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.bean.SetBottomBean;
import com.lanviza.live.bean.SetTopBean;
import com.lanviza.live.dialog.GetOutDialog;
import com.lanviza.live.dialog.UpdateDialog;
import com.lanviza.live.persenter.SetBottomItemPersenter;
import com.lanviza.live.persenter.SetTopItemPersenter;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.AppInstallUtils;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.FontDisplayUtil;
import com.lanviza.live.utils.SharedPreferencesUtil;
import com.lanviza.live.utils.SystemProperty;
import com.lanviza.live.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnDownloadListener;
import com.qzx.tv.library_http.listener.OnHttpListener;
import com.qzx.tv.library_http.model.HttpMethod;
import com.qzx.tv.library_permissions.OnPermissionCallback;
import com.qzx.tv.library_permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements OnHttpListener {
    TextView cleartx;
    HorizontalGridView set_topgridview;
    VerticalGridView set_bottomgridview;
    /**
     * gettopliset indexes this array and topbeandror with the same index as Config.topbeanname, so
     * both arrays need at least as many entries as that name array.
     */
    int[] topbeandr = {R.drawable.decode, R.drawable.province, R.drawable.upset, R.drawable.shield};
    int[] topbeandror = {R.drawable.decodeer, R.drawable.provinceer, R.drawable.upseter, R.drawable.shieldor};
    /**
     * Only the first bottom item gets a description; getbottomlist checks this length, so later
     * items keep whatever default SetBottomBean has.
     */
    String[] bottombeandestr = {"部分设备支持"};
    /**
     * Taken from the starting intent and passed as-is to SetTopItemPersenter; stays null when no
     * intent or no such extra is present.
     */
    List<NavigationBean> lnavigationlist;
    /**
     * String form of the current play bean's id, or null when Config.playbean or its id is null.
     */
    String beanid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        cleartx = findViewById(R.id.clear_tx);
        set_topgridview = findViewById(R.id.set_topgridview);
        set_bottomgridview = findViewById(R.id.set_bottomgridview);


        Intent intent = getIntent();
        if (intent != null) {
            lnavigationlist = (List<NavigationBean>) intent.getSerializableExtra("lnavigationlist");
        }
        NavigationBean playbean = Config.playbean;
        if (playbean != null && playbean.getId() != null) {
            // Appending "" turns the id into a String for the top presenter.
            beanid = playbean.getId() + "";
        }
        cleartx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner listener runs only when the dialog's confirm action fires; cancelling
                // leaves all stored data untouched.
                new GetOutDialog(SettingActivity.this, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hawk storage is wiped first, then the shared preferences handled by
                        // SharedPreferencesUtil, so the relaunched app starts with no saved
                        // settings.
                        Hawk.deleteAll();
                        SharedPreferencesUtil.deleteAall(SettingActivity.this);
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        // NEW_TASK plus CLEAR_TOP start the launch activity as a fresh entry; the
                        // intent is handed over before System.exit so the relaunch is requested
                        // before this process ends.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SettingActivity.this.startActivity(intent);
                        System.exit(0);
                    }
                }).show();
            }
        });


        settopadapter();
        setbottomadapter();
    }

    /**
     * Deletes the files and cache directories themselves together with their contents, then clears
     * the "config" preferences file; any exception is only printed, so a failure part-way leaves
     * the remaining steps undone.
     */
    public void clearCache(Context context) {
        try {
            // 删除应用程序的文件和缓存目录
            File fileDir = context.getFilesDir();
            File cacheDir = context.getCacheDir();
            deleteRecursive(fileDir);
            deleteRecursive(cacheDir);

            // 清空应用程序的SharedPreferences配置文件
            ContextWrapper contextWrapper = new ContextWrapper(context);
            SharedPreferences sp = contextWrapper.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are removed before their parent because File.delete fails on a
     * non-empty directory; the first child that cannot be deleted stops the walk and returns
     * false, leaving its later siblings in place.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (!deleteRecursive(child)) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * 递归删除目录下的所有文件及子目录
     *
     * @param directory 要删除的目录
     * @return 操作成功返回true，否则返回false
     */
    private boolean deleteFilesInDirectory(File directory) {
        // Same recursion as deleteRecursive, but a null argument or a path that is neither a file
        // nor a directory (for example one that does not exist) gives false instead of being
        // passed to delete.
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            for (String child : children) {
                boolean success = deleteFilesInDirectory(new File(directory, child));
                if (!success) {
                    return false;
                }
            }
            return directory.delete();
        } else if (directory != null && directory.isFile()) {
            return directory.delete();
        } else {
            return false;
        }
    }

    private void settopadapter() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // The top row gets the real screen width minus 101 + 24 + 50 = 175 dp of fixed space; if
        // dip2px turns 175 dp into 262 px on a 1920 px screen, width is 1658 and each of the four
        // items gets 1658 / 4 = 414 px.
        int width = screenWidth - FontDisplayUtil.dip2px(SettingActivity.this, 101 + 24 + 50);


        // The width is split by four because four icon pairs are defined; the presenter also
        // receives the navigation list and beanid read in onCreate.
        SetTopItemPersenter persenter = new SetTopItemPersenter(this, lnavigationlist, beanid, (width / 4));
        ArrayObjectAdapter itemAdapter = new ArrayObjectAdapter(persenter);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(itemAdapter);
        set_topgridview.setHorizontalSpacing(FontDisplayUtil.dip2px(SettingActivity.this, 25));
        set_topgridview.setAdapter(bridgeAdapter);//绑定适配器
        itemAdapter.addAll(0, gettopliset());
    }

    private void setbottomadapter() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // 220 dp is taken off the width and the rest split into thirds to match setNumColumns(3);
        // for example 1920 px minus 330 px leaves 1590, giving 530 px per cell.
        int width = screenWidth - FontDisplayUtil.dip2px(SettingActivity.this, 220);


        // This listener is the only path from the settings grid into initUpdate.
        SetBottomItemPersenter persenter = new SetBottomItemPersenter(this, (width / 3), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initUpdate();
            }
        });
        ArrayObjectAdapter itemAdapter = new ArrayObjectAdapter(persenter);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(itemAdapter);
        set_bottomgridview.setHorizontalSpacing(FontDisplayUtil.dip2px(SettingActivity.this, 30));
        set_bottomgridview.setVerticalSpacing(FontDisplayUtil.dip2px(SettingActivity.this, 30));
        set_bottomgridview.setNumColumns(3);
        set_bottomgridview.setAdapter(bridgeAdapter);//绑定适配器
        itemAdapter.addAll(0, getbottomlist());
    }

    private List<SetTopBean> gettopliset() {
        List<SetTopBean> list = new ArrayList<>();
        for (int i = 0; i < Config.topbeanname.length; i++) {
            SetTopBean bean = new SetTopBean();
            // Each bean pairs a name with its two drawables from the same index of the two arrays
            // above.
            bean.name = Config.topbeanname[i];
            bean.dra = topbeandr[i];
            bean.draor = topbeandror[i];
            list.add(bean);
        }

        return list;
    }

    private List<SetBottomBean> getbottomlist() {
        List<SetBottomBean> list = new ArrayList<>();
        for (int i = 0; i < Config.bottombeanname.length; i++) {
            SetBottomBean bean = new SetBottomBean();
            bean.name = Config.bottombeanname[i];
            if (i < bottombeandestr.length)
                bean.destr = bottombeandestr[i];
            list.add(bean);
        }

        return list;
    }

    private void initUpdate() {
        // The check time is stored before the request is sent, so it is recorded whether or not
        // the server answers.
        SharedPreferencesUtil.putLong(SettingActivity.this, Config.updatetime, System.currentTimeMillis());
        String appVersionCode = "" + Utils.getAppVersionCode(this);
        String deviceMacAddress = SystemProperty.getDeviceMacAddress();
        ALog.e("MAin", "deviceMacAddress====" + deviceMacAddress);
        String mineIP = APP.mineIP;
        String appVersionName = Utils.getAppVersionName(this);
        // The request carries the installed version code, APP.mineIP and the device MAC address;
        // the callback is bound to this activity.
        MyHttp.get(this).api(new UpdateVersionApi().setUpdateParams(appVersionCode, mineIP, deviceMacAddress)).request(new HttpCallback<HttpData<UpdateVersionApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<UpdateVersionApi.Bean> result) {
                // The dialog is shown only for code 200 with a non-null payload; every other
                // answer shows the server's message as a toast.
                if (result.getCode() == 200) {
                    if (result.getData() != null) {
                        ALog.e("appVersionCode", result.getData().toString());
                        UpdateVersionApi.Bean versionBean = result.getData();
                        String apkUrl = versionBean.getVersionApkDownUrl();
                        String apkMd5 = versionBean.getVersionApkMd5();
                        String versionIntroduction = versionBean.getVersionDesc();
                        Integer versionCode = versionBean.getVersionCode();
                        StringBuilder s = new StringBuilder();
                        //V1.1.2
                        char[] charArray = versionCode.toString().toCharArray();
                        s.append("V");
                        for (int i = 0; i < charArray.length; i++) {
                            s.append(charArray[i]);
                            if (i != charArray.length - 1) {
                                s.append(".");
                            }
                        }


                        StringBuilder sb = new StringBuilder();
                        // Semicolons in the server description become line breaks, for example
                        // "fix;speed" becomes "fix\nspeed\n".
                        String ts[] = versionIntroduction.split(";");
                        for (String s1 : ts) {
                            sb.append(s1);
                            sb.append("\n");
                        }

                        int isMandatoryUpdate = versionBean.getIsMandatoryUpdate();
                        UpdateDialog dialog = new UpdateDialog(isMandatoryUpdate, SettingActivity.this);
                        dialog.setMyDes(sb.toString());
                        dialog.setMyTitle("版本更新" + s.toString());
                        dialog.setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                //下载更新版本
                                downAndIns(apkUrl, apkMd5, dialog);
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        }).show();
                        // A non-zero mandatory flag starts the download right after the dialog is
                        // shown, without waiting for the positive button; with 0 the user decides.
                        if (isMandatoryUpdate != 0) {
                            downAndIns(apkUrl, apkMd5, dialog);
                        }
                    } else {
                        ToastUtils.show(result.getMessage());
                    }
                } else {
                    ToastUtils.show(result.getMessage());
                }

            }

            @Override
            public void onFail(Exception e) {
                ALog.e("Update", "e========" + e.getMessage());
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The APK is always written to NewliveUpdate.apk in the public Downloads directory, so each
     * update replaces the previous file; the MD5 from the server goes to the download request
     * together with the URL.
     */
    private void downAndIns(String apkUrl, String apkMd5, UpdateDialog dialog) {
        //下载安装
        String apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/NewliveUpdate.apk";
        updateFile = new File(apkPath);
        MyHttp.download(this).method(HttpMethod.GET)
                .file(updateFile)
                .url(apkUrl).md5(apkMd5).listener(new OnDownloadListener() {
            @Override
            public void onStart(File file) {

                ToastUtils.show("开始更新");

            }

            @Override
            public void onProgress(File file, int progress) {
                // 更新进度
                if (dialog != null && dialog.update_item_progress != null) {
                    // Progress is mirrored to both the dialog's bar and its percent text; each is
                    // checked for null separately, so either one may be absent.
                    dialog.update_item_progress.setProgress(progress);
                }
                if (dialog != null && dialog.progresstx != null) {
                    dialog.progresstx.setText(progress + "%");
                }
            }

            @Override
            public void onComplete(File file) {
                // 下载完毕
                if (dialog != null) {
                    // The dialog is closed before installation starts, so no progress is shown
                    // during the permission request.
                    dialog.dismiss();
                }
                ALog.e("下载完成：", "" + file.getPath());


                installAPP(SettingActivity.this);
            }

            // Installation uses the apkPath captured from downAndIns rather than the file passed
            // to onComplete, and runs only when every requested permission is granted; a denial
            // ends the flow without any message.
            private void installAPP(Context context) {
                XXPermissions.with(SettingActivity.this).permission("android.permission.REQUEST_INSTALL_PACKAGES").request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            //检测通过、去安装
                            ToastUtils.show("正在更新中,稍后自动安装,请耐心等待");
                            AppInstallUtils.installPackage(context, apkPath);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });


            }

            @Override
            public void onError(File file, Exception e) {

                // The toast shows the exception's message after a fixed prefix; the dialog stays
                // open.
                ToastUtils.show("下载出错：" + e.getMessage());
            }

            @Override
            public void onEnd(File file) {
            }
        }).start();
    }

    /**
     * The activity implements OnHttpListener, but both callbacks have empty bodies, so anything
     * delivered to them is ignored.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }

    /**
     * Set by downAndIns to the target file of the latest download; being static, it is shared
     * across instances of this activity.
     */
    private static File updateFile;
}
