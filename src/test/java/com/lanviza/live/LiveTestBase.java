package com.lanviza.live;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanviza.live.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the job tests: the backend stand-in on loopback and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public abstract class LiveTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start(0, "stubs/java/backend/data.json");
        Config.baseAdress = server.baseUrl();
        // Static state outlives one test inside Robolectric's sandbox: give each test a fresh start.
        Config.STOP_LIVE = 0;
        Config.STOP_IMG = null;
        Config.vippay = false;
        Config.PROVINCE_ID = 1;
        Config.playbean = null;
        APP.user = null;
        APP.vip = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; network answers arrive from other threads. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the given time pass on the main looper's clock (timers, countdowns). */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses and releases a key as the remote sends it. */
    protected void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
