/*
 * Checks the update offer at start-up and how the app downloads, checks and installs the new APK.
 * setUp makes media playback succeed, lets the app request package installs and sets the expected
 * download path in the public Downloads folder. start() builds MainActivity and waits for the
 * launch to set Config.playbean and for every HTTP call to end, and shown() returns the latest
 * dialog only when it is a showing UpdateDialog. Some tests restart the backend with edited data
 * so that the server reports a mandatory update or no newer version, or serves a changed APK.
 */
package com.lanviza.live.dialog;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanviza.live.LiveTestBase;
import com.lanviza.live.MainActivity;
import com.lanviza.live.R;
import com.lanviza.live.activity.SettingActivity;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.SharedPreferencesUtil;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.library_http.MyConfig;
import com.zenlerel.otaservice.IPackageInstallComplete;
import com.zenlerel.otaservice.IPackageManager;
import com.zenlerel.sys.aidl.SysServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateDialogTest extends LiveTestBase {
    Application app;
    /**
     * This is where the app is expected to save the download. Tests check whether the file exists
     * after install, failure or cancel.
     */
    File apk;

    @Before
    public void setUp() {
        // Every media source reports a 60 s duration with no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        app = RuntimeEnvironment.getApplication();
        // The shadow package manager reports that the app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "NewliveUpdate.apk");
    }

    /** Starts the player and waits until every start-up request has been answered. */
    MainActivity start() {
        // It is cleared so that the wait below needs this launch to set it. A value left by an
        // earlier start would end the wait at once.
        Config.playbean = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Config.playbean != null && MyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        // Runs the tasks that the answers posted to the main looper before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static UpdateDialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof UpdateDialog && d.isShowing() ? (UpdateDialog) d : null;
    }

    @Test
    public void startUpOffersUpdateAndInstallDeletesApk() {
        start();
        UpdateDialog d = shown();
        assertEquals("版本更新V1.0.1", ((TextView) d.findViewById(R.id.launcher_name)).getText().toString());
        assertEquals("新增应用分享\n优化换台速度\n修复已知问题\n", ((TextView) d.findViewById(R.id.textView3)).getText().toString());
        d.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> !d.isShowing());
        assertEquals("100%", d.progresstx.getText().toString());
        assertEquals(100, d.update_item_progress.getProgress());
        assertEquals("正在更新中,稍后自动安装,请耐心等待", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(apk.exists());
        // The package-replaced broadcast for the app deletes the APK. The looper is idled first
        // because the broadcast is delivered through it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.lanviza.live")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
    }

    @Test
    public void deviceInstallServiceTakesTheApk() {
        // Registers a service for the com.zenlerel.package.AIDL action and binds it to a stub.
        // With that service present, the app hands it the path and package name once the file
        // exists and starts no install activity.
        ComponentName service = new ComponentName("com.zenlerel.otaservice", "com.zenlerel.otaservice.OtaService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.zenlerel.package.AIDL"));
        List<String> installs = new ArrayList<>();
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IPackageManager.Stub() {
            @Override
            public void installPackage(String path, String packageName, IPackageInstallComplete observer) {
                installs.add(path + " " + packageName + " " + new File(path).exists());
            }
        });
        start();
        shown().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> !installs.isEmpty());
        assertEquals(apk.getPath() + " com.lanviza.live true", installs.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installServiceBindingsAreReleased() {
        SysServiceManager manager = new SysServiceManager(app);
        manager.installPackage(apk.getPath(), "com.lanviza.live", null);
        // A second request before the first bind connects lets the first binding go.
        manager.installPackage(apk.getPath(), "com.lanviza.live", null);
        // After two requests only one binding remains.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Destroying while the bind is still pending unbinds it too.
        manager.onDestory();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void mandatoryUpdateDownloadsAtOnceWithoutButtons() throws Exception {
        // With isMandatoryUpdate 1 in the version data, the dialog hides both buttons, shows
        // progress and downloads without any click.
        restartBackend(d -> d.replace("\"versionCode\": 101,", "\"versionCode\": 101, \"isMandatoryUpdate\": 1,"));
        start();
        UpdateDialog d = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.submitButton.getVisibility());
        assertEquals(View.GONE, d.cancelButton.getVisibility());
        assertEquals(View.VISIBLE, d.update_item_progress.getVisibility());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void md5MismatchShowsDownloadError() throws Exception {
        restartBackend(d -> d);
        // The served APK is overwritten after the restart, so its content no longer matches the
        // version data. The download then ends with a 下载出错 toast, starts no install and leaves no
        // file.
        Path served = ReflectionHelpers.<Path>getField(server, "filesDir").resolve("update.apk");
        Files.write(served, "changed on the way".getBytes());
        start();
        shown().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载出错"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    @Test
    public void cancelClosesAndPolicyDecidesTheNextCheck() {
        start();
        UpdateDialog first = shown();
        first.findViewById(R.id.cancel_button).performClick();
        assertFalse(first.isShowing());
        assertFalse(apk.exists());
        Hawk.put(Config.topbeanname[2], "每天检查");
        start();
        assertNull(shown());
        SharedPreferencesUtil.putLong(app, Config.updatetime, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        start();
        shown().dismiss();
        Hawk.put(Config.topbeanname[2], "手动检查");
        SharedPreferencesUtil.putLong(app, Config.updatetime, 1);
        start();
        assertNull(shown());
        Hawk.put(Config.topbeanname[2], "每次检查");
        start();
        assertNotNull(shown());
    }

    @Test
    public void upToDateShowsNothingAtStartAndSettingsRowChecksNow() throws Exception {
        // With versionCode 100 served, start shows no dialog at all.
        restartBackend(d -> d.replace("\"versionCode\": 101,", "\"versionCode\": 100,"));
        start();
        assertNull(ShadowDialog.getLatestDialog());
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = set.findViewById(R.id.set_bottomgridview);
        // findViewHolderForAdapterPosition finds only rows that are laid out, so position 5 must
        // be on screen after setup.
        View row = grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.itemlayout);
        row.performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Once the default data is served again, the same row offers V1.0.1, and confirming starts
        // the install of the download.
        restartBackend(d -> d);
        row.performClick();
        waitFor(() -> shown() != null);
        assertEquals("版本更新V1.0.1", ((TextView) shown().findViewById(R.id.launcher_name)).getText().toString());
        shown().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
    }
}
