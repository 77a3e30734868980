/*
 * Wraps a HashMap from string keys to Boolean values; the getter and setter store and return that
 * map object without copying it.
 */
package com.lanviza.live.bean;

import java.util.HashMap;

public class ShieldInfo {
    private HashMap<String, Boolean> shieldMap;

    public HashMap<String, Boolean> getShieldMap() {
        return shieldMap;
    }

    public void setShieldMap(HashMap<String, Boolean> shieldMap) {
        this.shieldMap = shieldMap;
    }
}
