/*
 * Runs the whole app under Robolectric with native graphics and leaves a picture of its screen. A
 * local backend server starts first, on a port and data file that system properties can override.
 * The launcher activity is then built from the package's launch intent, and the main looper is
 * pumped for a set time. Finally the decor view is drawn into a PNG. The server is stopped in the
 * finally block whether launching or saving succeeds or throws.
 */
package com.lanviza.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: starts the backend stand-in, launches the manifest's
 * launcher activity through the real APP on a 1920x1080 TV screen, lets it run a few seconds and
 * saves what the screen shows to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Port 8910 and the data path are defaults; -Dbackend.port and -Dbackend.data replace
        // them.
        BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 8910),
                System.getProperty("backend.data", "stubs/java/backend/data.json"));
        try {
            // The activity is taken from the manifest's launch intent rather than named here, so
            // it follows whatever the manifest declares as launcher.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            // The class is loaded by name and narrowed with asSubclass, which throws
            // ClassCastException if it is not an Activity.
            Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // launch.millis defaults to 3000. Each pass idles the main looper and then sleeps 50
            // ms, so work posted from network threads is run as it arrives.
            long end = System.currentTimeMillis() + Long.getLong("launch.millis", 3000);
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist or opening the stream fails.
            File out = new File("target/launch.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screen saved to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
