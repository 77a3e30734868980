/*
 * Covers start-up when the backend marks live playback as stopped. startStopped restarts the fake
 * backend with the stop flag enabled and a chosen image path, launches MainActivity and waits for
 * the stop image to get a drawable. One test checks that a served image replaces the bundled
 * placeholder, that nothing plays and that only two requests go out. The other points at a missing
 * file and checks that the placeholder shows, that navigation keys do nothing and that Back still
 * offers exit.
 */
package com.lanviza.live;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanviza.live.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StopLiveTest extends LiveTestBase {

    private MainActivity startStopped(String image) throws IOException {
        // The data holds enable with backslash-escaped quotes, as JSON nested inside a JSON
        // string. Both edits are plain text replacements, so they take effect only where those
        // exact substrings occur.
        restartBackend(s -> s.replace("\\\"enable\\\":0", "\\\"enable\\\":1").replace("files/stop.png", image));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView stop = activity.findViewById(R.id.stop_image);
        // Any drawable meets this condition, placeholder or loaded image, so the second test waits
        // again for the placeholder itself.
        waitFor(() -> stop.getDrawable() != null);
        return activity;
    }

    @Test
    public void stopLiveShowsImageAndStartsNothing() throws IOException {
        List<String> requests = recordRequests();
        MainActivity activity = startStopped("files/stop.png");
        // STOP_LIVE is a static on Config, so the flag the app parsed is read directly.
        assertEquals(1, Config.STOP_LIVE);
        assertNotEquals(R.drawable.stop_live, shadowOf(((ImageView) activity.findViewById(R.id.stop_image))
                .getDrawable()).getCreatedFromResId());
        assertFalse(((VideoView) activity.findViewById(R.id.mvideoview)).isPlaying());
        // Only the version check and the dictionary went out: no token refresh, IP, user or channels.
        assertEquals(Arrays.asList("/api/version", "/api/dict"), requests);
    }

    @Test
    public void unloadableImageShowsPlaceholderAndKeysButBackDoNothing() throws IOException {
        List<String> requests = recordRequests();
        MainActivity activity = startStopped("files/missing.png");
        ImageView stop = activity.findViewById(R.id.stop_image);
        waitFor(() -> shadowOf(stop.getDrawable()).getCreatedFromResId() == R.drawable.stop_live);
        // The start-up version check still offers the update: set it aside first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.dismiss();
        // Requests sent so far, counted after the update dialog is dismissed; none of the keys
        // below may add to this count.
        int sent = requests.size();
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_1}) {
            press(activity, key);
        }
        // The same dialog instance means that no key opened a new dialog.
        assertSame(update, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.navigationLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvChannel).getVisibility());
        assertEquals(sent, requests.size());
        assertFalse(((VideoView) activity.findViewById(R.id.mvideoview)).isPlaying());

        press(activity, KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定是否退出" + activity.getString(R.string.app_name),
                ((TextView) dialog.findViewById(R.id.logout_tx)).getText().toString());
        dialog.findViewById(R.id.ok_bttx).performClick();
        assertTrue(activity.isFinishing());
    }
}
