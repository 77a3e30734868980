/*
 * Holds an insertion-ordered map from string keys to RNavigationBean entries; the getter returns
 * the stored map itself and the setter replaces it.
 */
package com.lanviza.live.bean;

import java.util.LinkedHashMap;

public class ColletInfo {
    private LinkedHashMap<String, RNavigationBean> colletMap;

    public LinkedHashMap<String, RNavigationBean> getColletMap() {
        return colletMap;
    }

    public void setColletMap(LinkedHashMap<String, RNavigationBean> colletMap) {
        this.colletMap = colletMap;
    }
}
