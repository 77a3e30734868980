/*
 * Checks the menu dialog that the Menu key opens over the player: its option column, the source
 * list with a mark on the one in use, favouriting, the screen ratio and closing after idle time.
 * menu() presses Menu on the panel view and returns the latest dialog after asserting that it is a
 * showing PlayerShowDialog, and later keys go to that dialog's window. marked returns the
 * visibility of a source row's select icon, which is VISIBLE for the chosen source.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.lanviza.live.R;
import com.lanviza.live.bean.ColletInfo;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayerShowDialogTest extends PlayerTestBase {

    private Dialog menu() {
        key(nav, KeyEvent.KEYCODE_MENU);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PlayerShowDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * A source that is not a row title gives index -1, getChildAt then returns null, and the call
     * throws.
     */
    private static int marked(Dialog dialog, String source) {
        return row(dialog.findViewById(R.id.playdown_childgridview), R.id.presenter_itemtitle, source)
                .findViewById(R.id.selectimg).getVisibility();
    }

    @Test
    public void menuListsTheSourcesAndPickingOnePlaysIt() {
        start();
        Dialog dialog = menu();
        assertEquals(Arrays.asList("清晰度", "收藏", "画面比例"),
                texts(dialog.findViewById(R.id.playdown_downgridview), R.id.presenter_itemtitle));
        assertEquals(Arrays.asList("线路1", "线路2"),
                texts(dialog.findViewById(R.id.playdown_childgridview), R.id.presenter_itemtitle));
        assertEquals(View.VISIBLE, marked(dialog, "线路1"));
        assertEquals(View.GONE, marked(dialog, "线路2"));
        // These keys pick 线路2. The player switches to the channel's b stream and the mark moves to
        // that row.
        key(dialog, KeyEvent.KEYCODE_DPAD_DOWN);
        key(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://127.0.0.1:" + server.port() + "/live/101-b.m3u8", player("mUrl"));
        assertEquals(View.VISIBLE, marked(dialog, "线路2"));
        assertEquals(View.GONE, marked(dialog, "线路1"));

        // The choice outlives the dialog: reopened, the mark is still on 线路2.
        key(dialog, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
        Dialog again = menu();
        assertEquals(View.VISIBLE, marked(again, "线路2"));
        assertEquals(View.GONE, marked(again, "线路1"));
    }

    @Test
    public void favouriteTogglesRatioIsSavedAndAppliedAndItClosesAfterFiveIdleSeconds() {
        start();
        Dialog dialog = menu();
        key(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(dialog.findViewById(R.id.downcolletbt).isShown());
        key(dialog, KeyEvent.KEYCODE_DPAD_DOWN);
        // OK on the collect button adds the playing channel under its id "101" with title CCTV-1
        // 综合 and lbeanid 1. A second OK removes it.
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        ColletInfo info = Hawk.get(Config.colletsson);
        assertEquals("CCTV-1 综合", info.getColletMap().get("101").getTitle());
        assertEquals(1, (int) info.getColletMap().get("101").getLbeanid());
        // OK presses are keys too: 6 s of them, none longer than 3 s apart, keep it open.
        advance(3000);
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        advance(3000);
        assertTrue(dialog.isShowing());
        assertTrue(((ColletInfo) Hawk.get(Config.colletsson)).getColletMap().isEmpty());

        key(dialog, KeyEvent.KEYCODE_DPAD_UP);
        key(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        View ratios = dialog.findViewById(R.id.playcreen_childgridview);
        assertTrue(ratios.isShown());
        assertEquals(Arrays.asList(Config.screenstr), texts(ratios, R.id.presenter_itemtitle));
        key(dialog, KeyEvent.KEYCODE_DPAD_DOWN);
        key(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        // The chosen ratio is stored in Hawk as its label and applied to the player's scale type
        // straight away.
        assertEquals("4 : 3", Hawk.get(Config.screenkey));
        assertEquals(VideoView.SCREEN_SCALE_4_3, player("mCurrentScreenScaleType"));
        assertEquals(View.VISIBLE, row(ratios, R.id.presenter_itemtitle, "4 : 3").findViewById(R.id.selectimg).getVisibility());

        // The dialog closes five seconds after the last key. Since Left, 4.5 s keeps it open and
        // 0.5 s more closes it.
        key(dialog, KeyEvent.KEYCODE_DPAD_LEFT);
        advance(4500);
        assertTrue(dialog.isShowing());
        advance(500);
        assertFalse(dialog.isShowing());
    }
}
