/*
 * Tests the older navigation dialogs, hosted by a VIP open activity. Their first column is built
 * as the player builds it: two local entries, login and favourites, followed by the server's
 * channel groups. NavigationDialog opens at a column index and reports plays and login clicks
 * through a NavigationBack, which records them in backs. texts and row flatten and search the view
 * tree, so assertions can match visible text. The tests cover channel lists, panel buttons and the
 * activities they start, subgroups, favourites kept in Hawk, back handling and a failed channel
 * request; the last test covers LNavigationDialog.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.activity.MyOrderActivity;
import com.lanviza.live.activity.SettingActivity;
import com.lanviza.live.activity.SharedActivity;
import com.lanviza.live.activity.VIPOpenActivity;
import com.lanviza.live.activity.VIPPayActivity;
import com.lanviza.live.api.NavigationApi;
import com.lanviza.live.api.VIPApi;
import com.lanviza.live.bean.ColletInfo;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.bean.RNavigationBean;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.library_http.MyConfig;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older navigation dialogs, shown from an activity with the player's arguments. */
public class NavigationDialogTest extends PlayerTestBase {
    /**
     * Each play is recorded as title/size of the list passed along and a login click as "login";
     * the tests compare the list's toString.
     */
    final List<String> backs = new ArrayList<>();
    final NavigationBack back = new NavigationBack() {
        @Override
        public void clickback(boolean iscollect, int lposition, int cposition, int rposition, int collectposition, int collettype, boolean cisshow, RNavigationBean item, List<RNavigationBean> list) {
            backs.add(item.getTitle() + "/" + list.size());
        }

        @Override
        public void onclick() {
            backs.add("login");
        }

        @Override
        public void setvisible() {
        }
    };
    /**
     * A listener with empty bodies, handed to HttpCallback, whose overridden onSucceed does the
     * work.
     */
    final OnHttpListener<Object> none = new OnHttpListener<Object>() {
        public void onSucceed(Object result) {
        }

        public void onFail(Exception e) {
        }
    };
    VIPOpenActivity host;
    List<NavigationBean> groups;

    /** The first column as the player builds it: login and favourites entries, then the server's groups. */
    @Before
    public void openHost() {
        host = Robolectric.buildActivity(VIPOpenActivity.class).setup().get();
        groups = new ArrayList<>();
        // Ids -100 and -101 get the login and favourites titles. The server's groups are appended
        // after them, so index 2 is the first server group.
        for (int id : new int[]{-100, -101}) {
            NavigationBean bean = new NavigationBean();
            bean.setId(id);
            bean.setTitle(id == -100 ? "登录享受特权" : "我的收藏");
            groups.add(bean);
        }
        // The group request answers asynchronously; groups grows past its two local entries only
        // then, hence the wait.
        MyHttp.get(host).api(new NavigationApi()).request(new HttpCallback<HttpData<List<NavigationBean>>>(none) {
            @Override
            public void onSucceed(HttpData<List<NavigationBean>> data, boolean cache) {
                groups.addAll(data.getData());
            }
        });
        waitFor(() -> groups.size() > 2);
    }

    NavigationDialog open(int lposition) {
        // groups is passed for both list arguments, and back receives the plays and login clicks.
        NavigationDialog dialog = new NavigationDialog(host, lposition, 0, 0, null, "", 0, groups, groups, 0, 0, 0, back);
        dialog.show();
        return dialog;
    }

