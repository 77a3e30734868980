/*
 * Checks under Robolectric that a boot-completed broadcast starts MainActivity in a new task only
 * when the preference keyed by Config.bottombeanname[0] is true, and that nothing starts when that
 * preference is unset or the action differs.
 */
package com.lanviza.live.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanviza.live.LiveTestBase;
import com.lanviza.live.MainActivity;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyBroadcastReceiverTest extends LiveTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper runs the queued broadcast delivery, so the receiver has already acted
     * when a test reads the started-activity queue.
     */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsPlayerWhenSettingOn() {
        SharedPreferencesUtil.putBoolean(app, Config.bottombeanname[0], true);
        boot();
        // getNextStartedActivity takes the oldest intent started since the last call, or null when
        // none was started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // test checks that this bit is set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void settingOffOrOtherActionStartsNothing() {
        // The preference is written only after this boot, so the first broadcast runs with the
        // setting unset and must start nothing.
        boot();
        assertNull(shadowOf(app).getNextStartedActivity());
        SharedPreferencesUtil.putBoolean(app, Config.bottombeanname[0], true);
        // The setting is on here, so a null result shows that this other action alone starts
        // nothing.
        new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
