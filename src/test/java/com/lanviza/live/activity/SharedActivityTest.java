/*
 * Tests the share-code app store screen. setUp allows install requests, registers free storage,
 * binds FileDownloader's service in this process and opens SharedActivity. A code is typed on the
 * on-screen grid or with number keys and then searched, and the resulting cards are downloaded,
 * installed and launched. installOnDevice registers a package with a launcher activity and
 * broadcasts PACKAGE_ADDED. download clicks a card and records its status text at each progress
 * report until completion. Further tests cover editing the code, a server rejection, a TV-only
 * launcher entry, the layout of the installed mark and a corrupted download.
 */
package com.lanviza.live.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanviza.live.LiveTestBase;
import com.lanviza.live.R;
import com.lanviza.live.down.DownloadManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SharedActivityTest extends LiveTestBase {
    Application app;
    SharedActivity shared;
    TextView code;
    RecyclerView apps;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The package manager reports that this app may request package installs, so the install
        // step can start the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Free space on the device's storage (Robolectric reports none), checked before a download.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), 1000, 1000, 1000);
        // FileDownloader binds its download service; the OS would start it (in its own process,
        // whose message receiver is its own: here the app's receiver is put back) and hand over its binder.
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Binding to this intent returns the binder of a service created here, so FileDownloader
        // talks to it without a second process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(service));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shared = Robolectric.buildActivity(SharedActivity.class).setup().get();
        code = shared.findViewById(R.id.shared_tx);
        apps = shared.findViewById(R.id.appgridview);
    }

    @After
    public void unbind() {
        // FileDownloader keeps its service connection in statics that outlive the test.
        FileDownloader.getImpl().unBindService();
    }

    /** Clicks an on-screen key (A-Z then 0-9). */
    void key(char c) {
        // The grid holds A-Z at positions 0-25 and 0-9 at 26-35, so 'C' maps to 2 and '7' maps to
        // 26 + 7 = 33. Digits come before 'A' in ASCII, which is why one comparison tells them
        // apart.
        int i = c >= 'A' ? c - 'A' : 26 + c - '0';
        item(shared.findViewById(R.id.numbergridview), i).performClick();
    }

    void search(int count) {
        shared.findViewById(R.id.searchtx).performClick();
        // The adapter can be null until results arrive, so it is checked before the count.
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() == count);
    }

    static String mark(View card) {
        return ((TextView) card.findViewById(R.id.store_app_isInstall)).getText().toString();
    }

    /** What the system installer does once the user confirms: the package is there, with a launcher. */
    void installOnDevice(String pkg) throws Exception {
        installOnDevice(pkg, Intent.CATEGORY_LAUNCHER);
    }

    void installOnDevice(String pkg, String launcher) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The launcher activity is named pkg.Main, the class the TV launcher test expects to be
        // started.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // PACKAGE_ADDED with a package: URI reaches the screen's receiver once the main looper is
        // idled, so the cards can update.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the card and notes its text at each progress report and at the end of the download
     * (updaters run in order, so the screen's own has acted by then).
     */
    List<String> download(View card) {
        card.requestFocus();
        card.performClick();
        List<String> seen = new ArrayList<>();
        DownloadManager.getImpl().addUpdater(new DownloadManager.DownloadStatusUpdater() {
            public void blockComplete(BaseDownloadTask task) {
            }

            public void update(BaseDownloadTask task) {
            }

            public void progressing(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                seen.add(mark(card));
            }

            public void complete(BaseDownloadTask task) {
                seen.add("end");
            }

            public void bindTag(BaseDownloadTask task, String tag) {
            }
        });
        // Download callbacks come in batches on a short main-looper timer.
        waitFor(() -> {
            advance(50);
            return seen.contains("end");
        });
        return seen;
    }

    @Test
    public void searchDownloadsInstallsAndLaunches() throws Exception {
        // Mixes an on-screen key with hardware number keys, and both append to the same code.
        key('1');
        press(shared, KeyEvent.KEYCODE_2);
        press(shared, KeyEvent.KEYCODE_3);
        press(shared, KeyEvent.KEYCODE_4);
        press(shared, KeyEvent.KEYCODE_5);
        press(shared, KeyEvent.KEYCODE_6);
        assertEquals("123456", code.getText().toString());
        search(2);
        View card = item(apps, 0);
        assertEquals("音乐盒", ((TextView) card.findViewById(R.id.store_app_name)).getText().toString());
        assertEquals("3.2M", ((TextView) card.findViewById(R.id.store_app_size)).getText().toString());
        // A single space is the card's mark before any download.
        assertEquals(" ", mark(card));
        android.widget.ImageView icon = card.findViewById(R.id.store_app_icon);
        waitFor(() -> icon.getDrawable() != null);
        // The first progress report shows the card at 0%. Once the download ends, the card shows
        // its installing text and an APK install intent has been started.
        assertEquals("下载中0%", download(card).get(0));
        assertEquals("安装中...", mark(card));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.exists());
        installOnDevice("com.demo.musicbox");
        assertEquals("已安装", mark(item(apps, 0)));
        // Once the package is added, the downloaded APK is deleted and the card reads as
        // installed.
        assertFalse(apk.exists());
        item(apps, 0).requestFocus();
        item(apps, 0).performClick();
        assertEquals("com.demo.musicbox", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void codeKeysAndServerAnswers() throws Exception {
        shared.findViewById(R.id.searchtx).performClick();
        assertEquals("请输入分享码", ShadowToast.getTextOfLatestToast());
        press(shared, KeyEvent.KEYCODE_9);
        press(shared, KeyEvent.KEYCODE_8);
        // Delete removes only the last digit, so 98 becomes 9.
        shared.findViewById(R.id.deletetx).performClick();
        assertEquals("9", code.getText().toString());
        shared.findViewById(R.id.searchtx).performClick();
        waitFor(() -> "分享码不存在".equals(ShadowToast.getTextOfLatestToast()));
        shared.findViewById(R.id.cleartx).performClick();
        assertEquals("", code.getText().toString());
        // Installed before the search, so the card comes up already marked as installed.
        installOnDevice("com.demo.videoplayer");
        for (char c : "TV2024".toCharArray()) {
            key(c);
        }
        search(1);
        assertEquals("影视播放器", ((TextView) item(apps, 0).findViewById(R.id.store_app_name)).getText().toString());
        assertEquals("已安装", mark(item(apps, 0)));
    }

    @Test
    public void tvOnlyAppLaunchesFromItsTvLauncherEntry() throws Exception {
        // With only a leanback launcher filter, the launch must still resolve pkg.Main through
        // that filter.
        installOnDevice("com.demo.videoplayer", Intent.CATEGORY_LEANBACK_LAUNCHER);
        for (char c : "TV2024".toCharArray()) {
            key(c);
        }
        search(1);
        item(apps, 0).requestFocus();
        item(apps, 0).performClick();
        assertEquals("com.demo.videoplayer.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The installed mark is drawn inside its card (real text widths, the TV screen's card width). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void installedMarkShowsInsideItsCard() throws Exception {
        installOnDevice("com.demo.videoplayer");
        for (char c : "TV2024".toCharArray()) {
            key(c);
        }
        search(1);
        View card = item(apps, 0);
        View mark = card.findViewById(R.id.store_app_isInstall);
        assertEquals("已安装", mark(card));
        // The mark's rectangle is moved into the card's coordinates and must lie inside the card's
        // own bounds; on failure the message prints both.
        Rect bounds = new Rect(0, 0, mark.getWidth(), mark.getHeight());
        ((ViewGroup) card).offsetDescendantRectToMyCoords(mark, bounds);
        assertTrue(bounds + " in " + card.getWidth() + "x" + card.getHeight(),
                new Rect(0, 0, card.getWidth(), card.getHeight()).contains(bounds));
    }

    @Test
    public void md5MismatchIsNotInstalled() throws Exception {
        // Restarts the backend with its data unchanged, giving this test a server whose filesDir
        // can be written to.
        restartBackend(d -> d);
        Path served = ReflectionHelpers.<Path>getField(server, "filesDir").resolve("videoplayer.apk");
        // The served APK no longer matches the MD5 the backend lists, so after the download the
        // card keeps its progress text and no installer starts.
        Files.write(served, "changed on the way".getBytes());
        for (char c : "TV2024".toCharArray()) {
            key(c);
        }
        search(1);
        View card = item(apps, 0);
        download(card);
        assertTrue(mark(card), mark(card).matches("下载中\\d+%"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
