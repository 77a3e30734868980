/*
 * Robolectric tests of the player screen against the local backend. Each test launches
 * MainActivity, drives it with remote keys and the main looper's clock, and checks which stream
 * URL the video view holds, what its panels show, and which toasts, dialogs or activities follow.
 * Platform playback is scripted per URL through ShadowMediaPlayer's media-info provider, so a
 * chosen source can fail or buffer at a set offset. Helpers read the video view's private fields
 * by reflection to see the URL and player factory actually in use.
 */
package com.lanviza.live;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanviza.live.activity.VIPPayActivity;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.dialog.LoginDialog;
import com.lanviza.live.dialog.UpdateDialog;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.SharedPreferencesUtil;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.library_http.MyConfig;
import com.tvbus.engine.TVService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player screen: start-up, changing channel, source fallback, TVBus sources. */
public class MainActivityTest extends LiveTestBase {
    /** What the platform player does per URL; any other URL plays for an hour. */
    private final Map<DataSource, MediaInfo> media = new HashMap<>();

    @Before
    public void player() {
        // The lambda looks the map up on each request, so entries that media() adds later in a
        // test still apply to URLs opened after that.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> media.getOrDefault(ds, new MediaInfo(3600000, 0)));
    }

    private String live(String source) {
        // For example, live("102-b") gives the base URL followed by live/102-b.m3u8.
        return server.baseUrl() + "live/" + source + ".m3u8";
    }

    /**
     * Registers a fresh one-hour clip for the source's URL and returns it so callers can schedule
     * events on it; calling again for the same source replaces the earlier entry.
     */
    private MediaInfo media(String source) {
        MediaInfo info = new MediaInfo(3600000, 0);
        media.put(DataSource.toDataSource(live(source)), info);
        return info;
    }

