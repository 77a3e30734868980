package com.lanviza.live;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanviza.live.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the job tests: the backend stand-in on loopback and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public abstract class LiveTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() {
        // Port 0 lets the system pick a free port, so tests never collide on one.
        server = BackendServer.start(0, "stubs/java/backend/data.json");
        // Set before any activity starts, since the app reads its server address from here.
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

    /**
     * Restarts the backend on a copy of its data file changed by {@code edit} (e.g. stop_live on),
     * for the answers that only another data file gives.
     */
    protected void restartBackend(UnaryOperator<String> edit) throws IOException {
        // Stopped first so the old server no longer answers once the new base URL is set.
        server.stop();
        Path source = Paths.get("stubs/java/backend");
        Path dir = Files.createTempDirectory("backend");
        // The files folder is copied beside the edited data.json, as in the source tree.
        Files.createDirectory(dir.resolve("files"));
        try (var files = Files.list(source.resolve("files"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, dir.resolve("files").resolve(f.getFileName()));
            }
        }
        String data = new String(Files.readAllBytes(source.resolve("data.json")), StandardCharsets.UTF_8);
        // The edit works on the whole JSON text; an edit that matches nothing leaves the data
        // unchanged.
        Files.write(dir.resolve("data.json"), edit.apply(data).getBytes(StandardCharsets.UTF_8));
        server = BackendServer.start(0, dir.resolve("data.json").toString());
        Config.baseAdress = server.baseUrl();
    }

    /** Logs the account in at the backend and leaves the app as a login on this device would. */
    protected String login(String username, String password) throws IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "api/user/login")
                .post(okhttp3.RequestBody.create("{\"username\":\"" + username + "\",\"password\":\""
                        + password + "\"}", okhttp3.MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            // The backend answers with the token in its "data" field.
            String token = new com.google.gson.JsonParser().parse(response.body().string())
                    .getAsJsonObject().get("data").getAsString();
            // Stored in Hawk and in APP.token, as the app keeps it after its own login.
            com.orhanobut.hawk.Hawk.put(Config.TOKENKEY, token);
            APP.token = token;
            return token;
        }
    }

    /** Runs the main looper until the condition holds; network answers arrive from other threads. */
    protected void waitFor(BooleanSupplier condition) {
        // 15 s of real time before the wait fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Checked before idling, so a stuck condition fails with a message instead of looping.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Real sleep so network threads can deliver their answers between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the given time pass on the main looper's clock (timers, countdowns). */
    protected void advance(long millis) {
        // Moves the looper's fake clock, so delayed messages run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses and releases a key as the remote sends it. */
    protected void press(Activity activity, int keyCode) {
        // Goes straight to the activity, bypassing the view root: focus does not move, unlike
        // key().
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at position, scrolled into the grid. */
    protected static View item(RecyclerView grid, int position) {
        // Scrolled first because rows off screen have no view holder and the lookup below would
        // give null.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A remote key through the window's input stages, as the OS delivers it (focus moves too). */
    protected void key(View window, int keyCode) {
        // The view root passes keys on only to a focused window; Robolectric windows may not have
        // focus yet.
        if (!window.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
        }
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an action that ends the process with System.exit(0), stopping and checking the exit. */
    protected void assertExits(Runnable action) {
        // Saved so the previous manager is restored in the finally below.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status travels in the message and is checked below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the SecurityException catch does not swallow.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Notes the path of every request the app's HTTP library sends from now on, as it is sent. */
    protected List<String> recordRequests() {
        // Thread-safe list because callStart runs on OkHttp's threads while the test reads it.
        List<String> paths = new CopyOnWriteArrayList<>();
        com.qzx.tv.library_http.MyConfig old = com.qzx.tv.library_http.MyConfig.getInstance();
        // The new config copies the old server, handler and retries, so only the event listener is
        // added.
        com.qzx.tv.library_http.MyConfig config = com.qzx.tv.library_http.MyConfig.with(old.getClient().newBuilder()
                .eventListener(new okhttp3.EventListener() {
                    @Override
                    public void callStart(okhttp3.Call call) {
                        // Path only, without query string.
                        paths.add(call.request().url().encodedPath());
                    }
                }).build()).setServer(old.getServer()).setHandler(old.getHandler())
                .setRetryCount(old.getRetryCount()).setRetryTime(old.getRetryTime());
        okhttp3.Headers headers = old.getHeaders();
        for (String name : headers.names()) {
            // Headers.get gives the last value per name, so a header sent more than once keeps
            // only that value.
            config.addHeader(name, headers.get(name));
        }
        config.into();
        return paths;
    }
}
