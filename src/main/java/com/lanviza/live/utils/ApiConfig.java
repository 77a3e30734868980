package com.lanviza.live.utils;

import org.json.JSONObject;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Built-in player options as JSON: playerType is the default decoder (0 system, 1 IJK hardware,
 * 2 IJK software) and screenScale the default VideoView.SCREEN_SCALE_* value.
 */
public class ApiConfig {
    private static final ApiConfig instance = new ApiConfig();
    public String jsonString = "{\"playerType\":1,\"screenScale\":4}";
    /**
     * These field values apply until parseJson is called; jsonString is not read here.
     */
    public int playerType = 1;
    public int screenScale = VideoView.SCREEN_SCALE_ORIGINAL;

    public static ApiConfig get() {
        return instance;
    }

    /**
     * Reads the options; keys that are missing or unreadable keep their current values.
     */
    public void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optInt also takes numeric text, so "2" yields 2; null or malformed JSON keeps both
            // fields.
            playerType = object.optInt("playerType", playerType);
            screenScale = object.optInt("screenScale", screenScale);
        } catch (Exception e) {
            ALog.e("ApiConfig", "parseJson " + e);
        }
    }
}