    /** The source fails 1 ms after it starts (the player runs no event at offset 0). */
    private void failing(String source) {
        media(source).scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    private static Object field(Object view, String name) {
        try {
            // getDeclaredField sees only fields declared on BaseVideoView itself; a missing field
            // fails the test as an AssertionError.
            Field f = BaseVideoView.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static VideoView video(MainActivity a) {
        return a.findViewById(R.id.mvideoview);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(MainActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void playing(MainActivity a, String url) {
        // Both conditions are required, so a view still playing the previous URL, or holding the
        // new one before it starts, does not satisfy the wait.
        waitFor(() -> url.equals(field(video(a), "mUrl")) && video(a).isPlaying());
    }

    private MainActivity launch(String source) {
        // Every call builds a new activity, so a second launch in one test starts from whatever
        // the first left in stored preferences.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        playing(a, live(source));
        return a;
    }

    private void number(MainActivity a, String digits) {
        for (char c : digits.toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so the digit '7' becomes KEYCODE_0 + 7.
            press(a, KeyEvent.KEYCODE_0 + c - '0');
        }
        // 2000 ms covers the number-entry delay: the digits test shows the entry takes effect
        // between 1900 and 2000 ms after the last key.
        advance(2000);
    }

    // Start-up
    @Test
    public void startUpPlaysFirstChannelAndLoadsAccount() throws Exception {
        // A token is stored before launch; the assertNotEquals further down shows the app replaces
        // it with a new one.
        String token = login("vip", "vip123");
        MainActivity a = launch("101-a");
        assertTrue(shown(a, R.id.ll_channels_info));
        assertEquals("1", text(a, R.id.tv_channel_info_num));
        assertEquals("CCTV-1 综合", text(a, R.id.tv_channel_info_name));
        List<String> groups = new ArrayList<>();
        for (NavigationBean group : a.newnavigationBeans) {
            groups.add(group.getTitle());
        }
        // A login entry and favourites come before the three channel groups the backend supplies,
        // in this order.
        assertEquals(Arrays.asList("登录享受特权", "我的收藏", "央视频道", "卫视频道", "地方频道"), groups);
        // Account, VIP state and the update dialog arrive through network calls on other threads,
        // so the test waits for all of them instead of asserting at once.
        waitFor(() -> APP.vip != null && APP.user != null && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertNotEquals(token, Hawk.get(Config.TOKENKEY));
        assertEquals("会员用户", APP.user.getName());
        assertTrue(Config.vippay);
        assertEquals("19", MyConfig.getInstance().getHeaders().get("provinceId"));
        assertEquals("1", Config.WECHAT_PAY);
        // The channel info panel shown at start-up must be hidden 2 s later.
        advance(2000);
        assertFalse(shown(a, R.id.ll_channels_info));
    }

    @Test
    public void anUnreadableDictionaryStillLoadsTheChannels() throws Exception {
        // An answer the app can't read fails the request as a lost connection does.
        restartBackend(data -> data.replace("\"content\": \"1\"", "\"content\": {}"));
        // Passing only requires the channel list to load and 101-a to play despite the failed
        // dictionary request.
        launch("101-a");
    }

    @Test
    public void versionCheckFollowsUpdatePolicy() {
        long hourAgo = System.currentTimeMillis() - 3600000L;
        SharedPreferencesUtil.putLong(RuntimeEnvironment.getApplication(), Config.updatetime, hourAgo);
        Hawk.put(Config.topbeanname[2], "每天检查");
        launch("101-a");
        // With a daily policy and the last check an hour ago, no check runs, so the stored time is
        // unchanged.
        assertEquals(hourAgo, SharedPreferencesUtil.getLong(RuntimeEnvironment.getApplication(), Config.updatetime, 0));

        // Eight days exceeds the weekly policy, so a check runs, the update dialog appears and the
        // stored time moves forward.
        long weekAgo = System.currentTimeMillis() - 8 * 24 * 3600000L;
        SharedPreferencesUtil.putLong(RuntimeEnvironment.getApplication(), Config.updatetime, weekAgo);
        Hawk.put(Config.topbeanname[2], "每周检查");
        launch("101-a");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(SharedPreferencesUtil.getLong(RuntimeEnvironment.getApplication(), Config.updatetime, 0) > weekAgo);
    }

    @Test
    public void nextStartPlaysLastChannel() {
        MainActivity a = launch("101-a");
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("102-a"));
        // Channel 103 must already be stored as the last one here, because the relaunch below
        // reads it without onDestroy having run.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("103-a"));
        // The app is killed without onDestroy and started again.
        launch("103-a");
    }

    // Changing channel
    @Test
    public void upAndDownMoveThroughSubgroupsAndGroupsAndWrap() {
        MainActivity a = launch("101-a");
        // Up from the first channel wraps to the last one, 321-a, numbered 31.
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        playing(a, live("321-a"));
        assertEquals("31", text(a, R.id.tv_channel_info_num));
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        playing(a, live("302-a"));
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("321-a"));
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("101-a"));
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("102-a"));
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("103-a"));
        // Down from 103-a, the last in its group, crosses into the next group at 201-a; Up then
        // returns across the same boundary.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("201-a"));
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        playing(a, live("103-a"));
    }

    @Test
    public void reverseKeysSwapUpAndDown() {
        // With bottombeanname[2] stored as true, Down from 101-a wraps back to 321-a and Up goes
        // forward again.
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), Config.bottombeanname[2], true);
        MainActivity a = launch("101-a");
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("321-a"));
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        playing(a, live("101-a"));
    }

    @Test
    public void digitsPlayTheNumberedChannelOrSayItIsUnknown() {
        MainActivity a = launch("101-a");
        // Each digit is echoed in tvChannel, and 22 resolves to channel 302-a.
        press(a, KeyEvent.KEYCODE_2);
        press(a, KeyEvent.KEYCODE_2);
        assertTrue(shown(a, R.id.tvChannel));
        assertEquals("22", text(a, R.id.tvChannel));
        // At 1900 ms the old channel still plays; the extra 100 ms hides the entry and starts
        // channel 22.
        advance(1900);
        assertEquals(live("101-a"), field(video(a), "mUrl"));
        advance(100);
        assertFalse(shown(a, R.id.tvChannel));
        playing(a, live("302-a"));
        assertEquals("广东珠江", text(a, R.id.tv_channel_info_name));
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("321-a"));

        // No channel is numbered 99, so a toast appears and the URL stays on 321-a.
        number(a, "99");
        waitFor(() -> "未找到当前频道！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(live("321-a"), field(video(a), "mUrl"));
    }

    @Test
    public void refusedChannelsOpenVipOrLoginAndFailingOnesGoBack() {
        MainActivity a = launch("101-a");
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        playing(a, live("102-a"));
        // Channel 14 is refused with a maintenance toast; the panel comes back with 102 still
        // playing.
        number(a, "14");
        waitFor(() -> "该频道信号维护中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shown(a, R.id.ll_channels_info));
        playing(a, live("102-a"));
        assertEquals("2", text(a, R.id.tv_channel_info_num));

        // Channel 12 needs VIP, so the pay activity is started instead of playing it.
        number(a, "12");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(VIPPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("该频道需要VIP才可观看", ShadowToast.getTextOfLatestToast());
        // A refused channel doesn't become the current one: the panel keeps marking the playing one.
        assertEquals(102, (int) a.bean.getId());

        // Channel 13 needs login, so the login dialog opens and playback stays on 102-a.
        number(a, "13");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该频道需要登录才可观看", ShadowToast.getTextOfLatestToast());
        assertEquals(102, (int) a.bean.getId());
        assertEquals(live("102-a"), field(video(a), "mUrl"));
    }

    // Source fallback
    @Test
    public void longBufferingMovesToNextSourceAndShowsSpeed() {
        MainActivity a = launch("101-a");
        // Source a of channel 102 buffers for 20 s starting 1 ms in, long enough to trigger the
        // move to its next source.
        media("102-a").scheduleBufferUnderrunAtOffset(1, 20000);
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> live("102-a").equals(field(video(a), "mUrl")));
        // Redrawing views moves the clock a frame (15 ms) at a time: the checks keep a margin.
        advance(100);
        assertEquals(VideoView.STATE_BUFFERING, video(a).getCurrentPlayState());
        assertTrue(shown(a, R.id.current_layout));
        assertFalse(text(a, R.id.current_speed).isEmpty());
        // About 7.1 s into buffering, the player is still on source a with the speed layout shown.
        advance(7000);
        assertEquals(VideoView.STATE_BUFFERING, video(a).getCurrentPlayState());
        assertTrue(shown(a, R.id.current_layout));
        // By about 9.1 s it has switched to 102-b, and the speed layout is gone within a second of
        // playing.
        advance(2000);
        playing(a, live("102-b"));
        advance(1000);
        assertFalse(shown(a, R.id.current_layout));
    }

    @Test
    public void closingWhileBufferingLeavesNoSourceSwitchBehind() {
        // Channel 101 buffers from the start, and the activity is destroyed mid-buffer. Advancing
        // 9 s then runs anything still scheduled, and the test passes only if nothing throws.
        media("101-a").scheduleBufferUnderrunAtOffset(1, 20000);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> video(c.get()).getCurrentPlayState() == VideoView.STATE_BUFFERING);
        c.pause().stop().destroy();
        advance(9000);
    }

    @Test
    public void allSourcesFailingCountsDownToNextChannel() {
        MainActivity a = launch("101-a");
        failing("102-a");
        failing("102-b");
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> live("102-a").equals(field(video(a), "mUrl")));
        // After 500 ms source a has not yet been given up, so no countdown shows.
        advance(500);
        assertFalse(shown(a, R.id.nofo_out));
        // By 1500 ms source b has also failed, which starts a 10 s countdown that drops one second
        // per second.
        advance(1000);
        assertEquals(live("102-b"), field(video(a), "mUrl"));
        assertTrue(shown(a, R.id.nofo_out));
        assertEquals("10秒后为您切换下一台频道", text(a, R.id.nofo_tx));
        advance(1000);
        assertEquals("9秒后为您切换下一台频道", text(a, R.id.nofo_tx));
        // When the countdown ends, the player moves on to 103-a and the countdown panel hides.
        advance(10000);
        playing(a, live("103-a"));
        assertFalse(shown(a, R.id.nofo_out));
    }

    @Test
    public void eachChannelStartsFromItsFirstSource() {
        MainActivity a = launch("101-a");
        failing("102-a");
        // Failing 103-a as well shows that the next channel starts again from source a instead of
        // carrying on from b.
        failing("103-a");
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> live("102-a").equals(field(video(a), "mUrl")));
        advance(1500);
        playing(a, live("102-b"));
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> live("103-a").equals(field(video(a), "mUrl")));
        advance(1500);
        playing(a, live("103-b"));
    }

    @Test
    public void smartDecodingTriesEachDecoderBeforeNextSource() {
        // topbeanname[0] holds the decoding mode; this value makes each source go through every
        // decoder before the next source.
        Hawk.put(Config.topbeanname[0], "智能解码");
        MainActivity a = launch("101-a");
        failing("102-a");
        List<String> tries = new ArrayList<>();
        video(a).addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
                if (state == VideoView.STATE_PREPARING) {
                    Object factory = field(video(a), "mPlayerFactory");
                    // 0 stands for a non-Ijk factory, 1 for Ijk with MediaCodec and 2 for Ijk
                    // without it.
                    int decoder = factory instanceof IjkPlayerFactory ? ((IjkPlayerFactory) factory).isMediaCodec() ? 1 : 2 : 0;
                    tries.add(field(video(a), "mUrl").toString().replace(server.baseUrl() + "live/", "") + " " + decoder);
                }
            }
        });
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> !tries.isEmpty());
        advance(1500);
        playing(a, live("102-b"));
        // Source 102-a fails under all three decoders before 102-b is tried, starting again from
        // decoder 0.
        assertEquals(Arrays.asList("102-a.m3u8 0", "102-a.m3u8 1", "102-a.m3u8 2", "102-b.m3u8 0"), tries);
    }

    // TVBus sources
    @Test
    public void tvbusSourcePlaysTheUrlTheEngineReports() {
        MainActivity a = launch("101-a");
        // The TVBus service is created first so the engine can report a play URL for the TVBus
        // channel.
        Robolectric.setupService(TVService.class);
        number(a, "21");
        // Channel 21 plays from the loopback port in tvbus.playPort, which defaults to 8902.
        playing(a, "http://127.0.0.1:" + System.getProperty("tvbus.playPort", "8902") + "/gdws-demo");
        assertEquals("广东卫视", text(a, R.id.tv_channel_info_name));
    }
}
