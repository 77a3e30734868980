package com.lanviza.live.utils;

import com.lanviza.live.bean.NavigationBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide settings, storage keys, fixed lists and runtime state.
 */
public class Config {
    /**
     * Server base address (ends with "/"); system property live.baseAdress, by default the
     * backend on this machine.
     */
    public static String baseAdress = System.getProperty("live.baseAdress", "http://127.0.0.1:8910/");
    /** Server code: token missing or unknown, login needed. */
    public static final int failcode = 401;
    /** Server code: VIP needed. */
    public static final int vipcode = 402;

    // Hawk keys
    public static final String TOKENKEY = "tokenkey";
    /**
     * Hawk keys are stored names; renaming one loses the values saved under the old one.
     */
    public static final String USERNAME = "username";
    public static final String colletsson = "colletsson";
    public static final String shield = "shield";
    public static final String playerbean = "playerbean";
    public static final String lposition = "lposition";
    public static final String cposition = "cposition";
    public static final String rposition = "rposition";
    public static final String cisshow = "cisshow";
    public static final String rnavigationlist = "rnavigationlist";
    /**
     * Stores a screenstr label that LivePlayerManager matches by text, so editing a label drops
     * earlier choices.
     */
    public static final String screenkey = "screenkey";
    /** SharedPreferences key: time of the last update check. */
    public static final String updatetime = "updatetime";

    /** Settings entries: decode mode, province, update policy, channel shielding. */
    public static String[] topbeanname = {"解码方式", "省份设置", "升级设置", "频道屏蔽"};
    /**
     * Settings toggles, each label also its SharedPreferences key; [4] is stored inverted (true
     * hides the numbers) and [5] is an action.
     */
    public static String[] bottombeanname = {"开机启动", "开机显示收藏", "上下键反转", "显示时间", "显示频道号", "检查更新"};
    /** Picture ratio labels. */
    public static String[] screenstr = {"适应屏幕", "原始比例", "4 : 3", "16 : 9"};

    /** 1 = live service suspended. */
    public static int STOP_LIVE = 0;
    public static String STOP_IMG;
    /** Dictionary contents of wechat_pay and ali_pay; "1" means offered. */
    public static String WECHAT_PAY;
    /**
     * Null until assigned; VipPayDialog then hides that pay type.
     */
    public static String ALI_PAY;
    /** 1-based id of the province, its position in provinceId(). */
    public static int PROVINCE_ID = 1;
    /** First-column group of the playing channel. */
    public static NavigationBean playbean;
    public static boolean vippay = false;
    public static boolean isForSet = false;

    /**
     * Update check policies; the first is the default.
     */
    public static List<String> getupdatelist() {
        // A new mutable list each call, so callers may edit it freely.
        return new ArrayList<>(Arrays.asList("每次检查", "每天检查", "每周检查", "每月检查", "手动检查"));
    }

    /**
     * Province name to its 1-based id, in id order.
     */
    public static Map<String, Integer> provinceId() {
        String[] names = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
                "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆",
                "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};
        // LinkedHashMap keeps insertion order, so iteration runs by id: 北京 is 1, 上海 is 9, 澳门 is
        // 34.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            map.put(names[i], i + 1);
        }
        return map;
    }

    /**
     * Share-code keys: A-Z then 0-9.
     */
    public static List<String> getCharAndNumberlist() {
        // 36 entries: index 0 is "A", 25 is "Z", 26 is "0" and 35 is "9".
        List<String> list = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            list.add(String.valueOf(c));
        }
        for (char c = '0'; c <= '9'; c++) {
            list.add(String.valueOf(c));
        }
        return list;
    }
}
