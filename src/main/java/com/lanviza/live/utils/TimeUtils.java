/*
 * Formats millisecond values as durations or calendar dates, reads the current time from an HTTP
 * response's Date header, and converts between formatted strings and epoch milliseconds. Each
 * method builds its own SimpleDateFormat, so no formatter state is shared between calls.
 */
package com.lanviza.live.utils;

import android.content.Context;

import java.net.URL;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static String parseDate(long time) {

        String format = "mm:ss";

        // Durations of an hour or more gain an hours field: 3,725,000 ms gives 01:02:05, while
        // 125,000 ms gives 02:05.
        if (time >= 1000 * 60 * 60) {

            format = "HH:mm:ss";

        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        // Subtracting the zone's raw offset makes the local-zone formatter print the duration as a
        // clock time from midnight, so a 25-hour value wraps to 01:00:00.
        Date date = new Date(time - TimeZone.getDefault().getRawOffset());

        return sdf.format(date);

    }

    public static String timestoDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        Date date = new Date(millis);
        String times = sdf.format(date);
        ALog.e("TimeUtils", "Time=======" + times);

        return times;

    }

    public static String timestoDate1(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(millis);
        String times = sdf.format(date);
        ALog.e("TimeUtils", "Time=======" + times + ";");

        return times;

    }

    public static String timestoDate2(long millis) {
        // toGMTString prints in GMT, so adding the raw offset makes the printed clock time match
        // local standard time.
        Date date = new Date(millis + TimeZone.getDefault().getRawOffset());
        String gmtText = date.toGMTString();
        ALog.e("TimeUtils", "Time==00000=====" + gmtText);
        return gmtText;

    }

    /**
     * 获得当前网络时间
     */
    public static long getNetTime(final Context context) {
        long ld = 0;
        try {
            URL url = null;
            HttpURLConnection conn = null;
            // Only the Date response header is used; 0 comes back when the request fails or the
            // header is absent.
            url = new URL("http://www.baidu.com");
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            ld = conn.getDate();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            ALog.e("Time==", "当前网络时间异常:" + e.getMessage());
            ALog.e("Time==", "当前网络时间异常:" + "00000");

        }
        return ld;
    }

    public static long getlongtolong(Long timesl){
        long date1 = 0;
        ALog.e("TIme", "longtolong==timesl==" + timesl);

        String times2;
        try {
            // Formatting to yyyyMMddHH and parsing back truncates to the start of the local hour:
            // 10:47:30 becomes 10:00:00 on the same day. A parse failure returns 0.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH");
            times2 = simpleDateFormat.format(new Date(timesl));
            ALog.e("TIme", "longtolong==times3==" + times2);
            Date date = simpleDateFormat.parse(times2);
            date1 = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }



    public static long getstrtolong(String str){
        long date1 ;
        try {
            // Text not in yyyy-MM-dd HH:mm:ss form gives 0, which is also the value for the epoch
            // itself.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(str);
            date1 = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            date1 = 0l;
        }
       return date1;
    }
}
