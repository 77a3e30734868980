package com.lanviza.live.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Receive rate of the app (or of the device when per-app counts are unsupported) since the
 * previous call, in KB/s with one decimal.
 */
public class NetWorkSpeedUtils {
    private final int uid;
    /**
     * -1 means no sample yet; real counters are never negative.
     */
    private long lastBytes = -1;
    private long lastTime;

    public NetWorkSpeedUtils(Context context) {
        uid = context.getApplicationInfo().uid;
    }

    /**
     * Returns "" on the first call, when no time has passed, or when the counters are unknown.
     */
    public String showNetSpeed() {
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        if (bytes == TrafficStats.UNSUPPORTED) {
            return "";
        }
        long now = SystemClock.elapsedRealtime();
        String speed = "";
        // The first call only records a sample; now > lastTime keeps the division below from
        // dividing by zero.
        if (lastBytes >= 0 && now > lastTime) {
            // Bytes per ms times 1000 over 1024 gives KB/s: 51200 bytes over 500 ms is 100.0.
            // Locale.US keeps the decimal point a dot.
            speed = String.format(Locale.US, "%.1f", Math.max(0, bytes - lastBytes) * 1000.0 / 1024 / (now - lastTime));
        }
        lastBytes = bytes;
        lastTime = now;
        return speed;
    }
}
