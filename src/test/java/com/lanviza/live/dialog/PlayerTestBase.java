package com.lanviza.live.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.lanviza.live.LiveTestBase;
import com.lanviza.live.MainActivity;
import com.lanviza.live.R;
import com.qzx.tv.library_http.MyConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.BaseVideoView;

import static org.robolectric.Shadows.shadowOf;

/** The player started as the user starts it, and remote keys sent through the window as the OS sends them. */
abstract class PlayerTestBase extends LiveTestBase {
    MainActivity activity;
    View nav;

    /** Starts the player, waits for the first channel to play and declines the optional update offer. */
    void start() {
        // Every source gets a 600 s duration and no preparation delay, so playback starts at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav = activity.findViewById(R.id.navigationLayout);
        // The update check answers at start-up; Back declines its dialog so later keys reach the
        // panel.
        waitFor(() -> player("mUrl") != null && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        key(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BACK);
    }

    /** A field of the player's VideoView. */
    Object player(String name) {
        try {
            Field field = BaseVideoView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(activity.findViewById(R.id.mvideoview));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    void key(Dialog dialog, int keyCode) {
        key(dialog.getWindow().getDecorView(), keyCode);
    }

    /** As LiveTestBase's key, then waits for the answers of the requests the key started. */
    @Override
    protected void key(View window, int keyCode) {
        send(window, keyCode, 0);
    }

    /** Holds a key down past the long-press timeout. */
    void hold(View window, int keyCode) {
        // 100 ms past the platform long-press timeout, so the hold always counts as a long press.
        send(window, keyCode, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private void send(View window, int keyCode, long held) {
        ViewRootImpl root = window.getRootView().getViewRootImpl();
        // The window gets focus first, as before a real key press, so focus search and key
        // handling behave as on a device.
        if (!window.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        }
        // Sent through the view root, so the activity's or dialog's own key handling runs, not
        // only a view's.
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        advance(held);
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // 300 ms after release lets work posted by the key run before the requests are waited for.
        advance(300);
        // A user reads the screen before the next key: the answers of the requests it started arrive.
        okhttp3.Dispatcher calls = MyConfig.getInstance().getClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The texts of the views with this id in the grid's rows, top to bottom. */
    static List<String> texts(View grid, int id) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
            // Every row must contain a TextView with this id, or this throws.
            list.add(((TextView) ((ViewGroup) grid).getChildAt(i).findViewById(id)).getText().toString());
        }
        return list;
    }

    /** The row of the grid whose view with this id shows the text. */
    static View row(View grid, int id, String text) {
        // A missing text gives index -1, and getChildAt(-1) returns null, so the caller fails on
        // its next call.
        return ((ViewGroup) grid).getChildAt(texts(grid, id).indexOf(text));
    }

    /** The title of the focused row in the panel, or the id of the focused button. */
    String focused() {
        // Throws if nothing in the panel has focus.
        View view = nav.findFocus();
        for (int id : new int[]{R.id.presenter_title, R.id.presenter_detailtitle}) {
            if (view.findViewById(id) != null) {
                return ((TextView) view.findViewById(id)).getText().toString();
            }
        }
        // Buttons have no title, so their resource entry name is returned, e.g. "openvipbt".
        return view.getResources().getResourceEntryName(view.getId());
    }
}
