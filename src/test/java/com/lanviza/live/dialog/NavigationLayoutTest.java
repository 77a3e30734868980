/*
 * Drives the player's channel panel with remote keys and checks what it shows and does: the group
 * and channel columns, subgroups, favourites, the account column, the idle auto-hide and group
 * requests that fail. Each test opens the player with start() from PlayerTestBase, which sets
 * activity and nav, and then opens the panel with OK on nav. The helpers below read nav, so they
 * work only after start(). key and hold wait for running HTTP calls and for the main looper, so an
 * assertion made right after a key sees rows that have already loaded. Favourites are checked by
 * reading back what the app stored in Hawk under Config.colletsson.
 */
package com.lanviza.live.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.activity.MyOrderActivity;
import com.lanviza.live.activity.SettingActivity;
import com.lanviza.live.activity.SharedActivity;
import com.lanviza.live.activity.VIPPayActivity;
import com.lanviza.live.bean.ColletInfo;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.SharedPreferencesUtil;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.library_http.MyConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationLayoutTest extends PlayerTestBase {

    /**
     * The lookup covers only nav, so it finds views inside the panel and no others in the
     * activity.
     */
    private View grid(int id) {
        return nav.findViewById(id);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both give false.
     */
    private boolean shown(int id) {
        return grid(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Each call takes the oldest launch the shadow recorded, so the calls must follow the order in
     * which the clicks started activities.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void okOpensThePanelAndPickingAChannelPlaysIt() throws Exception {
        // The member login has to finish before the panel opens, because its first group row is
        // titled from the account, here 会员用户.
        login("vip", "vip123");
        start();
        waitFor(() -> APP.vip != null);
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(Arrays.asList("会员用户", "我的收藏", "央视频道", "卫视频道", "地方频道"),
                texts(grid(R.id.navigation_gridview), R.id.presenter_detailtitle));
        View channels = grid(R.id.rnavigation_gridview);
        // Focus starts on the channel that is playing, which is the first one after start.
        assertEquals("CCTV-1 综合", focused());
        View playing = row(channels, R.id.presenter_title, "CCTV-1 综合");
        // Only the playing row shows the playing icon. Another row shows its channel number
        // instead, "5" for CCTV-5.
        assertEquals(View.VISIBLE, playing.findViewById(R.id.gitplayerimg).getVisibility());
        View other = row(channels, R.id.presenter_title, "CCTV-5 体育");
        assertEquals(View.GONE, other.findViewById(R.id.gitplayerimg).getVisibility());
        assertEquals("5", ((TextView) other.findViewById(R.id.navigation_numbertx)).getText().toString());
        assertEquals(View.VISIBLE, other.findViewById(R.id.navigation_numbertx).getVisibility());

        // Left lands on 央视频道, the group of the playing channel, and Down moves to 卫视频道. The test
        // waits for a title of that group because the channel column reloads from the server.
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> texts(channels, R.id.presenter_title).contains("浙江卫视"));
        assertEquals(Arrays.asList("湖南卫视", "浙江卫视", "东方卫视", "江苏卫视"), texts(channels, R.id.presenter_title));
        // Right goes back into the channel column on its first row, 湖南卫视, so one Down reaches the
        // second row, 浙江卫视.
        key(nav, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("浙江卫视", focused());
        // OK on a channel hides the panel and plays that channel, whose stream path is
        // live/202-a.m3u8.
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, nav.getVisibility());
        waitFor(() -> String.valueOf(player("mUrl")).endsWith("live/202-a.m3u8"));
    }

    @Test
    public void subgroupsFavouritesAndTheNumberSetting() {
        // The preference is written before start so that the app reads it when it launches.
        SharedPreferencesUtil.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(),
                Config.bottombeanname[4], true);
        start();
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left lands on 央视频道, so one Up reaches 我的收藏. With nothing saved yet, the empty-favourites
        // view shows in place of the favourites grid.
        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("我的收藏", focused());
        assertTrue(shown(R.id.nocollct_out));
        assertFalse(shown(R.id.collct_out));

        // Three Downs from 我的收藏 pass 央视频道 and 卫视频道 and stop on 地方频道, whose subgroups fill the
        // middle column.
        for (int i = 0; i < 3; i++) {
            key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(Arrays.asList("广东", "北京"), texts(grid(R.id.lnavigation_gridview), R.id.presenter_detailtitle));
        // The first Right enters the subgroup column on 广东 and loads its channels. The second
        // Right enters the channel column, and Down moves to 广东珠江.
        key(nav, KeyEvent.KEYCODE_DPAD_RIGHT);
        View channels = grid(R.id.rnavigation_gridview);
        waitFor(() -> texts(channels, R.id.presenter_title).equals(Arrays.asList("广东卫视", "广东珠江")));
        key(nav, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("广东珠江", focused());
        View zhujiang = row(channels, R.id.presenter_title, "广东珠江");
        assertEquals(View.GONE, zhujiang.findViewById(R.id.navigation_numbertx).getVisibility());

        // A long press of OK on a channel toggles it as a favourite. The first press adds it,
        // shows the collect icon and stores it in the map under its id "302" with lbeanid 3.
        hold(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, zhujiang.findViewById(R.id.collectimg).getVisibility());
        ColletInfo info = Hawk.get(Config.colletsson);
        assertEquals(Collections.singleton("302"), info.getColletMap().keySet());
        assertEquals(3, (int) info.getColletMap().get("302").getLbeanid());
        // The second long press removes the channel and empties the stored map. The third press,
        // with no assertion, adds it back so the favourites grid has one entry below.
        hold(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(((ColletInfo) Hawk.get(Config.colletsson)).getColletMap().isEmpty());
        hold(nav, KeyEvent.KEYCODE_DPAD_CENTER);

        // Two Lefts return through the subgroup column to 地方频道 in the group column. Three Ups pass
        // 卫视频道 and 央视频道 and reach 我的收藏, which now shows its grid.
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        for (int i = 0; i < 3; i++) {
            key(nav, KeyEvent.KEYCODE_DPAD_UP);
        }
        assertTrue(shown(R.id.collct_out));
        assertEquals(Collections.singletonList("广东珠江"), texts(grid(R.id.collect_gridview), R.id.presenter_title));
        key(nav, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("广东珠江", focused());
        // Picking a channel from the favourites grid plays it just as picking it from its group
        // does, here stream 302.
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, nav.getVisibility());
        waitFor(() -> String.valueOf(player("mUrl")).endsWith("live/302-a.m3u8"));

        // Opened again on the favourites it was picked from; a long press there removes it.
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shown(R.id.collct_out));
        assertEquals("广东珠江", focused());
        hold(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(((ColletInfo) Hawk.get(Config.colletsson)).getColletMap().isEmpty());
    }

    @Test
    public void favouritesReopenInTheirOrderAndDownWrapsAtTheirEnd() {
        // From the panel opened on CCTV-1, a long press is made on the first three rows of the
        // channel column in turn. Then Left, Up and Right reach the favourites grid, and Down plus
        // OK plays its second entry, CCTV-2 on stream 102.
        start();
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        hold(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 2; i++) {
            key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
            hold(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        key(nav, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> String.valueOf(player("mUrl")).endsWith("live/102-a.m3u8"));
        // The panel is opened, closed with Back and opened again, so the order and focus checked
        // below hold after a second reopen and not only the first.
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        key(nav, KeyEvent.KEYCODE_BACK);
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("CCTV-5 体育", "CCTV-2 财经", "CCTV-1 综合"),
                texts(grid(R.id.collect_gridview), R.id.presenter_title));
        assertEquals("CCTV-2 财经", focused());

        // CCTV-1 taken out of the favourites played from: Down after the last one goes to the first.
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        hold(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        key(nav, KeyEvent.KEYCODE_BACK);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> String.valueOf(player("mUrl")).endsWith("live/103-a.m3u8"));
    }

    @Test
    public void loginColumnShowsTheAccountAndItsButtonsOpenTheirScreens() throws Exception {
        // After login, two Ups from 央视频道 pass 我的收藏 and reach the account row. Its column shows the
        // name, icon, expiry and order button but hides the login button.
        login("vip", "vip123");
        start();
        waitFor(() -> APP.vip != null);
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(shown(R.id.navigationlogin_out));
        assertEquals("会员用户", ((TextView) nav.findViewById(R.id.username)).getText().toString());
        assertTrue(shown(R.id.userimg));
        assertFalse(shown(R.id.loginbt));
        assertEquals("会员有效期至：2099-12-31 23:59:59",
                ((TextView) nav.findViewById(R.id.expirationtime)).getText().toString());
        assertTrue(shown(R.id.orderbt));
        // Right moves focus to the first button, openvipbt, and OK on it starts VIPPayActivity.
        key(nav, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("openvipbt", focused());
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(VIPPayActivity.class.getName(), started());

        // These buttons are clicked directly, not reached by keys. Settings is started for a
        // result with request code 192, and the order and share buttons start their screens
        // plainly.
        nav.findViewById(R.id.settingbt).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(192, settings.requestCode);
        nav.findViewById(R.id.orderbt).performClick();
        assertEquals(MyOrderActivity.class.getName(), started());
        nav.findViewById(R.id.sharedbt).performClick();
        assertEquals(SharedActivity.class.getName(), started());

        // The exit row logs out: user and vip become null, and the token is emptied in APP, in
        // Hawk and in the HTTP client's headers. The column then shows the logged-out state, and
        // the first group row reads 登录享受特权.
        nav.findViewById(R.id.exit_out).performClick();
        assertNull(APP.user);
        assertNull(APP.vip);
        assertEquals("", APP.token);
        assertEquals("", Hawk.get(Config.TOKENKEY));
        assertEquals("", MyConfig.getInstance().getHeaders().get("token"));
        assertFalse(shown(R.id.orderbt));
        assertTrue(shown(R.id.loginbt));
        assertEquals("登录享受特权", texts(grid(R.id.navigation_gridview), R.id.presenter_detailtitle).get(0));
        // The login button opens a showing LoginDialog and hides the panel.
        nav.findViewById(R.id.loginbt).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, nav.getVisibility());
    }

    @Test
    public void backOrFiveSecondsWithoutKeysHideIt() {
        start();
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        advance(4000);
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        advance(4000);
        assertEquals(View.VISIBLE, nav.getVisibility());
        advance(1000);
        assertEquals(View.GONE, nav.getVisibility());

        // Reopened after the auto-hide as after Back: at most one channel list asked for, and keys move focus.
        List<String> requests = recordRequests();
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, nav.getVisibility());
        // Only paths ending in nav/channels are counted, and the failure message prints every
        // recorded path.
        assertTrue(requests.toString(), requests.stream().filter(p -> p.endsWith("nav/channels")).count() <= 1);
        // Focus comes back on the group that was focused before the auto-hide, 卫视频道, which the
        // Down had reached.
        assertEquals("卫视频道", focused());
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("地方频道", focused());
        // Back only hides the panel. No GetOutDialog appears, and the player's URL is still the
        // start channel's stream 101, because moving through groups does not change the channel.
        key(nav, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, nav.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof GetOutDialog);
        assertTrue(String.valueOf(player("mUrl")).endsWith("live/101-a.m3u8"));
    }

    @Test
    public void aGroupTheServerRefusesOrCannotAnswerLeavesAnEmptyColumn() throws Exception {
        start();
        // Left puts focus on 央视频道. From there each Down or Up asks the server for the channels of
        // the newly focused group.
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        // The server no longer knows group 2: "该分类不存在" empties the column.
        restartBackend(data -> data.replace("{\"id\": 2, \"title\"", "{\"id\": 9, \"title\""));
        View channels = grid(R.id.rnavigation_gridview);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> ((ViewGroup) channels).getChildCount() == 0);

        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        // Going Up to 央视频道 fills the column again, which shows that the restarted backend still
        // serves that group.
        waitFor(() -> texts(channels, R.id.presenter_title).contains("CCTV-2 财经"));
        // A failed request: its message, and the column emptied.
        Config.baseAdress = server.baseUrl() + "gone/";
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> ((ViewGroup) channels).getChildCount() == 0);
        // The toast for the failed request includes the HTTP status code.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        // An empty answer: the column stays empty.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends a 200 with no body, so the client gets an empty answer.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Binding to port 0 lets the OS choose the port, which is read back here.
        Config.baseAdress = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        // The column was already empty after the 404. key waited for the call to end before the
        // server stops, so this checks that an empty answer does not refill the column.
        empty.stop(0);
        assertEquals(0, ((ViewGroup) channels).getChildCount());
    }
}
