/*
 * Exercises the login screen against the fake backend. The right pair stores a token, the user
 * name and an istoken preference, then moves to MainActivity, and a second launch goes straight
 * there. Empty fields are rejected with a toast before any request. A wrong pair shows the
 * server's message and stores nothing. Back opens an exit dialog whose cancel keeps the screen and
 * whose confirm ends the app.
 */
package com.lanviza.live.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanviza.live.LiveTestBase;
import com.lanviza.live.MainActivity;
import com.lanviza.live.R;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckPassActivityTest extends LiveTestBase {

    @Test
    public void rightPairSavesTokenAndOpensPlayer() {
        CheckPassActivity activity = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.check_number)).setText("vip");
        ((EditText) activity.findViewById(R.id.check_code)).setText("vip123");
        activity.findViewById(R.id.check_active).performClick();
        // Login completes asynchronously, so the finishing flag is the sign that the reply arrived
        // and the next activity was started.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = Hawk.get(Config.TOKENKEY);
        assertNotNull(token);
        assertFalse(token.isEmpty());
        assertEquals("vip", Hawk.get(Config.USERNAME));
        // Both stores are checked: Hawk holds the token and the name, while the SharedPreferences
        // file config holds the istoken flag.
        assertTrue(activity.getSharedPreferences("config", 0).getBoolean("istoken", false));

        // A later launch goes straight on to the player.
        CheckPassActivity again = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
        // setup runs onCreate, so finishing at this point means the stored login was detected
        // during creation, without any click.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyAccountOrPasswordToastsAndSendsNothing() {
        List<String> requests = recordRequests();
        CheckPassActivity activity = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.check_code)).setText("vip123");
        // Only the password is filled in, so the account check fires first; the next step fills
        // the account and clears the password to reach the second check.
        activity.findViewById(R.id.check_active).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.check_number)).setText("vip");
        ((EditText) activity.findViewById(R.id.check_code)).setText("");
        activity.findViewById(R.id.check_active).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The request list is the failure message, so it shows what went out if the empty checks
        // failed to stop the login.
        assertTrue(requests.toString(), requests.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPairShowsServerMessageAndStays() {
        CheckPassActivity activity = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.check_number)).setText("vip");
        ((EditText) activity.findViewById(R.id.check_code)).setText("guest123");
        activity.findViewById(R.id.check_active).performClick();
        // The toast text comes from the server's reply, so the test waits for any toast before
        // comparing.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing was stored before this test, so a null token and a false istoken show that the
        // failed login wrote nothing.
        assertNull(Hawk.get(Config.TOKENKEY));
        assertFalse(activity.getSharedPreferences("config", 0).getBoolean("istoken", false));
    }

    @Test
    public void backAsksToExitCancelStaysConfirmEndsApp() {
        CheckPassActivity activity = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
        press(activity, KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定是否退出" + activity.getString(R.string.app_name),
                ((TextView) dialog.findViewById(R.id.logout_tx)).getText().toString());
        dialog.findViewById(R.id.cancel_bttx).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        press(activity, KeyEvent.KEYCODE_BACK);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming is wrapped in assertExits because it ends the app, not only this activity.
        assertExits(() -> confirm.findViewById(R.id.ok_bttx).performClick());
        assertTrue(activity.isFinishing());
    }
}
