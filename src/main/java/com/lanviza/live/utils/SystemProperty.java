/*
 * Gathers device identity and environment details. System properties are read through
 * SystemProperties, MAC and eMMC card identifiers come from sysfs files or network interfaces, and
 * IP addresses come from Wi-Fi or the interface list. Most property getters delegate to
 * getSystemProperties, which yields an empty string on failure, and some swap in a fixed fallback
 * when the value is empty. The identifier lookups chain together: getDeviceID builds on
 * getDeviceMacAddress, which prefers the eth0 address file, then the mmcblk0 CID file, then a
 * fixed placeholder. getDeviceEMC tries the CID file first and only then getDeviceMacAddress.
 */
package com.lanviza.live.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SystemProperty {
    /**
     * Sysfs path of the CID register of the first MMC block device; getEmcByFile keeps the first
     * 32 characters of its text.
     */
    private static final String EMC = "/sys/block/mmcblk0/device/cid";
    /**
     * Sysfs file holding the wired eth0 MAC as text; getNetMacByFile keeps its first 17
     * characters.
     */
    private static final String NetAddressMac = "/sys/class/net/eth0/address";
    /**
     * Placeholder MAC used when no address can be read; getDeviceMacAddress falls back to it and
     * getWirelessMAC starts from it.
     */
    private static final String marshmallowMacAddress = "02:00:00:00:00:00";
    /**
     * Sysfs file with the wlan0 address, read by getWirelessMacByFile with its contents returned
     * unchanged.
     */
    private static final String fileAddressMac = "/sys/class/net/wlan0/address";
    /**
     * 获取设备唯一标识
     *
     * @param context 上下文
     * @return 设备号
     */
    public static String getDeviceID(final Context context) {
        String DeviceID = getDeviceMacAddress();
        if (TextUtils.isEmpty(DeviceID)) {
            //统一返回空
            return "";
        }
        // Strips colon and dash separators and lowercases, so AA:BB:CC:DD:EE:FF becomes
        // aabbccddeeff; when the CID stood in for the MAC, the 32 characters pass through
        // unchanged apart from case.
        return DeviceID.replace(":", "").replace("-", "").toLowerCase(Locale.ENGLISH);
    }

    public static String getDeviceEMC() {
        String EMC = getEmcByFile();
        if (EMC == null) {
            // When the CID file cannot be read, the MAC lookup stands in; that lookup returns a
            // non-null value whenever it returns, so the lowercasing below has a string to work
            // on.
            EMC = getDeviceMacAddress();
        }
        return EMC.toLowerCase(Locale.ENGLISH);
    }

    public static String getDeviceMacAddress() {
        String mac;
        try {
            // The eth0 file is read twice, once to test and once to keep; getNetMacByFile turns an
            // unreadable file into null, which sends control to the CID fallback.
            if (getNetMacByFile() != null) {
                mac = getNetMacByFile();
                ALog.e("Systemproperty", "mac===========" + mac);
            } else {
                // Without an eth0 address the CID text stands in, so the result can be a
                // 32-character hex string rather than a MAC.
                mac = getEmcByFile();

                ALog.e("Systemproperty", "mac=00==========" + mac);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ALog.e("Systemproperty", "mac=11==========" + e.getMessage());

            // Exceptions other than IOException from the eth0 read land here, for example content
            // shorter than 17 characters failing the substring, and the CID is tried instead.
            mac = getEmcByFile();
        }
        if (mac == null) {
            // Both files unreadable leaves null, and the placeholder keeps the result non-null.
            mac = marshmallowMacAddress;
        }
        return mac.toLowerCase(Locale.ENGLISH);
    }

    public static String getChannel() {
        String ChannelId = getSystemProperties("ro.build.version.channelid");
        // A missing channel property yields an empty string, never null.
        if (TextUtils.isEmpty(ChannelId)) {
            ChannelId = "";
        }
        return ChannelId;
    }

    public static String getCustomSysVersion() {
        String VersionC = getSystemProperties("ro.build.date.utc");
        if (TextUtils.isEmpty(VersionC)) {
            VersionC = "";
        }
        return VersionC;
    }

    /**
     * 获得当前系统版本
     */
    public static String getSystemVersion() {
        String systemBuild = getSystemProperties("ro.build.version.release");
        if (TextUtils.isEmpty(systemBuild)) {
            // Falls back to 4.0.4 when the release property is empty or unreadable.
            systemBuild = "4.0.4";
        }
        return systemBuild;
    }

    /**
     * 获得本机产品型号
     */
    public static String getProductMode() {
        String platform = getSystemProperties("ro.product.model");
        if (TextUtils.isEmpty(platform)) {
            // Falls back to the literal default when the model property is empty.
            platform = "default";
        }
        return platform;
    }

    /**
     * 获得设备机型标识
     */
    public static String getDeviceMode() {
        return getSystemProperties("ro.product.class");
    }

    /**
     * 获得设备类型标识
     */
    public static String getDeviceType() {
        return getSystemProperties("ro.product.device.type");
    }

    /**
     * 获得设备CPU
     */
    public static String getDeviceCPU() {
        return getSystemProperties("ro.product.device");
    }

    public static String getDeviceNumber() {
        // Returns "1" only when ro.product.device.type is exactly "tv"; any other value, including
        // an unset property, gives "2".
        String number = "2";
        boolean tv = TextUtils.equals(getDeviceType(), "tv");
        if (tv) {
            number = "1";
        }
        return number;
    }

    /**
     * 获得设备厂商
     */
    public static String getTerminalFacturer() {
        return getSystemProperties("ro.product.manufacturer");
    }

    /**
     * 获得OS版本
     */
    public static String getOsSystemVersion() {
        return getSystemProperties("ro.build.version.incremental");
    }

    /**
     * 获得设备类型标签
     */
    public static String getProvidersTypeTag() {
        return getSystemProperties("ro.qzx.providersTypeTag");
    }

    /**
     * 获得设备PID
     */
    public static String getPid() {
        return getSystemProperties("ro.qzx.pId");
    }

    /**
     * 获得设备类型信息
     */
    public static String getTypeId() {
        return getSystemProperties("ro.qzx.typeId");
    }

    /**
     * 获得设备所属供应商信息
     */
    public static String getProvidersTag() {
        return getSystemProperties("ro.qzx.providersTag");
    }

    public static String getWifiIP(Context context) {

        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The application context is used for the Wi-Fi service, so the caller's context type does
        // not matter.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIp(ipAddress);
        // Loopback and the all-zero address both become an empty string, so callers test for
        // emptiness rather than for these literals.
        if ("127.0.0.1".equals(ip) || "0.0.0.0".equals(ip)) {
            return "";
        }
        return ip;
    }

    private static String intToIp(int i) {

        // The int carries the first octet in its lowest byte, so bytes are read from low to high:
        // 0x0101A8C0 gives 192.168.1.1. The final mask drops the sign bits from the arithmetic
        // shift.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    // 获取宿主IP
    public static String getHostIP() {

        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (hostIp == null && nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    // 过滤掉127.0.0.1
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Log.i("yao", "SocketException");
            e.printStackTrace();
        }
        return hostIp;

    }

    public static String getFirmwareVersion() {
        // Joins two properties with a dot; both may be empty, so the result can be just ".".
        return getOSVersion() + "." + getCustomSysVersion();
    }

    public static String getOSVersion() {
        return getSystemProperties("ro.build.version.firmware");
    }

    public static boolean getSystemLogDebug() {
        String log_debug = getSystemProperties("persist.sys.log.debug");
        // Only the exact lowercase "true" counts; unset, "1" or "TRUE" all read as false.
        return TextUtils.equals("true", log_debug);
    }

    public static boolean isHas4GforDevice() {
        String exist_4g = getSystemProperties("persist.sys.exist.4g");
        // Same exact-match rule as the debug flag: only "true" reports 4G present.
        return TextUtils.equals("true", exist_4g);
    }

    /**
     * setProperties
     *
     * @param prop  属性key值
     * @param value 写入属性值
     */
    public static void setSystemProperties(String prop, String value) {
        try {
            SystemProperties.set(prop, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取属性
     *
     * @param prop 属性key值
     * @return 属性值
     */
    public static String getSystemProperties(String prop) {
        try {
            // Reads with an empty default, so a missing key or a failed lookup gives "" rather
            // than null.
            return SystemProperties.get(prop, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 读取属性
     *
     * @param prop         属性key值
     * @param defaultVaule 默认属性值
     * @return 属性值
     */
    public static String getSystemProperties(String prop, String defaultVaule) {
        try {
            // The default is returned both by the platform call for a missing key and here when an
            // exception escapes.
            return SystemProperties.get(prop, defaultVaule);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultVaule;
        }
    }

    private static String parseByte(byte b) {
        // Turns a byte into two lowercase hex digits: -1 becomes 255 and then "ff"; 5 becomes "5",
        // is padded to "005" and trimmed to "05".
        int v = b < 0 ? b + 256 : b;
        String d = Integer.toHexString(v);
        if (d.length() < 2) {
            d = "00" + d;
        }
        return d.substring(d.length() - 2);
    }

    private static String getWiredMac() {
        try {
            // GetWired Mac
            NetworkInterface wiredInterface = NetworkInterface.getByName("eth0");
            // No eth0 interface, no hardware address or a SocketException each give an empty
            // string rather than null.
            if (wiredInterface == null) {
                return "";
            }
            byte[] macAddress = wiredInterface.getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            if (macAddress != null && macAddress.length > 1) {
                // Builds aa:bb:cc:dd:ee:ff from the first six bytes, lowercased by parseByte and
                // again by the final toLowerCase.
                sb.append(parseByte(macAddress[0])).append(":");
                sb.append(parseByte(macAddress[1])).append(":");
                sb.append(parseByte(macAddress[2])).append(":");
                sb.append(parseByte(macAddress[3])).append(":");
                sb.append(parseByte(macAddress[4])).append(":");
                sb.append(parseByte(macAddress[5]));
                return sb.toString().toLowerCase(Locale.ENGLISH);
            } else {
                return "";
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取无线MAC地址
     */
    public static String getWirelessMAC(Context context) {
        // Starts from the placeholder so that an exception returns it. Below API 23 the wlan0
        // interface is queried, which can return null when no interface is named wlan0. From API
        // 23 on, the sysfs file is read.
        String wirelessMac = marshmallowMacAddress;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                wirelessMac = getWirelessMacByInterface();
            } else {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wirelessMac = getWirelessMacByFile(wifiManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wirelessMac;
    }

    private static String getWirelessMacByInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator<NetworkInterface> it = interfaces.iterator();
            while (it.hasNext()) {
                NetworkInterface networkInterface = it.next();
                // Matches wlan0 ignoring case and formats each byte as two uppercase hex digits,
                // so bytes 0x0A and -1 give "0A:FF" after the trailing colon is removed. wlan0
                // without a hardware address gives an empty string; no wlan0 or a listing failure
                // gives null.
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] byteFlag = networkInterface.getHardwareAddress();
                    if (byteFlag == null) {
                        return "";
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (byte aByteFlag : byteFlag) {
                            builder.append(String.format("%02X:", aByteFlag));
                        }
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        return builder.toString();
                    }
                }
            }
        } catch (Exception e) {
            ALog.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return null;
    }

    private static String getWirelessMacByFile(WifiManager wifiManager) throws Exception {
        boolean enabled = false;
        // Only WIFI_STATE_ENABLED counts as on; enabling, disabling, disabled and unknown states
        // are all restored as disabled afterwards.
        int wifiState = wifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            enabled = true;
        }
        // Wi-Fi is turned on so the wlan0 address file can be read, then returned to its earlier
        // state, also when the read throws.
        wifiManager.setWifiEnabled(true);
        File macFile = new File(fileAddressMac);
        FileInputStream fileInputStream;
        String mac;
        try {
            fileInputStream = new FileInputStream(macFile);
            // The file text is returned as read, including any trailing newline, unlike the wired
            // lookups, which cut to a fixed length.
            mac = crunchifyGetStringFromStream(fileInputStream);
            fileInputStream.close();
        } finally {
            wifiManager.setWifiEnabled(enabled);
        }
        return mac;
    }

    /**
     * 获取有线MAC地址
     */
    public static String getNetMacByFile() {
        try {
            // Keeps the first 17 characters, the length of a six-byte colon-separated MAC such as
            // AA:BB:CC:DD:EE:FF, which also drops a trailing newline. Only IOException becomes
            // null; shorter content throws StringIndexOutOfBoundsException to the caller.
            return loadFileAsString(NetAddressMac).toUpperCase().substring(0, 17);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取EMC
     */
    public static String getEmcByFile() {
        try {
            // Uppercases the CID text and keeps the first 32 characters; null when the file cannot
            // be opened or read.
            return loadFileAsString(EMC).toUpperCase().substring(0, 32);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * load file
     */
    public static String loadFileAsString(String fileName)
            throws IOException {
        BufferedReader reader = null;
        // Uses the platform default charset and reads in 1024-char chunks until end of file; an
        // open or read failure propagates as IOException.
        reader = new BufferedReader(new FileReader(fileName));
        StringBuffer content = new StringBuffer(1000);
        char[] buf = new char[1024];
        int len = 0;
        while ((len = reader.read(buf)) != -1) {
            content.append(String.valueOf(buf, 0, len));
        }
        reader.close();
        return content.toString();
    }


    private static String crunchifyGetStringFromStream(InputStream crunchifyStream)
            throws IOException {
        // A null stream yields the literal text "No Contents" instead of throwing.
        if (crunchifyStream != null) {
            Writer crunchifyWriter = new StringWriter();

            char[] crunchifyBuffer = new char[2048];
            try {
                // A non-null stream is decoded as UTF-8 and is closed in the finally block even
                // when reading fails.
                Reader crunchifyReader = new BufferedReader(
                        new InputStreamReader(crunchifyStream, "UTF-8"));
                int counter;
                while ((counter = crunchifyReader.read(crunchifyBuffer)) != -1) {
                    crunchifyWriter.write(crunchifyBuffer, 0, counter);
                }
            } finally {
                crunchifyStream.close();
            }
            return crunchifyWriter.toString();
        } else {
            return "No Contents";
        }

    }

    public static String readDev0() {
        String nid_ = null;
        try {
            // Reads the first line of the type file and then the first line of the cid file in the
            // same directory. Any exception, such as a missing file or an empty type file making
            // curr_type null, leaves nid_ null.
            FileReader type_file = new FileReader("/sys/block/mmcblk0/device/type");
            BufferedReader type = new BufferedReader(type_file);
            String curr_type = type.readLine();
            type.close();
            Boolean is_sd = curr_type.toLowerCase().contentEquals("mmc");
            String path = is_sd != null ? "/sys/block/mmcblk0/device/" : null;
            FileReader f_nid = new FileReader(path + "cid");
            BufferedReader b_nid = new BufferedReader(f_nid);
            nid_ = b_nid.readLine();
            b_nid.close();
            Log.v(SystemProperty.class.getSimpleName(), "nid: " + nid_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nid_;
    }

}
