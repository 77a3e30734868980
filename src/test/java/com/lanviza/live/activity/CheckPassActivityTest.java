package com.lanviza.live.activity;

import android.content.Intent;
import android.widget.EditText;

import com.lanviza.live.LiveTestBase;
import com.lanviza.live.MainActivity;
import com.lanviza.live.R;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckPassActivityTest extends LiveTestBase {

    @Test
    public void rightPairSavesTokenAndOpensPlayer() {
        CheckPassActivity activity = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.check_number)).setText("vip");
        ((EditText) activity.findViewById(R.id.check_code)).setText("vip123");
        activity.findViewById(R.id.check_active).performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = Hawk.get(Config.TOKENKEY);
        assertNotNull(token);
        assertFalse(token.isEmpty());
        assertEquals("vip", Hawk.get(Config.USERNAME));
        assertTrue(activity.getSharedPreferences("config", 0).getBoolean("istoken", false));
    }
}
