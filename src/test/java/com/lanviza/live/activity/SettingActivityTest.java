/*
 * Tests the settings screen reached from the player. openSettings launches MainActivity, waits for
 * Config.playbean, opens the panel with OK and its settings button, stops the player and starts
 * SettingActivity with the captured intent. back reverses this: it finishes settings, restarts the
 * player and delivers a cancelled result. Helpers open the dialogs of top tiles, pick rows and
 * flip bottom toggles. The tests check that decoder, province and shielded groups take effect on
 * return and that the dialogs mark current choices and refuse to shield some groups. They also
 * check that the toggles change the clock, numbering, key direction and boot start, and that
 * clearing the cache asks first.
 */
package com.lanviza.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanviza.live.LiveTestBase;
import com.lanviza.live.MainActivity;
import com.lanviza.live.R;
import com.lanviza.live.bean.ShieldInfo;
import com.lanviza.live.receiver.MyBroadcastReceiver;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.library_http.MyConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends LiveTestBase {
    ActivityController<MainActivity> mc;
    MainActivity main;
    ActivityController<SettingActivity> sc;
    SettingActivity set;
    Intent setIntent;

    @Before
    public void media() {
        // A 60000 ms duration with no preparation delay lets the player start in every test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Starts the player, opens the panel with OK and its settings button. */
    void openSettings() {
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        waitFor(() -> Config.playbean != null);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        main.findViewById(R.id.settingbt).performClick();
        setIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The player is paused and stopped before settings start, as in Android's lifecycle when
        // one activity covers another.
        mc.pause().stop();
        sc = Robolectric.buildActivity(SettingActivity.class, setIntent).setup();
        set = sc.get();
    }

    /** Back on the settings screen; the player comes back as Android returns to it. */
    void back() {
        press(set, KeyEvent.KEYCODE_BACK);
        assertTrue(set.isFinishing());
        sc.pause().stop().destroy();
        // On return the order is restart, then the result, then resume, so onActivityResult runs
        // before onResume, as it does on a device.
        mc.restart();
        shadowOf(main).receiveResult(setIntent, Activity.RESULT_CANCELED, null);
        mc.resume();
        // Runs the main-thread work posted during resume before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a top tile's dialog. */
    Dialog tile(int tile) {
        item(set.findViewById(R.id.set_topgridview), tile).findViewById(R.id.itemlayout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static View row(Dialog d, int row) {
        return item(d.findViewById(R.id.dialog_setgridview), row);
    }

    static boolean marked(Dialog d, int row) {
        return row(d, row).findViewById(R.id.set_selectbt).getVisibility() == View.VISIBLE;
    }

    void toggle(int i) {
        item(set.findViewById(R.id.set_bottomgridview), i).findViewById(R.id.itemlayout).performClick();
    }

    List<String> groups() {
        RecyclerView left = main.findViewById(R.id.navigation_gridview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < left.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) item(left, i).findViewById(R.id.presenter_detailtitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void choicesAreStoredAndUsedOnReturn() {
        openSettings();
        Dialog decode = tile(0);
        // Row 3 of the decode tile is the choice that shows up after return as isMediaCodec false
        // on the player factory.
        row(decode, 3).performClick();
        decode.dismiss();
        Dialog province = tile(1);
        // Province row 1 later shows up as provinceId 2 in the shared request headers.
        row(province, 1).performClick();
        province.dismiss();
        Dialog shield = tile(3);
        // The title check ties row 3 to the group 卫视频道 that must be missing from the left list
        // after return.
        row(shield, 3).performClick();
        assertEquals("卫视频道", ((TextView) row(shield, 3).findViewById(R.id.itemtitle)).getText().toString());
        shield.dismiss();
        back();
        IjkPlayerFactory factory = ReflectionHelpers.getField(main.findViewById(R.id.mvideoview), "mPlayerFactory");
        assertFalse(factory.isMediaCodec());
        assertEquals("2", MyConfig.getInstance().getHeaders().get("provinceId"));
        // OK opens the panel so the left list of group titles exists; the shielded group must be
        // gone while the others remain.
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(groups().contains("央视频道"));
        assertFalse(groups().contains("卫视频道"));
    }

    @Test
    public void dialogsMarkTheCurrentChoiceAndShieldRules() {
        openSettings();
        Dialog province = tile(1);
        // Before any choice the mark is on row 18; after picking row 1 and reopening, it has moved
        // to row 1.
        assertTrue(marked(province, 18));
        row(province, 1).performClick();
        province.dismiss();
        province = tile(1);
        assertTrue(marked(province, 1));
        assertFalse(marked(province, 18));
        province.dismiss();
        Dialog policy = tile(2);
        assertTrue(marked(policy, 0));
        row(policy, 4).performClick();
        // The policy choice is stored under topbeanname[2] as the row's text, not as its index.
        assertEquals("手动检查", Hawk.get(Config.topbeanname[2]));
        policy.dismiss();
        assertTrue(marked(tile(2), 4));

        Dialog shield = tile(3);
        // Rows 0 and 2 are refused with a toast, and nothing is stored under Config.shield.
        row(shield, 0).performClick();
        assertEquals("个人中心所在分类无法屏蔽", ShadowToast.getTextOfLatestToast());
        row(shield, 2).performClick();
        assertEquals("当前播放频道所在分类无法屏蔽", ShadowToast.getTextOfLatestToast());
        assertNull(Hawk.get(Config.shield));
        // Row 1 carries shield key -101: one click stores it as true and shows the delete mark,
        // and a second click removes the key and hides the mark.
        View favourites = row(shield, 1);
        favourites.requestFocus();
        favourites.performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.deleteview).getVisibility());
        assertTrue(((ShieldInfo) Hawk.get(Config.shield)).getShieldMap().get("-101"));
        favourites.performClick();
        assertEquals(View.GONE, favourites.findViewById(R.id.deleteview).getVisibility());
        assertNull(((ShieldInfo) Hawk.get(Config.shield)).getShieldMap().get("-101"));
    }

    @Test
    public void bottomTogglesAreStoredAndUsed() {
        openSettings();
        // Flips all five bottom toggles. After back the checks show a visible clock, numbering
        // that starts at 1, Up and Down swapped, no numbers in the channel list, and a start on
        // boot.
        for (int i = 0; i < 5; i++) {
            toggle(i);
        }
        back();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textclock).getVisibility());
        TextView number = main.findViewById(R.id.tv_channel_info_num);
        assertEquals("1", number.getText().toString());
        press(main, KeyEvent.KEYCODE_DPAD_DOWN); // reversed: Down goes back, to the last channel
        // From channel 1, the swapped Down key wraps to the last channel, 31.
        waitFor(() -> "31".equals(number.getText().toString()));
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        RecyclerView channels = main.findViewById(R.id.rnavigation_gridview);
        assertEquals(View.GONE, item(channels, 0).findViewById(R.id.navigation_numbertx).getVisibility());

        // With the boot toggle on, the boot broadcast starts MainActivity, and a fresh instance
        // then shows its navigation layout without any key.
        new MyBroadcastReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> next.findViewById(R.id.navigationLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void clearCacheAsksWipesAndRestarts() {
        openSettings();
        toggle(3);
        Hawk.put(Config.topbeanname[2], "手动检查");
        set.findViewById(R.id.clear_tx).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定是否清空缓存", ((TextView) ask.findViewById(R.id.logout_tx)).getText().toString());
        // OK leaves Hawk as it was, so the stored policy survives; the wipe and restart follow
        // from cancel_bttx below.
        ask.findViewById(R.id.ok_bttx).performClick();
        assertEquals("手动检查", Hawk.get(Config.topbeanname[2]));
        set.findViewById(R.id.clear_tx).performClick();
        assertExits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bttx).performClick());
        // After the wipe Hawk has no entries and the config preferences are empty, and
        // CheckPassActivity is started from the application context.
        assertEquals(0, Hawk.count());
        assertTrue(set.getSharedPreferences("config", 0).getAll().isEmpty());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckPassActivity.class.getName(), restart.getComponent().getClassName());
    }
}
