/*
 * Callback that reports a navigation entry and whether it gained or lost focus.
 */
package com.lanviza.live.persenter;

import com.lanviza.live.bean.NavigationBean;

public interface NavigationFocusback {
    void Focusback(NavigationBean navigationBean, boolean hasFocus);
}
