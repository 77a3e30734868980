/*
 * Provides list partitioning, the app's own version lookup, and network details gathered by
 * running shell commands. split cuts a list into chunks of a fixed size, while averageAssign
 * spreads it over a fixed number of chunks. getConnectIp and getLocalDNS start a process, parse
 * its output and destroy the process when done.
 */
package com.lanviza.live.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * 将一个list按每份n个元素拆分，余下的元素单独成一份
     */
    public static <T> List<List<T>> split(List<T> source, int n) {
        List<List<T>> list2 = new ArrayList<>();
        // An empty source or a non-positive n gives an empty result; a list no longer than n is
        // returned as the single chunk itself, not a copy.
        if (source.isEmpty() || n <= 0) {
            return list2;
        }
        int number = source.size();
        if (number <= n) {
            list2.add(source);
        } else {
            // For 7 items and n = 3, the quotient is 2 and the remainder 1, giving chunks [0..2]
            // and [3..5] and then the leftover [6].
            int remainder = number % n; // (先计算出余数)
            int list_count = number / n; // 然后是商
            for (int y = 0; y < list_count; y++) {
                List<T> list1 = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    T t = source.get(y * n + i);
                    list1.add(t);
                }
                list2.add(list1);
            }
            if (remainder > 0) {
                List<T> list1 = new ArrayList<>();
                for (int i = 0; i < remainder; i++) {
                    T t = source.get(list_count * n + i);
                    list1.add(t);
                }
                list2.add(list1);
            }
        }
        return list2;
    }

    /**
     * Always returns exactly n sublists whose sizes differ by at most one, with the first size % n
     * of them one longer. For example, 7 items and n = 3 give sizes 3, 2, 2 as subList views of
     * source, and n larger than the size gives single items followed by empty lists. n = 0 throws
     * ArithmeticException.
     */
    public static <T> List<List<T>> averageAssign(List<T> source, int n) {
        List<List<T>> result = new ArrayList<List<T>>();
        int remaider = source.size() % n;  //(先计算出余数)
        int number = source.size() / n;  //然后是商
        int offset = 0;//偏移量
        for (int i = 0; i < n; i++) {
            List<T> value = null;
            if (remaider > 0) {
                value = source.subList(i * number + offset, (i + 1) * number + offset + 1);
                remaider--;
                offset++;
            } else {
                value = source.subList(i * number + offset, (i + 1) * number + offset);
            }
            result.add(value);
        }
        return result;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 when the package info cannot be read.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            ALog.e("VersionInfo", "Exception=" + e.getMessage());
        }
        return versionCode;
    }

    /**
     * get App versionName
     */
    public static String getAppVersionName(Context context) {
        // Stays an empty string when the package info cannot be read.
        String versionName = "";
        try {
            //获取软件版本名称，对应AndroidManifest.xml下android:versionName
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ALog.e("VersionInfo", "Exception=" + e.getMessage());
        }
        return versionName;
    }

    public static ArrayList getConnectIp() {
        ArrayList connect = new ArrayList();
        Process process = null;
        try {
            // Waits for ip neigh show to exit before reading. Each line with at least four
            // space-separated fields adds its first field, the neighbour's IP address. Errors
            // leave whatever was collected so far.
            process = Runtime.getRuntime().exec("ip neigh show");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                String[] segs = line.split(" +");
                if (segs != null && segs.length >= 4) {
                    connect.add(segs[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the process also closes its streams, and with them the reader's pipe.
            if (process != null) {
                process.destroy();
            }
        }
        return connect;
    }

    /**
     * 获取本地的dns
     */
    public static String getLocalDNS() {
        Process process = null;
        BufferedReader reader = null;
        String dns0;
        try {
            // Only the first output line of getprop net.dns1 is returned; null when the command
            // cannot start or prints nothing.
            process = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            dns0 = reader.readLine();
        } catch (IOException e) {
            dns0 = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return dns0;
    }
}
