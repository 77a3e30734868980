/*
 * Checks the device-derived values that SystemProperty and the shared HTTP headers report: the MAC
 * address and its fallbacks, the device id, the Wi-Fi MAC and IP, and model, version, type and
 * firmware strings read from system properties. Expected MAC values come from expectedMac, which
 * reads the same files on the machine running the tests, so the assertions follow that host rather
 * than fixed strings. Property cases override values through ShadowSystemProperties and check both
 * the fallback answers and the set values.
 */
package com.lanviza.live.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lanviza.live.LiveTestBase;
import com.qzx.tv.library_http.MyConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Device id, MAC fallbacks, model and the other device properties. */
public class SystemPropertyTest extends LiveTestBase {

    /** The MAC in the order the code reads it: eth0's address, else the eMMC cid, else 02:00:00:00:00:00. */
    static String expectedMac() throws Exception {
        // Each pair is a path and the number of leading characters kept, and the first readable
        // path wins; for eth0, 17 characters cover six two-digit hex groups and five colons and
        // drop the trailing newline before lowercasing.
        for (String[] source : new String[][]{{"/sys/class/net/eth0/address", "17"}, {"/sys/block/mmcblk0/device/cid", "32"}}) {
            // These are paths on the host running the JVM, so which branch applies depends on that
            // machine.
            if (new File(source[0]).canRead()) {
                return new String(Files.readAllBytes(Paths.get(source[0]))).substring(0, Integer.parseInt(source[1])).toLowerCase();
            }
        }
        return "02:00:00:00:00:00";
    }

    @Test
    public void appSendsTheDeviceHeaders() throws Exception {
        // The header set comes from the library singleton, and the test expects the same MAC as
        // the helper plus the build model and three fixed strings.
        okhttp3.Headers headers = MyConfig.getInstance().getHeaders();
        assertEquals(expectedMac(), headers.get("mac"));
        assertEquals(Build.MODEL, headers.get("machine"));
        assertEquals("default", headers.get("customerChannelsTag"));
        assertEquals("100", headers.get("versionCode"));
    }

    @Test
    public void idAndMacFallbacks() throws Exception {
        String mac = expectedMac();
        assertEquals(mac, SystemProperty.getDeviceMacAddress());
        // The device id is expected to be the MAC with separators stripped, e.g. 02:00:00:00:00:00
        // gives 020000000000.
        assertEquals(mac.replace(":", "").replace("-", ""), SystemProperty.getDeviceID(RuntimeEnvironment.getApplication()));
        // When the cid file is readable, the eMMC value is that file's content and not the MAC, so
        // it is only compared in the other case.
        if (!new File("/sys/block/mmcblk0/device/cid").canRead()) {
            assertEquals(mac, SystemProperty.getDeviceEMC());
        }
        // From M on, wlan0's file is read with Wi-Fi on; a missing file leaves the placeholder, and Wi-Fi goes back off.
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting with Wi-Fi off lets the later assertion catch a call that leaves it turned on.
        wifi.setWifiEnabled(false);
        boolean wlan = new File("/sys/class/net/wlan0/address").canRead();
        String wireless = SystemProperty.getWirelessMAC(app);
        // With a readable wlan0 file the result is the host's own address, which the test cannot
        // know, so it is checked only when the file is missing.
        if (!wlan) {
            assertEquals("02:00:00:00:00:00", wireless);
        }
        assertFalse(wifi.isWifiEnabled());
        assertEquals("", SystemProperty.getWifiIP(app));
    }

    @Test
    public void modelAndOtherProperties() {
        // With model and release set empty, the expected answers are the fallbacks "default" and
        // "4.0.4", and device type "box" maps to "2".
        ShadowSystemProperties.override("ro.product.model", "");
        ShadowSystemProperties.override("ro.build.version.release", "");
        ShadowSystemProperties.override("ro.product.device.type", "box");
        ShadowSystemProperties.override("ro.build.date.utc", "1700000000");
        assertEquals("default", SystemProperty.getProductMode());
        assertEquals("4.0.4", SystemProperty.getSystemVersion());
        assertEquals("2", SystemProperty.getDeviceNumber());
        // No firmware property is set yet, so only the dot and the build date remain.
        assertEquals(".1700000000", SystemProperty.getFirmwareVersion());
        // No channel property is overridden, so an empty string is expected.
        assertEquals("", SystemProperty.getChannel());
        assertEquals("fallback", SystemProperty.getSystemProperties("ro.qzx.none", "fallback"));

        // The build date override from the first block still applies, so the firmware becomes "V2"
        // joined to it with a dot, and type "tv" maps to "1".
        ShadowSystemProperties.override("ro.product.model", "MiBOX4");
        ShadowSystemProperties.override("ro.build.version.release", "9");
        ShadowSystemProperties.override("ro.product.device.type", "tv");
        ShadowSystemProperties.override("ro.build.version.firmware", "V2");
        assertEquals("MiBOX4", SystemProperty.getProductMode());
        assertEquals("9", SystemProperty.getSystemVersion());
        assertEquals("1", SystemProperty.getDeviceNumber());
        assertEquals("V2.1700000000", SystemProperty.getFirmwareVersion());
    }
}