    /** The texts of the visible views under view, each followed by "|". */
    static String texts(View view) {
        // A hidden view adds nothing, nor do its children. A TextView adds its text and a bar even
        // when empty, so "1|CCTV-1 综合||" is a number, a title and an empty text in one row.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    /** The row of a list whose texts contain text. */
    static View row(View list, String text) {
        // Recursion stops at each row layout: that row's texts decide the match, and its children
        // are not searched further. Other groups are searched depth first and the first match
        // wins; null means no row holds the text.
        if (list.getId() == R.id.navigation_itemlayout) return texts(list).contains(text) ? list : null;
        if (list instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View found = row(((ViewGroup) list).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    String nextStarted() {
        // Each call takes the next intent from the host's queue, so calls must follow the order in
        // which the activities were started; null when none is left.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void listsGroupsAndChannelsAndPlaysTheClickedOne() {
        // Index 2 is the first server group, whose channels load asynchronously.
        NavigationDialog dialog = open(2);
        View channels = dialog.findViewById(R.id.rnavigation_gridview);
        waitFor(() -> texts(channels).contains("CCTV-5"));
        assertTrue(texts(dialog.findViewById(R.id.navigation_gridview)).contains("央视频道|卫视频道|地方频道|"));
        // Rows read as number, title and an empty text; CCTV-2 is row 1 of a three-channel list.
        assertTrue(texts(channels).startsWith("1|CCTV-1 综合||2|CCTV-2 财经||5|"));
        row(channels, "CCTV-2").performClick();
        assertEquals("[CCTV-2 财经/3]", backs.toString());
        // Playing also stores the channel and its row in Hawk: id 102 and row 1 for CCTV-2.
        assertEquals(102, (int) ((RNavigationBean) Hawk.get(Config.playerbean)).getId());
        assertEquals(1, (int) Hawk.get(Config.rposition));
    }

    @Test
    public void buttonsOpenThePanelsScreens() throws Exception {
        // Index 0 is the login entry; with no VIP record the orders button is hidden and the VIP
        // button offers to open a membership.
        NavigationDialog dialog = open(0);
        assertEquals(View.GONE, dialog.findViewById(R.id.orderbt).getVisibility());
        assertEquals("立即开通会员", ((TextView) dialog.findViewById(R.id.openvipbt)).getText().toString());
        dialog.findViewById(R.id.openvipbt).performClick();
        assertEquals(VIPPayActivity.class.getName(), nextStarted());
        dialog.findViewById(R.id.sharedbt).performClick();
        assertEquals(SharedActivity.class.getName(), nextStarted());
        dialog.findViewById(R.id.settingbt).performClick();
        // Settings is started for a result with request code 192 and receives the whole first
        // column: 2 local plus 3 server entries make 5.
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(192, settings.requestCode);
        assertEquals(SettingActivity.class.getName(), nextStarted());
        assertEquals(5, ((List<?>) settings.intent.getSerializableExtra("lnavigationlist")).size());
        // The login button calls onclick on the callback and dismisses the dialog.
        dialog.findViewById(R.id.loginbt).performClick();
        assertEquals("[login]", backs.toString());
        assertFalse(dialog.isShowing());

        // A VIP member sees renewal, the expiry date and the orders button.
        String token = login("vip", "vip123");
        // The VIP request needs the token header. The dialog opened after APP.vip is filled shows
        // renewal, the expiry date and the orders button.
        MyConfig.getInstance().addHeader("token", token);
        MyHttp.get(host).api(new VIPApi()).request(new HttpCallback<HttpData<VIPApi.VIP>>(none) {
            @Override
            public void onSucceed(HttpData<VIPApi.VIP> data, boolean cache) {
                APP.vip = data.getData();
            }
        });
        waitFor(() -> APP.vip != null);
        dialog = open(0);
        assertEquals("立即会员续费", ((TextView) dialog.findViewById(R.id.openvipbt)).getText().toString());
        assertEquals("会员有效期至：" + APP.vip.getExpirationTime(), ((TextView) dialog.findViewById(R.id.expirationtime)).getText().toString());
        dialog.findViewById(R.id.orderbt).performClick();
        assertEquals(MyOrderActivity.class.getName(), nextStarted());
    }

    @Test
    public void subgroupsFavouritesAndBack() {
        NavigationDialog dialog = open(4);
        View channels = dialog.findViewById(R.id.rnavigation_gridview);
        // Each check also moves the clock 60 ms, so loads scheduled on the clock run while the
        // test waits.
        waitFor(() -> { advance(60); return texts(channels).contains("广东珠江"); });
        // Index 4, the third server group, has the subgroups 广东 and 北京, and its channel list shows
        // the first subgroup's channels.
        assertEquals("广东|北京|", texts(dialog.findViewById(R.id.lnavigation_gridview)));
        assertTrue(texts(channels).startsWith("21|广东卫视||22|广东珠江|"));

        // A long press keeps the channel as a favourite, with the place it was found.
        row(channels, "广东珠江").performLongClick();
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        // Favourites are a map in Hawk keyed by the channel id as a string; the entry keeps group
        // index 4 and row 1, where the channel was found.
        RNavigationBean kept = ((ColletInfo) Hawk.get(Config.colletsson)).getColletMap().get("302");
        assertEquals(4, (int) kept.getLposition());
        assertEquals(1, (int) kept.getRposition());

        // The favourites entry shows it in place of the channel columns; a click plays it.
        row(dialog.findViewById(R.id.navigation_gridview), "我的收藏").requestFocus();
        // The panel swap is awaited by moving the clock 100 ms.
        advance(100);
        View collect = dialog.findViewById(R.id.collct_out);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals(View.GONE, channels.getVisibility());
        row(collect, "广东珠江").performClick();
        // A play from favourites passes the favourites list, here with one entry.
        assertEquals("[广东珠江/1]", backs.toString());

        // A second long press takes it out again.
        row(collect, "广东珠江").performLongClick();
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(((ColletInfo) Hawk.get(Config.colletsson)).getColletMap().isEmpty());

        // Back hides the columns but keeps the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, dialog.findViewById(R.id.navigation_mainview).getVisibility());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aLongPressTogglesTheFavouriteWithoutPlaying() {
        NavigationDialog dialog = open(2);
        View window = dialog.getWindow().getDecorView();
        View channels = dialog.findViewById(R.id.rnavigation_gridview);
        waitFor(() -> texts(channels).contains("CCTV-5"));
        row(channels, "CCTV-2").requestFocus();
        // Holding CENTER acts as a long press here: the favourite toggles and no play is reported.
        hold(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        row(dialog.findViewById(R.id.navigation_gridview), "我的收藏").requestFocus();
        advance(100);
        row(dialog.findViewById(R.id.collct_out), "CCTV-2").requestFocus();
        hold(window, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        // Neither long press played anything, so back recorded nothing.
        assertEquals("[]", backs.toString());
    }

    @Test
    public void aGroupsFirstSubgroupListsItsOwnChannels() {
        NavigationDialog dialog = open(2);
        View window = dialog.getWindow().getDecorView();
        View channels = dialog.findViewById(R.id.rnavigation_gridview);
        waitFor(() -> texts(channels).contains("CCTV-5"));
        // LEFT moves to the group column and DOWN to 卫视频道, whose channels replace the list. Then
        // DOWN to 地方频道 and RIGHT enter its subgroup column on 广东, whose channels then load.
        key(window, KeyEvent.KEYCODE_DPAD_LEFT);
        key(window, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> texts(channels).contains("湖南卫视"));
        key(window, KeyEvent.KEYCODE_DPAD_DOWN);
        key(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("广东|", texts(dialog.getCurrentFocus()));
        waitFor(() -> texts(channels).contains("广东卫视"));
    }

    @Test
    public void channelFailureToastsItsMessage() {
        // With no retries, stopping the server gives one failure; its message is toasted and the
        // channel list stays empty.
        MyConfig.getInstance().setRetryCount(0);
        server.stop();
        NavigationDialog dialog = open(2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals("", texts(dialog.findViewById(R.id.rnavigation_gridview)));
    }

    @Test
    public void lNavigationDialogListsGroupsChannelsAndButtons() {
        List<String> clicks = new ArrayList<>();
        // Opened at index 0, it lists the whole first column, shows the login panel and has a
        // background; the click listener records the login action.
        LNavigationDialog dialog = new LNavigationDialog(host, 0, groups, 0, v -> clicks.add("login"));
        dialog.show();
        View main = dialog.findViewById(R.id.mainnavigation_out);
        waitFor(() -> texts(main).contains("地方频道"));
        assertTrue(texts(main).startsWith("登录享受特权|我的收藏|央视频道|卫视频道|地方频道|"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.navigationlogin_out).getVisibility());
        assertNotNull(main.getBackground());
        dialog.findViewById(R.id.openvipbt).performClick();
        assertEquals(VIPPayActivity.class.getName(), nextStarted());
        dialog.findViewById(R.id.settingbt).performClick();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(5, ((List<?>) settings.getSerializableExtra("lnavigationlist")).size());
        dialog.findViewById(R.id.loginbt).performClick();
        assertEquals("[login]", clicks.toString());
        assertFalse(dialog.isShowing());

        // Opened on a group with a number, it lists that group's channels without the login panel
        // and the background.
        Dialog second = new LNavigationDialog(host, 3, groups, 1, v -> clicks.add("login"));
        second.show();
        waitFor(() -> texts(second.findViewById(R.id.mainnavigation_out)).contains("东方卫视"));
        // Index 3 is 卫视频道, and its four channels, numbered 11 to 14, end the list.
        assertTrue(texts(second.findViewById(R.id.mainnavigation_out)).endsWith("11|湖南卫视||12|浙江卫视||13|东方卫视||14|江苏卫视||"));
        assertEquals(View.GONE, second.findViewById(R.id.navigationlogin_out).getVisibility());
        assertNull(second.findViewById(R.id.mainnavigation_out).getBackground());
    }
}
