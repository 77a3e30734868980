/*
 * Callback that reports an RNavigationBean entry and whether it gained or lost focus.
 */
package com.lanviza.live.persenter;

import com.lanviza.live.bean.RNavigationBean;

public interface RNavigationFocusback {
    void Focusback(RNavigationBean rNavigationBean,boolean hasFocus);
}
