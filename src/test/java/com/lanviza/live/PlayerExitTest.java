/*
 * Checks the Back key on the playing main screen. The setup starts MainActivity with a media
 * source that reports a length and waits until the video plays. pressBack then opens the exit
 * dialog and checks its prompt, and each test answers that dialog with confirm or with cancel.
 */
package com.lanviza.live;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayerExitTest extends LiveTestBase {
    private MainActivity activity;
    private VideoView video;

    @Before
    public void startPlaying() {
        // Every data source reports a 600000 ms duration with no preparation delay, so the
        // Robolectric player can prepare and start playing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        video = activity.findViewById(R.id.mvideoview);
        waitFor(video::isPlaying);
    }

    private Dialog pressBack() {
        press(activity, KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定是否退出" + activity.getString(R.string.app_name),
                ((TextView) dialog.findViewById(R.id.logout_tx)).getText().toString());
        return dialog;
    }

    @Test
    public void backAsksToExitAndConfirmFinishes() {
        pressBack().findViewById(R.id.ok_bttx).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelKeepsPlaying() {
        Dialog dialog = pressBack();
        dialog.findViewById(R.id.cancel_bttx).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Cancelling must leave playback running, not merely keep the activity alive.
        assertTrue(video.isPlaying());
    }
}
